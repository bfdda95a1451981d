package app.ads3

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import ads.tracking.AdCallback
import ads.tracking.AdManager
import adstate.AdStateHolder
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback
import com.google.android.gms.ads.appopen.AppOpenAdView

/**
 * Loads one app-open ad and shows it over an activity. Events go to the callback registered by
 * the subclass; a failed load or a show without an ad reports so, and the caller goes on.
 */
abstract class AppOpenAdManager {
    abstract val placementKey: String

    abstract fun getAdUnitId(context: Context): String

    private var callback: AdCallback? = null
    private var appOpenAd: AppOpenAd? = null
    private var loading = false

    fun registerCallback(callback: AdCallback) {
        this.callback = callback
    }

    fun isAdReady(): Boolean = appOpenAd != null

    open fun load(activity: Activity) {
        if (loading || appOpenAd != null) return
        val appContext = activity.applicationContext
        loading = true
        try {
            callback?.onAdLoadStart(appContext)
            AppOpenAd.load(appContext, getAdUnitId(appContext), AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAppOpenAdLoaded(ad: AppOpenAd) {
                        loading = false
                        appOpenAd = ad
                        AdManager.logDebug(appContext, "$placementKey onAdLoaded")
                        callback?.onAdLoaded(appContext)
                    }

                    override fun onAppOpenAdFailedToLoad(errorCode: Int) {
                        loading = false
                        AdManager.logDebug(appContext, "$placementKey onAdFailedToLoad $errorCode")
                        callback?.onAdFailedToLoad("errorCode $errorCode")
                    }
                })
        } catch (e: Exception) {
            loading = false
            AdManager.logError(appContext, e)
            callback?.onAdFailedToLoad(e.message)
        }
    }

    /** Puts the loaded ad over the activity's content; it is used once. */
    fun showAd(activity: Activity) {
        val ad = appOpenAd
        if (ad == null) {
            callback?.onAdShown(false)
            return
        }
        appOpenAd = null
        try {
            val view = AppOpenAdView(activity)
            view.setAppOpenAdPresentationCallback(object : AppOpenAdPresentationCallback() {
                override fun onAppOpenAdClosed() {
                    AdStateHolder.setFullScreenShowing(false)
                    (view.parent as? ViewGroup)?.removeView(view)
                    callback?.onAdClosed()
                }
            })
            view.setAppOpenAd(ad)
            activity.addContentView(view, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            AdStateHolder.setFullScreenShowing(true)
            callback?.onAdShown(true)
            callback?.onAdImpression()
        } catch (e: Exception) {
            AdStateHolder.setFullScreenShowing(false)
            AdManager.logError(activity, e)
            callback?.onAdShown(false)
        }
    }
}
