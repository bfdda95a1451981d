/*
 * Loads an AdMob banner into an AdView held by the instance, places it into a caller's layout and
 * tears it down. A load first passes a series of guards: a request already in flight, a view
 * already held, and the daily click limit. Only after those does it build a new AdView and request
 * it. The view is stored only when onAdLoaded fires, so hasAdView stays false while a request is
 * pending. Clicks are counted through the inherited click-limit helpers, and once the limit is hit
 * the banner is detached and destroyed. Paid events from a loaded view go to trackPaidEvent with
 * the format BANNER.
 */
package app.ads

import ads.tracking.AdManager
import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.ResponseInfo
import app.exclusion.ActivityExclusion

abstract class BannerAd : BaseBannerAd() {
    /**
     * Set only in onAdLoaded and cleared by destroyBanner; null means no banner is ready to show,
     * even while a request is in flight.
     */
    private var adView: AdView? = null

    // 1 selects the 300x250 medium rectangle, any other value an adaptive banner
    open val adSizeType: Int = 0

    open val hasAdView: Boolean
        get() = adView != null

    /**
     * Passes no layout, so a loaded banner is not attached here and must be placed later with
     * showBannerIn; false means the AdView is built on the activity rather than the application
     * context.
     */
    open fun loadBanner(activity: Activity) {
        loadBanner(activity, null, false)
    }

    private fun getAdSize(activity: Activity): AdSize {
        return if (adSizeType == 1) {
            AdSize(300, 250)
        } else {
            getAdaptiveSize(activity)
        }
    }

    private fun getAdaptiveSize(activity: Activity): AdSize {
        val context = activity.applicationContext
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels
        val density = outMetrics.density
        // The adaptive width is given in dp, for example 1080 pixels at density 2.75 gives 392.7,
        // truncated to 392.
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (widthPixels / density).toInt())
        // Logs the chosen size twice, first in pixels and then in dp.
        AdManager.logDebug(
            context,
            "${adSize.getWidthInPixels(context)} # ${adSize.getHeightInPixels(context)}"
        )
        AdManager.logDebug(
            context,
            "${adSize.width} # ${adSize.height}"
        )
        return adSize
    }

    private fun loadBanner(
        activity: Activity,
        adLayout: ViewGroup?,
        useAppContext: Boolean
    ) {
        // Returns quietly when the activity has no application context.
        val appContext = activity.applicationContext ?: return
        ActivityExclusion.setup(appContext)

        // Guards run in this order: a request in flight wins, then a held view (re-attached only
        // when a layout is given), then the click limit, which reports a failed load to the
        // listener.
        if (loading) return
        if (hasAdView) {
            if (adLayout != null) showBannerIn(appContext, adLayout)
            return
        }
        if (isClickLimitExceeded(appContext)) {
            onClickLimitReached(appContext)
            return
        }

        val context: Context = if (useAppContext) {
            appContext
        } else {
            activity
        }

        val adView = AdView(context)

        val adListener: AdListener = object : AdListener() {
            override fun onAdLoaded() {
                // Storing the view only on success is what turns hasAdView true and lets later
                // calls reuse it instead of loading again.
                this@BannerAd.adView = adView
                loading = false
                // Blocks the banner's child views from taking focus within the host layout.
                adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                super.onAdLoaded()
                if (adLayout != null) {
                    showBannerIn(appContext, adLayout)
                }
                listener?.onAdLoaded(appContext)
                AdManager.logDebug(appContext, "$logTag:onAdLoaded")
                // Installed on each onAdLoaded; the ad unit id and the mediation adapter class
                // name are read at the moment each paid event arrives.
                adView.setOnPaidEventListener { adValue ->
                    val adUnitId = getAdUnitId(appContext)
                    val loadedAdapterResponseInfo: ResponseInfo? = adView.responseInfo
                    trackPaidEvent(
                        appContext,
                        adValue,
                        adUnitId,
                        loadedAdapterResponseInfo?.mediationAdapterClassName,
                        "BANNER"
                    )
                }
            }

            override fun onAdClicked() {
                super.onAdClicked()
                recordClick(appContext)
                AdManager.logDebug(appContext, "$logTag:onAdClicked")
                listener?.onAdClicked()
                // The click just recorded may reach the limit, for example the tenth click with
                // the default limit of 10; the banner is then removed from its parent and
                // destroyed.
                if (isClickLimitExceeded(appContext)) {
                    removeAdView()
                    destroyBanner(appContext)
                }
            }

            override fun onAdClosed() {
                super.onAdClosed()
                listener?.onAdClosed()
                AdManager.logDebug(appContext, "$logTag:onAdClosed")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                loading = false
                // A banner already shown may fail a later refresh; only a view never loaded is dropped.
                if (this@BannerAd.adView !== adView) adView.destroy()
                listener?.onAdFailedToLoad("errorCode $errorCode")
                AdManager.logDebug(
                    appContext,
                    "$logTag:onAdFailedToLoad errorCode $errorCode"
                )
            }

            override fun onAdImpression() {
                super.onAdImpression()
                listener?.onAdImpression()
                AdManager.logDebug(appContext, "$logTag::onAdImpression")
            }

            override fun onAdOpened() {
                super.onAdOpened()
                AdManager.logDebug(appContext, "$logTag:onAdOpened")
            }
        }

        // loading is set only after loadAd returns; if any step throws, the error is logged and
        // destroyBanner resets the loading flag.
        try {
            adView.setAdUnitId(getAdUnitId(appContext))
            adView.setAdSize(getAdSize(activity))
            val request = AdRequest.Builder()
            adView.setAdListener(adListener)
            listener?.onAdLoadStart(appContext)
            AdManager.logDebug(appContext, "$logTag load")
            adView.loadAd(request.build())
            loading = true
        } catch (e: Throwable) {
            AdManager.logError(appContext, e)
            destroyBanner(appContext)
            loading = false
        }
    }

    /**
     * Detaches the held view from whatever parent it has but leaves the view itself alive;
     * destroyBanner is called separately after it when the click limit is hit.
     */
    private fun removeAdView() {
        try {
            val adView = adView
            if (adView != null) {
                val parent = adView.parent as ViewGroup?
                if (parent != null) {
                    parent.removeView(adView)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true only when a loaded view exists and was attached; with no view it returns false
     * without notifying the listener. The old parent is emptied with removeAllViews, so any other
     * children go too, and adLayout is cleared before the banner is added. On an exception the
     * banner is destroyed and onAdShown(false) is sent.
     */
    open fun showBannerIn(context: Context, adLayout: ViewGroup): Boolean {
        var result = false
        try {
            val adView = adView
            if (adView != null) {
                val parent = adView.parent as ViewGroup?
                if (parent != null) {
                    parent.removeAllViews()
                }
                adLayout.removeAllViews()
                adLayout.addView(adView)
                listener?.onAdShown(true)
                result = true
            }
        } catch (e: Exception) {
            AdManager.logError(context, e)
            destroyBanner(context)
            listener?.onAdShown(false)
        }
        return result
    }

    /**
     * Resets loading and drops the held view so the next loadBanner builds a fresh one; with no
     * view held only the flag and the log change.
     */
    open fun destroyBanner(context: Context?) {
        try {
            loading = false
            adView?.destroy()
            adView = null
            AdManager.logDebug(context, "$logTag:destroy")
        } catch (e: Exception) {
            loading = false
            AdManager.logError(context, e)
        }
    }
}
