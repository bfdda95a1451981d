package stepcounter.steptracker.pedometer.calorie.ui.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import app.chat3.ToastSampleA
import widget.StepWidgetHelper

/** The home-screen step widget the manifest registers; its content is [ToastSampleA]. */
class PedometerStepAppWidget3 : StepWidgetHelper() {

    override val glanceAppWidget: GlanceAppWidget = ToastSampleA()

    override suspend fun refreshWidget(context: Context) {
        glanceAppWidget.updateAll(context)
    }

    override fun getWidgetName(): String = javaClass.simpleName
}
