/*
 * Runs a two-step ad flow over shared singleton flags. awaitAd loads either the app-open ad or the
 * rewarded ad and resumes with 1 (app-open ready), 0 (rewarded ready) or -1 (none).
 * awaitAdWithResult then shows that ad and resumes when it closes. Each step resets the flags and
 * installs fresh callbacks on the ad singletons.
 */
package app.ads4

import android.app.Activity
import android.content.Context
import ads.tracking.AdCallback
import ads.tracking.RewardListener
import analytics.device.DeviceInfo
import app.settings3.AppSettings
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object AdShowGate {

    private var ready = false
    /**
     * Only DismissCallback sets this, when a reward arrives; RetryCallback reads it to pick its
     * result.
     */
    private var dismissed = false

    fun isDismissed() = dismissed
    fun isReady() = ready
    fun isLoaded() = ready

    fun setDismissed(b: Boolean) {
        dismissed = b
    }
    fun setReady(b: Boolean) {
        ready = b
    }

    /**
     * Resumes cont with 1 if the app-open ad is loaded now or loads later, and -1 if it fails. It
     * also resumes with -1 without loading when the device is not restricted and autoSave is on.
     * The callback is set before the loaded check so a started load still reports here.
     */
    private fun showWithContinuation(cont: CancellableContinuation<Int>, activity: Activity) {
        val callback = object : AdCallback() {
            override fun onAdFailedToLoad(s1: String?) {
                super.onAdFailedToLoad(s1)
                // The isActive guards drop callbacks that arrive after the continuation was
                // resumed or cancelled, since resuming twice throws.
                if (cont.isActive) cont.resume(-1)
            }
            override fun onAdLoaded(ctx: Context) {
                super.onAdLoaded(ctx)
                setReady(true)
                if (cont.isActive) cont.resume(1)
            }
        }
        val op = AppOpenAdConfig.instance
        op.setCallback(callback)
        if (op.isLoaded) {
            ready = true
            if (cont.isActive) cont.resume(1)
        } else {
            if (!DeviceInfo.isRestricted() && AppSettings.instance.autoSave) {
                if (cont.isActive) cont.resume(-1)
                return
            }
            op.load(activity)
        }
    }

     suspend fun awaitAd(activity: Activity): Int =
        suspendCancellableCoroutine { cont ->
            setReady(false)
            setDismissed(false)
            // Unrestricted devices with notifications on use the app-open ad directly. Otherwise
            // the rewarded ad is tried first.
            if (!DeviceInfo.isRestricted() && AppSettings.instance.notifications) {
                showWithContinuation(cont, activity)
            } else {
                val a2 = ShowAdCallback(cont, activity)
                val bc = BannerAdConfig.instance
                bc.setCallback(a2)
                if (bc.isLoaded()) {
                    setReady(true)
                    if (cont.isActive) cont.resume(0)
                } else bc.load(activity)
            }
        }

    // mode comes from awaitAd: -1 nothing loaded, 1 AppOpenAdConfig, otherwise BannerAdConfig
    suspend fun awaitAdWithResult(activity: Activity, mode: Int): Int =
        suspendCancellableCoroutine { cont ->
            setReady(true)
            setDismissed(false)
            // Set for every mode so a reward earned during the rewarded ad marks dismissed before
            // onAdClosed runs.
            BannerAdConfig.instance.setRewardListener(DismissCallback())
            when (mode) {
                -1 -> {
                    cont.resume(1)
                }
                1 -> {
                    val skip = SkipCallback(cont)
                    AppOpenAdConfig.instance.setCallback(skip)
                    AppOpenAdConfig.instance.show(activity)
                }
                else -> {
                    BannerAdConfig.instance.setCallback(RetryCallback(cont))
                    BannerAdConfig.instance.show(activity)
                }
            }
        }

    class RetryCallback(private val cont: CancellableContinuation<Int>) :
        AdCallback() {
        override fun onAdClosed() {
            super.onAdClosed()
            setReady(false)
            // Example: reward then close gives 0; close without a reward gives 1.
            if (cont.isActive) cont.resume(if (isDismissed()) 0 else 1)
        }
    }

    internal class ShowAdCallback(
        private val cont: CancellableContinuation<Int>,
        private val activity: Activity
    ) : AdCallback() {
        override fun onAdFailedToLoad(s1: String?) {
            super.onAdFailedToLoad(s1)
            // This does not resume cont itself; the app-open path takes it over and resumes with 1
            // or -1.
            showWithContinuation(cont, activity)
        }
        override fun onAdLoaded(ctx: Context) {
            super.onAdLoaded(ctx)
            setReady(true)
            if (cont.isActive) cont.resume(0)
        }
    }

    class SkipCallback(private val cont: CancellableContinuation<Int>) : AdCallback() {
        override fun onAdClosed() {
            super.onAdClosed()
            setReady(false)
            // Closing the app-open ad always yields 0, with no reward check.
            if(cont.isActive)cont.resume(0)
        }
    }
    class DismissCallback : RewardListener {
        override fun onReward() {
            setDismissed(true)
        }
    }
}
