/*
 * Decides whether and when an app-open ad is shown as the user returns to an activity, and relays
 * the ad's events to one swappable listener. The singleton extends the shared app-open ad base
 * class. It supplies the placement key and a carrier-specific unit id, blocks loading for premium
 * users, and at init installs a forwarding callback that records when an ad closes. tryShowAd
 * walks an ordered chain of guards, any of which may return early, and some of them reset one-shot
 * flags. Only when every guard passes does it start OpenAdLoadingActivity and mark it active, and
 * the recorded close time feeds the cooldown check on later attempts.
 */
package stepcounter.steptracker.pedometer.calorie.ads

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.lifecycleScope
import app.activity.CrashReporter
import app.ads4.ActivityTracker
import app.ads4.AdLifecycleObserver
import app.ads4.AdManager
import app.ads4.AdShowGate
import app.attrs.StringDecoder
import app.carrier.CarrierProvider
import analytics.device.DeviceInfo
import app.errors.LoadFailure
import app.exclusion.ActivityExclusion
import app.iap.PurchaseManager
import app.main.BroadcastRegistrar
import app.remoteconfig.RemoteConfig
import app.remoteconfig.RemoteConfigGate
import app.screen.ScreenChecker
import app.steps.AppSettings
import app.upgrade.AppUpgradeHelper
import app.util2.IntentBuilder
import ads.tracking.AdCallback
import com.android.billingclient.api.ProxyBillingActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSIBpReminderActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSIHrPullbackActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSIHrReminderActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSITodayProgressActivity
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.settings.ManageAccountActivity
import stepcounter.steptracker.pedometer.calorie.ui.splash.EmptyActivity
import stepcounter.steptracker.pedometer.calorie.ui.splash.SplashInActivity

/**
 * Single shared instance, so the callback, the flags and the close time are process-wide state
 * read and written by tryShowAd and by the ad callbacks.
 */
object AppOpenAdManager : app.ads3.AppOpenAdManager(), DefaultLifecycleObserver {
    /**
     * Key passed to the premium check in load and to event logging when an ad is shown from
     * splash.
     */
    override val placementKey: String
        get() = StringDecoder.decode("", "")

    /**
     * Unit id comes from the carrier provider for this context rather than from a fixed value.
     */
    override fun getAdUnitId(context: Context): String {
        return CarrierProvider.get(context).getAdUnitId()
    }

    /**
     * Only listener that receives forwarded ad events; while it is null, events are dropped
     * silently.
     */
    private var callback: AdCallback? = null
    /**
     * One-shot flag: when true, the next tryShowAd call returns without showing and sets it back
     * to false.
     */
    var skipNext = false
    /**
     * Wall-clock millis of the last ad close, set in onAdClosed; 0 means no ad has closed yet,
     * which disables the cooldown.
     */
    private var lastBackgroundTime = 0L
    /**
     * When set, the next tryShowAd from a FragmentActivity defers by 300 ms and retries instead of
     * showing at once.
     */
    private var pendingLoad = false


    /**
     * Runs once when the object is first accessed, so forwarding is in place before any ad loads
     * through this instance.
     */
    init {
        // Forwards ad events to the currently set callback
        AppOpenAdManager.registerCallback(object : AdCallback() {
            override fun onAdLoaded(context: Context) {
                callback?.onAdLoaded(context)
            }

            override fun onAdClosed() {
                // Recorded before forwarding, so the cooldown starts even when no callback is set.
                lastBackgroundTime = System.currentTimeMillis()
                callback?.onAdClosed()
            }

            override fun onAdImpression() {
                callback?.onAdImpression()
            }

            override fun onAdFailedToLoad(tag: String?) {
                callback?.onAdFailedToLoad(tag)
            }

            override fun onAdClicked() {
                callback?.onAdClicked()
            }

            override fun onAdShown(fromSplash: Boolean) {
                callback?.onAdShown(fromSplash)
                if (fromSplash) {
                    // The event is logged only for shows that come from the splash flow.
                    AdManager.logEventAsync(placementKey)
                }
            }
        })
    }

    fun setPendingLoad(value: Boolean) {
        pendingLoad = value
    }

    fun setCallback(callback: AdCallback?) {
        this.callback = callback
    }

