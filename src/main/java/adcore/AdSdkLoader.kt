package adcore

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.ads4.AdParamsProvider
import app.attrs.StringDecoder

/**
 * Starts the ad SDKs (AdMob, AppLovin) once the user's consent allows ad requests: the consent
 * step runs over the first screen the user sees.
 */
object AdSdkLoader {
    private var started = false

    fun init(application: Application) {
        val consent = AdParamsProvider.permissionRequester
        consent.init(application)
        if (consent.isGranted) {
            startSdks(application)
            return
        }
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                application.unregisterActivityLifecycleCallbacks(this)
                consent.requestPermission(activity) { granted ->
                    if (granted) startSdks(application)
                }
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun isStarted(): Boolean = started

    private fun startSdks(application: Application) {
        if (started) return
        started = true
        ads.tracking.AdManager.initialize2(application, StringDecoder.decode("", ""), null)
    }
}
