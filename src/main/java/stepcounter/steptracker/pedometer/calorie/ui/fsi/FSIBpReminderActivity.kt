/*
 * Shows a full-screen blood-pressure reminder as a Compose dialog and handles its two buttons.
 * Confirming logs an event, starts the activity built by StepServiceLauncher.buildSourceIntent and
 * finishes. Postponing logs an event, re-arms the repeating alarm through
 * BpReminderNotificationUtils and finishes. An impression event is logged once the activity first
 * reaches the resumed state. The finish override cancels the reminder notification, so both button
 * paths clear it.
 */
package stepcounter.steptracker.pedometer.calorie.ui.fsi

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.dialog4.ReminderDialog
import app.events.LaunchLogger
import app.share.StepServiceLauncher
import app.attrs.StringDecoder
import app.notification.BpReminderNotificationUtils
import app.ui.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FSIBpReminderActivity : BaseActivity() {
    /**
     * super.finish runs first, then the notification is cancelled; any call to finish, from either
     * button, removes it.
     */
    override fun finish() {
        super.finish()
        BpReminderNotificationUtils.cancelNotification(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The coroutine belongs to lifecycleScope, so it is cancelled with the activity; if the
        // activity is destroyed before it resumes, the impression is never logged.
        lifecycleScope.launch(Dispatchers.IO) {
            // Log the impression once the screen is resumed
            withResumed {
                LaunchLogger.logEvent(eventContext(), StringDecoder.decode(  "",  ""))
            }
        }

        // Each button lambda passes this activity to a helper, which does the logging, navigation
        // and finishing.
        setContent {
            ReminderDialog(
                clickSure = {
                    openNextScreen(this)
                },
                clickLater = {
                    dismissReminder(this)
                }
            )
        }
    }

    private fun openNextScreen(activity: FSIBpReminderActivity) {
        // The click is logged before the next screen starts, because finish below also cancels the
        // notification.
        LaunchLogger.logEvent(activity.eventContext(), StringDecoder.decode(  "",  ""))
        val mIntent = StepServiceLauncher.buildSourceIntent(activity, StringDecoder.decode(  "",  ""))
        activity.startActivity(mIntent)
        activity.finish()
    }

    private fun dismissReminder(activity: FSIBpReminderActivity) {
        LaunchLogger.logEvent(activity.eventContext(), StringDecoder.decode(  "",  ""))
        // The alarm is re-armed before finish, so the next reminder is still scheduled after this
        // notification is cancelled.
        BpReminderNotificationUtils.rescheduleRepeatingAlarm(activity)
        activity.finish()
    }
}
