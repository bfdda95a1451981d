/*
 * Mirrors activity lifecycles into ActivityStack: an activity is recorded when it is created and
 * dropped when it is destroyed, and every other callback does nothing.
 */
package app.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityTrackingCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // This is the only place activities are added, so activities created before these
        // callbacks are registered never reach the stack.
        ActivityStack.addActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityStack.removeActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

}