    fun setSkipNextAppOpen(skip: Boolean) {
        skipNext = skip
    }

    /**
     * Returns true while fewer than RemoteConfig.pollIntervalMillis ms have passed since the last
     * ad close. Example: with an interval of 30000 and a close 12000 ms ago, 12000 < 30000 gives
     * true, and the toast shows 30 and 12 as whole seconds by integer division; at 31000 ms it
     * returns false. A clock set back before the close time makes elapsed negative, which also
     * counts as within cooldown.
     */
    private fun isWithinCooldown(): Boolean {
        if (lastBackgroundTime == 0L) return false
        val cooldownMs = RemoteConfig.pollIntervalMillis
        val elapsed = System.currentTimeMillis() - lastBackgroundTime
        if (AppSettings.isLoggingEnabled()) {
            logDebug("" + cooldownMs + "" + elapsed)
        }
        if (elapsed < cooldownMs) {
            if (!DeviceInfo.isDebugBuild()) {
                val activity = ActivityTracker.getCurrentActivity()
                if (activity != null) {
                    Toast.makeText(
                        activity,
                        "" + (cooldownMs / 1000) + "" + (elapsed / 1000) + "",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            return true
        }
        return false
    }

    /**
     * Activities on which an app-open ad must not appear; the is checks also match subclasses of
     * the listed types.
     */
    private fun isExcludedActivity(activity: Activity): Boolean {
        return activity is SplashInActivity
                || activity is stepcounter.steptracker.pedometer.calorie.ui.guide.LanguageGuideActivity
                || activity is stepcounter.steptracker.pedometer.calorie.ui.guide.GuideNewActivity
                || activity is stepcounter.steptracker.pedometer.calorie.ui.settings.MyPolicyActivity
                || activity is stepcounter.steptracker.pedometer.calorie.ui.iap.TermsOfUseActivity
                || activity is android.ab.cf.ac.AppGuideActivity
                || activity is stepcounter.steptracker.pedometer.calorie.ui.main.dialogs.EditStepDialogActivity
                || activity is OpenAdLoadingActivity
                || activity is FSITodayProgressActivity
                || activity is FSIHrPullbackActivity
                || activity is FSIBpReminderActivity
                || activity is FSIHrReminderActivity
                || activity is stepcounter.steptracker.pedometer.calorie.ui.debug.DebugActivity
                || activity is stepcounter.steptracker.pedometer.calorie.ui.iap.IapActivity2
                || activity is stepcounter.steptracker.pedometer.calorie.ui.iap.IapActivity3
                || activity is stepcounter.steptracker.pedometer.calorie.ui.iap.IapFunctionActivity
                || activity is ProxyBillingActivity
    }

    private fun logDebug(message: String) {
        if (!DeviceInfo.isDebugBuild()) {
            Log.e(StringDecoder.decode("", ""), message)
        }
    }

    /**
     * Guards run in a fixed order and the first match returns: billing availability, remote
     * config, screen, exclusion list, rate skip, skipNext, gate, cooldown, account loading,
     * excluded types, immediate update, running tracker, active loading screen, pending load and
     * recent launch. Reordering them changes which one-shot flags get consumed, since several
     * guards reset state as they return.
     */
    fun tryShowAd(activity: Activity) {
        if (PurchaseManager.isBillingAvailable()) {
            if (AppSettings.isLoggingEnabled()) {
                logDebug(StringDecoder.decode("", ""))
            }
            return
        }
        if (!RemoteConfigGate.isOpenAdAllowed(activity)) {
            if (AppSettings.isLoggingEnabled()) {
                logDebug(StringDecoder.decode("", ""))
            }
            return
        }
        if (ScreenChecker.isBlocked(activity)) {
            if (AppSettings.isLoggingEnabled()) {
                logDebug(StringDecoder.decode("", ""))
            }
            return
        }
        if (ActivityExclusion.isExcluded(activity)) {
            if (AppSettings.isLoggingEnabled()) {
                logDebug("" + activity.javaClass.simpleName)
            }
            return
        }
        if (BroadcastRegistrar.isRateSkipped) {
            if (AppSettings.isLoggingEnabled()) {
                logDebug(StringDecoder.decode("", ""))
            }
            // Besides blocking this show, this branch resets the feedback flag.
            BroadcastRegistrar.isFeedbackSent = false
            return
        }
        if (skipNext) {
            if (AppSettings.isLoggingEnabled()) {
                logDebug(StringDecoder.decode("", ""))
            }
            skipNext = false
            return
        }
        // A true result from the gate blocks showing here.
        if (AdShowGate.isLoaded()) {
            if (AppSettings.isLoggingEnabled()) {
                logDebug(StringDecoder.decode("", ""))
            }
            return
        }
        if (isWithinCooldown()) {
            if (AppSettings.isLoggingEnabled()) {
                logDebug(StringDecoder.decode("", ""))
            }
            return
        }
        // The account screen blocks a show only while it reports loading.
        if (activity is ManageAccountActivity && activity.loading) {
            if (AppSettings.isLoggingEnabled()) {
                logDebug(StringDecoder.decode("", ""))
            }
            return
        }
        if (isExcludedActivity(activity)) {
            if (AppSettings.isLoggingEnabled()) {
                logDebug("" + activity.javaClass.simpleName)
            }
            return
        }
        if (AppUpgradeHelper.immediateUpdate) {
            if (AppSettings.isLoggingEnabled()) {
                logDebug(StringDecoder.decode("", ""))
            }
            return
        }
        if (activity is MainNewActivity && activity.isStepTrackerRunning) {
            if (AppSettings.isLoggingEnabled()) {
                logDebug(StringDecoder.decode("", ""))
            }
            return
        }
        // Consumes the active flag: the first call after OpenAdLoadingActivity was launched is
        // absorbed and clears the flag, so the following call can proceed.
        if (OpenAdLoadingActivity.isActive()) {
            OpenAdLoadingActivity.setActive(false)
            if (AppSettings.isLoggingEnabled()) {
                logDebug(StringDecoder.decode("", ""))
            }
            return
        }
        if (pendingLoad) {
            // Cleared before deferring, so the retry passes this check and reaches the show path;
            // activities that are not FragmentActivity just fall through with the flag cleared.
            pendingLoad = false
            if (activity is FragmentActivity) {
                val lifecycleOwner: FragmentActivity = activity
                // lifecycleScope is cancelled when the activity is destroyed, so the retry does
                // not run after the activity is gone.
                lifecycleOwner.lifecycleScope.launch {
                    if (AppSettings.isLoggingEnabled()) {
                        logDebug(StringDecoder.decode("", ""))
                    }
                    delay(300)
                    if (AppSettings.isLoggingEnabled()) {
                        logDebug("" + AdLifecycleObserver.getIsStopped())
                    }
                    // The retry re-runs every guard from the top, and only when the observer
                    // reports that the app is not stopped.
                    if (!AdLifecycleObserver.getIsStopped()) {
                        tryShowAd(lifecycleOwner)
                    }
                }
                return
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Below Android 11, shows within 2.5 s of EmptyActivity's last launch are blocked; abs
            // covers either order of the timestamps. For example, a launch 1800 ms ago gives 1800
            // < 2500, so the method returns.
            val elapsed = Math.abs(SystemClock.elapsedRealtime() - EmptyActivity.lastLaunchTime)
            if (elapsed < 2500) {
                if (AppSettings.isLoggingEnabled()) {
                    logDebug("" + elapsed + "")
                }
                return
            }
        }
        try {
            if (AppSettings.isLoggingEnabled()) {
                logDebug("" + activity.javaClass.simpleName)
            }
            val intent = IntentBuilder.createIntent(activity, OpenAdLoadingActivity::class.java)
            activity.startActivity(intent)
            // Marked active only after startActivity returns, so a launch that throws leaves the
            // flag unchanged.
            OpenAdLoadingActivity.setActive(true)
        } catch (e: Exception) {
            if (AppSettings.isLoggingEnabled()) {
                logDebug("" + e)
            }
            e.printStackTrace()
            // Failures are reported and swallowed, so tryShowAd does not throw from the launch
            // step.
            CrashReporter.get().report(LoadFailure(StringDecoder.decode("", ""), e))
        }
    }

    /**
     * Premium users never trigger a load; everyone else goes through the base class loader.
     */
    override fun load(activity: Activity) {
        if (AdManager.isPremiumUser(activity, placementKey)) {
            return
        }
        super.load(activity)
    }
}
