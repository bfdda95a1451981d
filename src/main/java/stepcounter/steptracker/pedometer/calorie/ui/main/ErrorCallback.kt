/*
 * When a reminder dialog is dismissed, logs a single event for the activity through ActionLogger.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main

import app.attrs.StringDecoder
import app.events.ActionLogger
import app.settings.ReminderDialogFragment

class ErrorCallback(private val activity: MainNewActivity) : ReminderDialogFragment.DismissListener {
    override fun onDismiss() {
        ActionLogger.logEvent(activity, StringDecoder.decode("", ""))
    }
}
