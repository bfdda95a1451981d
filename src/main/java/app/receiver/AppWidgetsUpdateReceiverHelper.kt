/*
 * Refreshes every placed instance of three Glance home-screen widget types when a status broadcast
 * arrives. onReceive filters the action and runs updateWidgets on the IO dispatcher through
 * TimeoutRunner. updateWidgets first hands the intent extras to WidgetUpdater, then visits each
 * widget component. For each component it looks up the placed widget ids and updates them with
 * that type's GlanceAppWidget. The component list is built once and cached in this object.
 */
package app.receiver

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import app.steps.AppSettings
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.events2.TimeoutRunner
import stepcounter.steptracker.pedometer.calorie.ui.widget.PedometerStepAppWidget1
import stepcounter.steptracker.pedometer.calorie.ui.widget.PedometerStepAppWidget3
import stepcounter.steptracker.pedometer.calorie.ui.widget.PedometerStepAppWidget4
import app.chat3.ContentHost
import app.chat3.ToastSampleA
import app.chat3.ToastSampleB
import widget.WidgetUpdater

object AppWidgetsUpdateReceiverHelper {
    private const val TAG = "AppWidgetsUpdateReceiverHelper"

    /**
     * Filled on the first getWidgetComponents call and reused afterwards, so it keeps the package
     * name of the first context seen.
     */
    private var cachedComponents: Array<ComponentName>? = null

    private suspend fun updateWidgets(context: Context, intent: Intent) {
        if (AppSettings.isLoggingEnabled()) {
            Log.d(TAG, "AppWidgetsUpdateReceiverHelper asyncProcessOnReceive start ")
        }


        val repository = GlanceAppWidgetManager(context)
        val manager = AppWidgetManager.getInstance(context)

        // Runs before any widget is updated and receives the extras, which may be null.
        WidgetUpdater.restoreStatus(intent.extras)

        for (component in getWidgetComponents(context)) {
            // Each widget class gets a freshly created GlanceAppWidget of its own kind; a
            // component whose class matches none of these is skipped.
            when (component.className) {
                PedometerStepAppWidget1::class.java.name -> {
                    updateComponent(context, repository, manager, component, ContentHost())
                }

                PedometerStepAppWidget3::class.java.name -> {
                    updateComponent(context, repository, manager, component, ToastSampleA())
                }

                PedometerStepAppWidget4::class.java.name -> {
                    updateComponent(context, repository, manager, component, ToastSampleB())
                }
            }
        }
    }

    private suspend fun updateComponent(
        context: Context,
        repository: GlanceAppWidgetManager,
        manager: AppWidgetManager,
        component: ComponentName,
        updater: GlanceAppWidget
    ) {
        // Empty when no widget of this type is on the home screen, in which case nothing is
        // updated.
        val ids = manager.getAppWidgetIds(component)

        // All Glance ids are resolved first, then the widgets are updated one after another.
        val handles = ids.map { repository.getGlanceIdBy(it) }
        for (handle in handles) {
            updater.update(context, handle)
        }
    }

    private fun getWidgetComponents(context: Context): Array<ComponentName> {
        val packageName = context.packageName
        return cachedComponents ?: arrayOf(
            ComponentName(packageName, PedometerStepAppWidget1::class.java.name),
            ComponentName(packageName, PedometerStepAppWidget3::class.java.name),
            ComponentName(packageName, PedometerStepAppWidget4::class.java.name),
        ).also {
            cachedComponents = it
        }
    }

    fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent ends the call with no work.
        if (context == null || intent == null) return

        if (AppSettings.isLoggingEnabled()) {
            Log.d(TAG, "AppWidgetsUpdateReceiver onReceive ${intent.action} ")
        }

        // Any other action is ignored.
        if ("stepcounter.steptracker.pedometer.calorie.BROADCAST_STATUS" == intent.action) {
            TimeoutRunner.runWithTimeout {
                withContext(Dispatchers.IO) {
                    // The application context is used because the work can outlive the receiver's
                    // own context.
                    updateWidgets(context.applicationContext, intent)
                }
            }
        }
    }
}
