/*
 * Wraps one Google Mobile Ads rewarded ad in a load, show and release cycle. loadAd builds a
 * RewardedAd with a load callback that stores it on success, plus a full-screen callback that show
 * later hands to the SDK. Closing, failing to show and failing to load all call release, which
 * drops the stored ad and clears the loading flag so a later loadAd can start again. Whether a
 * full-screen ad is showing is mirrored into AdStateHolder.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Build
import ads.tracking.AdManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import adstate.AdStateHolder
import app.exclusion.ActivityExclusion

abstract class AbstractRewardedAd : AdLoaderBase() {

    /**
     * Non-null only from a successful load until the next release, and isLoaded reads it, so a
     * held ad blocks new loads.
     */
    private var rewardedAd: RewardedAd? = null

    /**
     * Replaced on each loadAd that passes the guard checks and read by show.
     */
    private var fullScreenCallback: RewardedAdCallback? = null

    /**
     * Leaves fullScreenCallback as it is, so a later show has no ad to display until another load
     * succeeds.
     */
    open fun release(context: Context) {
        val ad = rewardedAd
        if (ad != null) {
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
        ActivityExclusion.setup(ctx)
        // A load in progress or an ad already held makes the call a no-op, so repeated calls send
        // no duplicate requests.
        if (isLoading()) return
        if (isLoaded()) return
        val appContext = ctx.applicationContext
        if (shouldSkipLoad(appContext)) {
            handleSkippedLoad(appContext)
            return
        }

        val adRequestBuilder = AdRequest.Builder()

        // load passes false, so the activity itself builds the ad.
        val ad = RewardedAd(if (useApplicationContext) appContext else ctx, adUnitId(appContext))
        fullScreenCallback = object : RewardedAdCallback() {
            override fun onUserEarnedReward(rewardItem: RewardItem) {
                AdManager.logDebug(appContext, "${logTag()} onRewarded")
                rewardListener()?.onReward()
            }
            // Closing and show failure both clear the showing flag and release, so isLoaded is
            // false afterwards and a new load is needed.
            override fun onRewardedAdClosed() {
                super.onRewardedAdClosed()
                AdStateHolder.setFullScreenShowing(false)
                release(appContext)
                adCallback()?.onAdClosed()
                AdManager.logDebug(appContext, "${logTag()} onAdDismissedFullScreenContent")
            }
            override fun onRewardedAdFailedToShow(errorCode: Int) {
                super.onRewardedAdFailedToShow(errorCode)
                AdStateHolder.setFullScreenShowing(false)
                release(appContext)
                adCallback()?.onAdClosed()
                AdManager.logDebug(appContext, "${logTag()} onAdFailedToShowFullScreenContent: $errorCode")
            }
            override fun onRewardedAdOpened() {
                AdStateHolder.setFullScreenShowing(true)
                super.onRewardedAdOpened()
                adCallback()?.onAdShown(true)
                AdManager.logDebug(appContext, "${logTag()} onAdShowedFullScreenContent")
            }
        }

        val loadCallback: RewardedAdLoadCallback = object : RewardedAdLoadCallback() {
            override fun onRewardedAdFailedToLoad(errorCode: Int) {
                super.onRewardedAdFailedToLoad(errorCode)
                setLoading(false)
                release(appContext)
                adCallback()?.onAdFailedToLoad("errorCode $errorCode")
                AdManager.logDebug(appContext, "${logTag()} errorCode $errorCode onRewardedAdFailedToLoad")
            }

            // ad comes from the enclosing loadAd call and is stored only here, so isLoaded becomes
            // true only after a successful load.
            override fun onRewardedAdLoaded() {
                super.onRewardedAdLoaded()
                val rewardedAd = ad
                setRewardedAd(rewardedAd)
                setLoading(false)
                adCallback()?.onAdLoaded(appContext)
                AdManager.logDebug(appContext, "${logTag()} onRewardedAdLoaded")
                // Each paid event is tracked with the ad unit id and the mediation adapter class
                // name.
                rewardedAd.setOnPaidEventListener { adValue ->
                    trackPaidEvent(appContext, adValue, adUnitId(appContext), rewardedAd.responseInfo?.mediationAdapterClassName, "REWARDED")
                }
            }
        }

        // True means the request was handed to the SDK, and the loading flag then stays set until
        // a load callback clears it.
        val res = try {
            adCallback()?.onAdLoadStart(appContext)
            ad.loadAd(adRequestBuilder.build(), loadCallback)
            true
        } catch (e: Exception) {
            adCallback()?.onAdFailedToLoad(e.message)
            AdManager.logError(appContext, e)
            false
        }
        setLoading(res)
    }

    open fun show(activity: Activity) {
        val ctx = activity.applicationContext
        try {
            // With no ad held, show does nothing and no callback fires.
            rewardedAd?.let { ad ->
                ad.show(activity, fullScreenCallback)
                AdStateHolder.setFullScreenShowing(true)
            }
        } catch (e: Exception) {
            AdManager.logError(ctx, e)
            // An exception during show drops the ad and reports onAdShown(false).
            release(ctx)
            adCallback()?.onAdShown(false)
            e.printStackTrace()
            AdStateHolder.setFullScreenShowing(false)
        }
    }
}
