/*
 * Renders a home-screen widget that shows one status value, formatted as text and centred on a
 * coloured, padded background. The value comes from the flow returned by
 * WidgetUpdater.getStatusFlow() and is turned into a string by TimeFormatter.formatInt before
 * display.
 */
package app.chat3

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.unit.ColorProvider
import app.steps.TimeFormatter
import app.theme.AppColors
import app.theme.WidgetStyle
import widget.WidgetUpdater
import androidx.glance.layout.Alignment

class ContentHost : GlanceAppWidget(){
    override suspend fun provideGlance(
        context: Context,
        id: GlanceId
    ) {
        // The content lambda stays composed, so later flow emissions redraw the widget without
        // another provideGlance call.
        provideContent {
            // The no-argument collectAsState applies to a StateFlow, so its current value is read
            // at once and each new emission recomposes the text.
            val value = WidgetUpdater.getStatusFlow().collectAsState().value
            // The shared widgetBaseModifier comes first, so the padding and background here are
            // added on top of it.
            Box(
                modifier = widgetBaseModifier().padding(10.dp).fillMaxSize().background(ColorProvider(AppColors.colorZ0())),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = TimeFormatter.formatInt(value),
                    style = WidgetStyle.textStyle.copy(
                        color = ColorProvider(AppColors.colora1),
                        fontSize = 20.sp
                    )
                )
            }
        }
    }
}
