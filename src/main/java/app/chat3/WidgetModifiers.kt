package app.chat3

import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.cornerRadius

/** The root modifier of the step widgets' content: the widget's background, rounded. */
fun widgetBaseModifier(): GlanceModifier = GlanceModifier.appWidgetBackground().cornerRadius(16.dp)
