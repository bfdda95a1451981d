package hooks

import android.app.Activity
import android.app.Application
import android.os.Bundle
import stepcounter.steptracker.pedometer.calorie.backup.GoogleDriveSync

/**
 * Ties the account sign-in helper to the screen it was made for: once that screen is destroyed,
 * GoogleDriveSync is dropped so that it does not outlive it.
 */
object ActivityHooks {
    fun install(activity: Activity) {
        val application = activity.application ?: return
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(destroyed: Activity) {
                if (destroyed === activity) {
                    GoogleDriveSync.reset()
                    application.unregisterActivityLifecycleCallbacks(this)
                }
            }

            override fun onActivityCreated(created: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(started: Activity) {}
            override fun onActivityResumed(resumed: Activity) {}
            override fun onActivityPaused(paused: Activity) {}
            override fun onActivityStopped(stopped: Activity) {}
            override fun onActivitySaveInstanceState(saved: Activity, outState: Bundle) {}
        })
    }
}
