package stepcounter.steptracker.pedometer.calorie.ui.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import app.chat3.ToastSampleB
import widget.StepWidgetHelper

/** The home-screen step widget the manifest registers; its content is [ToastSampleB]. */
class PedometerStepAppWidget4 : StepWidgetHelper() {

    override val glanceAppWidget: GlanceAppWidget = ToastSampleB()

    override suspend fun refreshWidget(context: Context) {
        glanceAppWidget.updateAll(context)
    }

    override fun getWidgetName(): String = javaClass.simpleName
}
