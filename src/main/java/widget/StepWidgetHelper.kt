/*
 * Base Glance widget receiver whose lifecycle callbacks hand their work to WidgetUpdater. Updates
 * and option changes refresh the widget through the subclass's refreshWidget, and enabling sends
 * getWidgetName to a tracking step; subclasses supply both abstract members.
 */
package widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import app.steps.AppSettings
import androidx.glance.appwidget.GlanceAppWidgetReceiver

abstract class StepWidgetHelper : GlanceAppWidgetReceiver() {

    /**
     * WidgetUpdater calls this on Dispatchers.Default with the application context, so
     * implementations must not assume the main thread.
     */
    abstract suspend fun refreshWidget(context: Context)

    abstract fun getWidgetName(): String

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Unlike an options change, this path runs prepareStatus before the refresh.
        WidgetUpdater.updateWidgetAsync(context, this)
    }

    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        if (AppSettings.isLoggingEnabled()) {
            Log.d("PedometerStepAppWidgetHelper", "onAppWidgetOptionsChanged")
        }
        WidgetUpdater.launchWidgetUpdate(context, this)
    }

    override fun onEnabled(context: Context) {
        if (AppSettings.isLoggingEnabled()) {
            Log.d("PedometerStepAppWidgetHelper", "onEnabled")
        }
        // Enabling does not redraw the widget: it queries step data, prepares status and records
        // an event tagged with this name.
        WidgetUpdater.broadcastWidgetName(context, getWidgetName())
    }

    override fun onDisabled(context: Context) {
        if (AppSettings.isLoggingEnabled()) {
            Log.d("PedometerStepAppWidgetHelper", "onDisabled")
        }
    }
}
