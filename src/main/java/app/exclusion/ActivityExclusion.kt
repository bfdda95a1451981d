package app.exclusion

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * Knows the ad networks' own screens (an ad shown full screen, a clicked ad's landing page) so that
 * no app-open ad is put on top of them, and that returning from them shows none either.
 */
object ActivityExclusion {
    private val adPackages = listOf("com.google.android.gms.ads", "com.applovin", "com.facebook.ads")
    private var registered = false
    private var lastAdActivityPaused = false

    /** Starts following the activities once; every ad load calls it with its context. */
    @JvmStatic
    fun setup(context: Context) {
        if (registered) return
        val app = context.applicationContext as? Application ?: return
        registered = true
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {
                lastAdActivityPaused = isAdActivity(activity)
            }
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** A native ad view put on screen: its clicks leave the app, so following must be on. */
    @JvmStatic
    fun attach(nativeAd: UnifiedNativeAd, adView: View, layoutView: View) {
        setup(adView.context)
    }

    /** An ad network's screen, or a screen the user comes back to from one. */
    @JvmStatic
    fun isExcluded(activity: Activity): Boolean {
        if (isAdActivity(activity)) return true
        if (lastAdActivityPaused) {
            lastAdActivityPaused = false
            return true
        }
        return false
    }

    private fun isAdActivity(activity: Activity): Boolean {
        val name = activity.javaClass.name
        return adPackages.any { name.startsWith(it) }
    }
}
