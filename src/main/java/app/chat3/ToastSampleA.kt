/*
 * Glance home-screen widget that shows an icon next to a formatted status number. The number comes
 * from the flow WidgetStatusUpdater.getStatusFlow(), so each new value redraws the text. Tapping
 * anywhere on the row runs the action built by buildEmptyActivityIntent. The layout matches
 * ToastSampleB except for the icon.
 */
package app.chat3

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Alignment
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.unit.ColorProvider
import app.attrs.DrawableIds
import app.theme.AppColors
import app.theme.WidgetStyle
import androidx.glance.action.clickable
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.size
import androidx.glance.layout.width
import widget.WidgetUpdater as WidgetStatusUpdater
import app.steps.TimeFormatter

class ToastSampleA : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // collectAsState() with no initial value starts from the flow's current value and
            // recomposes on each later emission. The Int is turned into text only at the Text
            // below.
            val value = WidgetStatusUpdater.getStatusFlow().collectAsState().value
            // The whole row is the click target. widgetBaseModifier supplies the shared base, then
            // 10dp side and 23dp top and bottom padding inset the content.
            Row(
                modifier = widgetBaseModifier().padding(horizontal = 10.dp, vertical = 23.dp).fillMaxSize()
                    .clickable(
                    WidgetStatusUpdater.buildEmptyActivityIntent()
                ),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    provider = ImageProvider(DrawableIds.toastSampleAIcon),
                    contentDescription = "",
                    modifier = GlanceModifier.size(48.dp),
                )
                // The spacer keeps a fixed 10dp gap between the 48dp icon and the text.
                Spacer(GlanceModifier.width(10.dp).fillMaxHeight())
                // copy overrides only the color and the 20sp size. Every other field stays as
                // WidgetStyle.body() returns it.
                Text(
                    text = TimeFormatter.formatInt(value),
                    style = WidgetStyle.body().copy(
                        color = ColorProvider(AppColors.colorZ0()),
                        fontSize = 20.sp
                    ),
                )
            }
        }
    }
}
