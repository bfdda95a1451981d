package app.ads

import android.app.Activity
import android.content.Context
import android.os.Build
import ads.tracking.AdManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import adstate.AdStateHolder
import adexclusion.ActivityExclusion

abstract class AbstractRewardedAd : AdLoaderBase() {

    private var rewardedAd: RewardedAd? = null

    open fun release(context: Context) {
        val ad = rewardedAd
        if (ad != null) {
            // Detaching the callback means later events from the released ad no longer reach this
            // instance.
            ad.setFullScreenContentCallback(null)
            rewardedAd = null
        }
        setLoading(false)
    }

    open fun isLoaded(): Boolean {
        return rewardedAd != null
    }

    private fun setRewardedAd(ad: RewardedAd) { rewardedAd = ad }

    open fun load(activity: Activity) {
        loadAd(activity, false)
    }

    // useApplicationContext: load with the application context instead of the given one
    fun loadAd(ctx: Context, useApplicationContext: Boolean) {
        // This registration runs before the guards, so every call registers the context, even one
        // that loads nothing.
        ActivityExclusion.register(ctx)
        // These two guards stop a second request while one is pending and keep an already loaded
        // ad from being replaced.
        if (isLoading()) return
        if (isLoaded()) return
        val appContext = ctx.applicationContext
        if (shouldSkipLoad(appContext)) {
            handleSkippedLoad(appContext)
            return
        }

        val adRequestBuilder = AdRequest.Builder()

        val fullScreenCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                adCallback()?.onClicked()
                recordClick(appContext)
                AdManager.logDebug(appContext, "${logTag()} onAdClicked")
            }
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                AdStateHolder.setFullScreenShowing(false)
                // Releasing first clears the stored ad, so isLoaded() is false when onClosed runs
                // and a new load can start.
                release(appContext)
                adCallback()?.onClosed()
                AdManager.logDebug(appContext, "${logTag()} onAdDismissedFullScreenContent")
            }
            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                super.onAdFailedToShowFullScreenContent(error)
                AdStateHolder.setFullScreenShowing(false)
                release(appContext)
                adCallback()?.onClosed()
                AdManager.logDebug(appContext, "${logTag()} onAdFailedToShowFullScreenContent: ${error.message}")
            }
            override fun onAdImpression() {
                adCallback()?.onImpression()
                AdManager.logDebug(appContext, "${logTag()} onAdImpression")
            }
            override fun onAdShowedFullScreenContent() {
                AdStateHolder.setFullScreenShowing(true)
                super.onAdShowedFullScreenContent()
                adCallback()?.onShown(true)
                AdManager.logDebug(appContext, "${logTag()} onAdShowedFullScreenContent")
            }
        }

        val loadCallback: RewardedAdLoadCallback = object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                setLoading(false)
                release(appContext)
                adCallback()?.onFailed(adError.message)
                AdManager.logDebug(appContext, "${logTag()} errorCode ${adError.code} onRewardedAdFailedToLoad: ${adError.message}")
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                super.onAdLoaded(rewardedAd)
                // Immersive mode is set only on API level 35 and up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    rewardedAd.setImmersiveMode(true)
                }
                rewardedAd.setFullScreenContentCallback(fullScreenCallback)
                // The ad is stored before onLoaded fires, so the listener already sees isLoaded()
                // as true.
                setRewardedAd(rewardedAd)
                setLoading(false)
                adCallback()?.onLoaded(appContext)
                AdManager.logDebug(appContext, "${logTag()} onRewardedAdLoaded")
                rewardedAd.setOnPaidEventListener { adValue ->
                    trackPaidEvent(appContext, adValue, adUnitId(appContext), rewardedAd.responseInfo.a(), "REWARDED")
                }
            }
        }

        val res = try {
            adCallback()?.onLoadStarted(appContext)
            RewardedAd.load(if (useApplicationContext) appContext else ctx, adUnitId(appContext), adRequestBuilder.build(), loadCallback)
            true
        } catch (e: Exception) {
            adCallback()?.onFailed(e.message)
            AdManager.logError(appContext, e)
            false
        }
        // The loading flag is set only if starting the load did not throw, so a failed start
        // leaves it cleared and the next loadAd can retry.
        setLoading(res)
    }

    open fun show(activity: Activity) {
        val ctx = activity.applicationContext
        try {
            // With no loaded ad, nothing is shown and no callback fires.
            rewardedAd?.let { ad ->
                ad.show(activity) { rewardItem ->
                    AdManager.logDebug(ctx, "${logTag()} onRewarded")
                    rewardListener()?.onRewarded()
                }
                // The showing flag is set as soon as show() returns, without waiting for
                // onAdShowedFullScreenContent.
                AdStateHolder.setFullScreenShowing(true)
            }
        } catch (e: Exception) {
            AdManager.logError(ctx, e)
            release(ctx)
            adCallback()?.onShown(false)
            e.printStackTrace()
            AdStateHolder.setFullScreenShowing(false)
        }
    }
}
