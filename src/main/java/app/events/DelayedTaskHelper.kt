/*
 * Runs a one-shot callback on an activity's decor view 286 ms after scheduling. Scheduling sets
 * adShown, and the callback clears it and logs an event if the activity is still active for ads.
 * The Runnable is kept in pendingAction so it can be removed and posted again.
 */
package app.events

import android.content.Context
import app.events2.EventLogger
import app.attrs.StringDecoder
import app.ui.base.BaseActivity

object DelayedTaskHelper {
    private fun finishDelayedAction(activity: BaseActivity) {
        activity.adShown = false
        if (activity.isActiveForAds) {
            EventLogger.logEvent(activity, StringDecoder.decode("1252"), "")
        }
    }

    fun scheduleDelayedAction(activity: BaseActivity?) {
        if (activity == null) return
        val goal = activity.window?.decorView ?: return

        // Removing the stored Runnable before posting again restarts the delay instead of queuing
        // a second run.
        if (activity.pendingAction != null) {
            goal.removeCallbacks(activity.pendingAction)
        } else {
            activity.pendingAction = Runnable { this.finishDelayedAction(activity) }
        }

        if (activity.pendingAction != null) {
            activity.adShown = true
            goal.postDelayed(activity.pendingAction, 286L)
        }
    }

    fun cancelDelayedAction(activity: BaseActivity?) {
        if (activity == null) return
        val goal = activity.window?.decorView ?: return
        if (activity.pendingAction != null) {
            goal.removeCallbacks(activity.pendingAction)
        }
    }

    fun logEvent(context: Context?, eventName: String) {
        EventLogger.logEvent(context, eventName, "")
    }
}
