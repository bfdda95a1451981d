/*
 * Shows a full-screen heart-rate reminder as a SureLaterDialog and handles its two buttons.
 * Confirming logs an event, starts the activity built by StepServiceLauncher.buildSourceIntent and
 * finishes. Choosing later logs an event, calls HrReminderNotificationUtils.rescheduleReminder and
 * finishes. An impression event is logged on a Dispatchers.IO coroutine once the activity is
 * resumed. The finish override cancels the heart-rate notification, so it is cleared after either
 * choice.
 */
package stepcounter.steptracker.pedometer.calorie.ui.fsi

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.attrs.StringDecoder
import app.dialog4.SureLaterDialog
import app.events.LaunchLogger
import app.notification.HrReminderNotificationUtils
import app.share.StepServiceLauncher
import app.ui.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FSIHrReminderActivity : BaseActivity() {
    override fun finish() {
        // The notification is cancelled only after super.finish returns, and this happens on every
        // finish call.
        super.finish()
        HrReminderNotificationUtils.cancelNotification(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to lifecycleScope, so the coroutine is cancelled on destroy; withResumed waits for
        // RESUMED, so no impression is logged if the activity never resumes.
        lifecycleScope.launch(Dispatchers.IO) {
            // Log the impression once the screen is resumed
            withResumed {
                LaunchLogger.logEvent(eventContext(), StringDecoder.decode(  "",  ""))
            }
        }

        // Both lambdas hand this activity to the helpers below.
        setContent {
            SureLaterDialog(
                clickSure = {
                    openNextScreen(this)
                },
                clickLater = {
                    dismissReminder(this)
                }
            )
        }
    }

    private fun openNextScreen(activity: FSIHrReminderActivity) {
        LaunchLogger.logEvent(activity.eventContext(), StringDecoder.decode(  "",  ""))
        val mIntent = StepServiceLauncher.buildSourceIntent(activity, StringDecoder.decode(  "",  ""))
        // The next screen is started before finish, and finish also cancels the notification.
        activity.startActivity(mIntent)
        activity.finish()
    }

    private fun dismissReminder(activity: FSIHrReminderActivity) {
        LaunchLogger.logEvent(activity.eventContext(), StringDecoder.decode(  "",  ""))
        // The reminder is rescheduled before finish, so a later reminder stays set even though
        // this notification is dismissed.
        HrReminderNotificationUtils.rescheduleReminder(activity)
        activity.finish()
    }
}
