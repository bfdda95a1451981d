package wg

import android.content.Context
import android.content.Intent
import app.steps.StepUtils
import widget.WidgetUpdater

/** Asks the home-screen widgets to show the current steps again (AppWidgetsUpdateReceiver). */
class WidgetManager private constructor() {

    fun refresh(context: Context) {
        context.sendBroadcast(Intent(ACTION_STATUS).setPackage(context.packageName).putExtra(WidgetUpdater.stringKey, StepUtils.counter))
    }

    companion object {
        private const val ACTION_STATUS = "stepcounter.steptracker.pedometer.calorie.BROADCAST_STATUS"
        private val instance = WidgetManager()

        @JvmStatic
        fun getInstance(): WidgetManager = instance
    }
}
