/*
 * Loads one AdMob interstitial at a time, keeps it until it is shown, and drops it once it is
 * closed or fails to load. A load must succeed before show; show with no stored ad reports
 * onAdShown(false) at once. The load-time listener stores the ad and installs paid-event tracking.
 * Show replaces that listener with one that counts clicks, reports impressions and keeps the
 * showing state in AdStateHolder. Closing the ad calls destroy, so each show needs a fresh load.
 */
package app.ads

import ads.tracking.AdManager
import android.app.Activity
import android.content.Context
import android.os.Build
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import app.exclusion.ActivityExclusion
import adstate.AdStateHolder

abstract class InterstitialAdController : BaseInterstitialAd() {
    private var lastDismissTime = 0L

    /**
     * Stored only in onAdLoaded, so isLoaded stays false while a request is in flight.
     */
    private var interstitialAd: InterstitialAd? = null

    open val isLoaded: Boolean
        get() = interstitialAd != null

    private fun loadInterstitial(activity: Activity) {
        // The setup gets the activity here, while the click-limit checks below use the application
        // context.
        ActivityExclusion.setup(activity)
        if (loading) return
        if (isLoaded) return
        val appContext: Context = activity.applicationContext
        if (isClickLimitExceeded(appContext)) {
            onClickLimitReached(appContext)
            return
        }
        val adUnitId = getAdUnitId(appContext)
        val requestBuilder = AdRequest.Builder()
        // Set before the request so a second call returns early; the failure paths below clear it
        // again.
        loading = true
        try {
            listener?.onAdLoadStart(appContext)
            val interstitialAd = InterstitialAd(activity)
            interstitialAd.adUnitId = adUnitId
            interstitialAd.adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    loading = false
                    // Clears any stored ad and its listener before the listener is told of the
                    // failure.
                    destroy(appContext)
                    listener?.onAdFailedToLoad("errorCode $errorCode")
                    AdManager.logDebug(
                        appContext,
                        "$logTag onAdFailedToLoad errorCode $errorCode"
                    )
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    loading = false
                    // Immersive mode is enabled only on API 35 (VANILLA_ICE_CREAM) and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        interstitialAd.setImmersiveMode(true)
                    }
                    this@InterstitialAdController.interstitialAd = interstitialAd
                    listener?.onAdLoaded(appContext)
                    AdManager.logDebug(appContext, "$logTag onAdLoaded")
                    // Set apart from adListener, so it keeps reporting after show swaps the ad
                    // listener.
                    interstitialAd.setOnPaidEventListener { adValue ->
                        val adUnitId = getAdUnitId(appContext)
                        trackPaidEvent(
                            appContext,
                            adValue,
                            adUnitId,
                            interstitialAd.responseInfo?.mediationAdapterClassName,
                            "INTERSTITIAL"
                        )
                    }
                }
            }
            interstitialAd.loadAd(requestBuilder.build())
        } catch (e: Exception) {
            loading = false
            e.printStackTrace()
            listener?.onAdFailedToLoad(e.message)
        }
        // Runs on every pass, including when the try block threw.
        AdManager.logDebug(appContext, "$logTag load")
    }

    open fun load(activity: Activity) {
        loadInterstitial(activity)
    }

    open fun show(activity: Activity) {
        val appContext = activity.applicationContext
        if (interstitialAd == null) {
            listener?.onAdShown(false)
            return
        }
        // A stored ad means no request is pending, so loading is cleared before showing.
        loading = false
        try {
            val ad = interstitialAd
            if (ad != null) {
                // Replaces the load-time listener, so the load callbacks no longer run; from here
                // on, clicks count toward the daily limit.
                ad.adListener = object : AdListener() {
                    override fun onAdClicked() {
                        listener?.onAdClicked()
                        AdManager.logDebug(appContext, "$logTag onAdClicked")
                        recordClick(appContext)
                    }

                    // After close the ad is dropped, so show reports onAdShown(false) until load
                    // succeeds again.
                    override fun onAdClosed() {
                        lastDismissTime = System.currentTimeMillis()
                        AdStateHolder.setShowing(false)
                        destroy(appContext)
                        listener?.onAdClosed()
                        AdManager.logDebug(
                            appContext,
                            "$logTag close -> onAdDismissedFullScreenContent"
                        )
                    }

                    override fun onAdImpression() {
                        listener?.onAdImpression()
                        AdManager.logDebug(appContext, "$logTag onAdImpression")
                    }

                    override fun onAdOpened() {
                        AdStateHolder.setShowing(true)
                        listener?.onAdShown(true)
                        AdManager.logDebug(
                            appContext,
                            "$logTag show -> onAdShowedFullScreenContent"
                        )
                    }
                }
                ad.show()
                // Showing is also set in onAdOpened; this marks it as soon as show() returns.
                AdStateHolder.setShowing(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onAdShown(false)
            AdStateHolder.setShowing(false)
        }
    }

    /**
     * Clears the listener and the reference so isLoaded turns false and a new load can start.
     */
    open fun destroy(context: Context?) {
        try {
            interstitialAd?.adListener = null
            interstitialAd = null
            loading = false
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
