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
import app.theme.AppTextStyles
import s6.o_2
import widget.WidgetUpdater as WidgetStatusUpdater
import app.steps.TimeFormatter

class ToastSampleB : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val value = WidgetStatusUpdater.valueFlow().collectAsState().value
            Row(
                modifier = m6.b_2.a(
                    o_2.b(widgetBaseModifier().padding(horizontal = 10.dp, vertical = 23.dp)),
                    WidgetStatusUpdater.containerDecoration()
                ),
                horizontalAlignment = Alignment.c(),
                verticalAlignment = Alignment.b(),
            ) {
                Image(
                    provider = ImageProvider(DrawableIds.toastSampleBIcon),
                    contentDescription = "",
                    modifier = o_2.e(GlanceModifier, 48.dp),
                )
                Spacer(o_2.c(o_2.d(GlanceModifier, 10.dp)))
                Text(
                    text = TimeFormatter.formatInt(value),
                    style = AppTextStyles.body().copy(
                        color = ColorProvider(AppColors.colorZ0()),
                        fontSize = 20.sp
                    ),
                )
            }
        }
    }
}
