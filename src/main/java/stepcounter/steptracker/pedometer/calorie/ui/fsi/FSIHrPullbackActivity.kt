/*
 * Shows a full-screen heart-rate pull-back dialog with confirm and close actions. Every logged
 * moment sends a pair of LaunchLogger events, and the second of each pair carries
 * AnalyticsLogger.deviceInfo. An impression pair is logged once the activity resumes. Confirming
 * starts the activity built by StepServiceLauncher.buildSourceIntent and finishes. Closing and
 * pressing back both go through trackExitEvents, so they log the same exit pair. The finish
 * override cancels the notification through StepServiceLauncher.
 */
package stepcounter.steptracker.pedometer.calorie.ui.fsi

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.attrs.StringDecoder
import app.dialog4.ConfirmDialog
import app.events.AnalyticsLogger
import app.events.LaunchLogger
import app.share.StepServiceLauncher
import app.ui.base.BaseActivity
import kotlinx.coroutines.launch

class FSIHrPullbackActivity : BaseActivity() {

    /**
     * This is shared by onBackPressed and the close button, so both ways out log the same two
     * events. Neither path schedules anything again.
     */
    private fun trackExitEvents() {
        LaunchLogger.logEvent(this, StringDecoder.decode(  "",  ""), StringDecoder.decode(  "","" ))
        LaunchLogger.logEvent(this, StringDecoder.decode(  "",  ""), AnalyticsLogger.deviceInfo)
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish, so the notification is cleared on both the confirm path
        // and the close path.
        StepServiceLauncher.cancelNotification(this)
    }

    override fun onBackPressed() {
        // The exit events are logged before super.onBackPressed, while the activity is still
        // running.
        trackExitEvents()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This uses lifecycleScope's default main dispatcher, unlike the reminder screens, which
        // launch on Dispatchers.IO; withResumed holds the block until the state is RESUMED.
        lifecycleScope.launch {
            // Log the impression once the screen is resumed
            withResumed {
                LaunchLogger.logEvent(this@FSIHrPullbackActivity, StringDecoder.decode(  "",  ""), StringDecoder.decode(  "",  ""))
                LaunchLogger.logEvent(this@FSIHrPullbackActivity, StringDecoder.decode(  "",  ""), AnalyticsLogger.deviceInfo)
            }
        }

        setContent {
            ConfirmDialog(
                clickSure = { openNextScreen(this) },
                clickClose = { dismissPullback(this) })
        }
    }

    private fun openNextScreen(activity: FSIHrPullbackActivity) {
        LaunchLogger.logEvent(
            activity,
            StringDecoder.decode(  "",  ""),
            StringDecoder.decode(  "",  "")
        )
        LaunchLogger.logEvent(
            activity,
            StringDecoder.decode(  "",  ""),
            AnalyticsLogger.deviceInfo
        )

        // Both events are logged before the next screen starts and this one finishes.
        val mIntent = StepServiceLauncher.buildSourceIntent(activity, StringDecoder.decode(  "",  ""))
        activity.startActivity(mIntent)
        activity.finish()
    }

    private fun dismissPullback(activity: FSIHrPullbackActivity) {
        // Closing only logs and finishes; unlike the reminder screens, nothing is rescheduled.
        activity.trackExitEvents()
        activity.finish()
    }
}
