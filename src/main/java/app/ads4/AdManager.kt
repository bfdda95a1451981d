package app.ads4

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import app.iap.PurchaseManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The app's side of the ads: who gets ads (the purchase check decides), which full-screen ad a
 * screen shows before it goes on, and the ad events sent to analytics.
 */
object AdManager {
    val instance get() = this

    private var appContext: Context? = null

    fun init(application: Application) {
        appContext = application.applicationContext
        ActivityTracker.register(application)
        ads.tracking.AdManager.callbacks.onEvent = { context, bundle ->
            context?.let { logEvent(it, AD_REVENUE_EVENT, bundle) }
        }
    }

    /** A user who has paid gets no ads. */
    fun isPremiumUser(context: Context, slot: String): Boolean {
        val paid = PurchaseManager.isBillingAvailable()
        if (paid) logDebug("$slot: premium user, no ad")
        return paid
    }

    fun shouldHideAds(context: Context): Boolean = isPremiumUser(context, "")

    fun isDebugBuild(): Boolean {
        val context = appContext ?: return false
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /** A remote-config switch; off when the config cannot be read. */
    fun isFeatureEnabled(key: String): Boolean = try {
        FirebaseRemoteConfig.getInstance().getBoolean(key)
    } catch (e: Exception) {
        false
    }

    fun logDebug(message: String) {
        ads.tracking.AdManager.logDebug(appContext, message)
    }

    fun logEventAsync(event: String, value: String? = null) {
        val context = appContext ?: return
        GlobalScope.launch(Dispatchers.IO) {
            logEvent(context, event, Bundle().apply { if (value != null) putString("value", value) })
        }
    }

    /** The interstitial before a screen; when none is loaded the screen goes on and one is loaded. */
    fun showAdOnEvent(activity: Activity, event: String): Boolean {
        if (isPremiumUser(activity, event)) return false
        val ad = AppOpenAdConfig.instance
        if (ad.isLoaded) {
            logEventAsync(event)
            ad.show(activity)
            return true
        }
        ad.load(activity)
        return false
    }

    /** The interstitial, else the rewarded ad. */
    fun showAdTwoTier(activity: Activity, event: String): Boolean {
        if (showAdOnEvent(activity, event)) return true
        if (isPremiumUser(activity, event)) return false
        val rewarded = BannerAdConfig.instance
        if (rewarded.isLoaded()) {
            logEventAsync(event)
            rewarded.show(activity)
            return true
        }
        rewarded.load(activity)
        return false
    }

    /** The interstitial, else the rewarded ad, else the start-up full-screen ad. */
    fun showAdThreeTier(activity: Activity, event: String): Boolean {
        if (showAdTwoTier(activity, event)) return true
        if (isPremiumUser(activity, event)) return false
        if (ActivityLauncher.isReady()) {
            logEventAsync(event)
            ActivityLauncher.show(activity)
            return true
        }
        return false
    }

    private fun logEvent(context: Context, event: String, params: Bundle?) {
        try {
            FirebaseAnalytics.getInstance(context).logEvent(event, params)
        } catch (e: Exception) {
            logDebug("event $event not sent: ${e.message}")
        }
    }

    private const val AD_REVENUE_EVENT = "ad_revenue"
}
