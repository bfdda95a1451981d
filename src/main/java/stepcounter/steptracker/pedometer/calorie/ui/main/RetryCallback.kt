/*
 * On confirm, logs an event through ActionLogger, then reruns the step tracker's startup checks if
 * the activity has a tracker.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main

import app.attrs.StringDecoder
import app.events.ActionLogger
import app.settings.ConfirmDialog

class RetryCallback(private val activity: MainNewActivity) : ConfirmDialog.Listener {
    override fun onConfirm() {
        ActionLogger.logEvent(activity, StringDecoder.decode("", ""))
        activity.getStepTracker()?.runStartupChecks()
    }
}
