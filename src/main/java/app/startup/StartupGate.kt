/*
 * Gates startup ad behaviour and readiness checks. isReady picks its flag by build type:
 * AdManager.isDebugBuild() selects AppSettings.darkMode, otherwise
 * CarrierConfig.isNotRestricted(ctx). startupHook implements StartupHook, reading prefs, reporting
 * whether a named ad slot is loaded, and either showing the splash full-screen ad or loading the
 * native ad for a slot.
 */
package app.startup

import android.content.Context
import android.util.Log
import app.ads4.ActivityLauncher
import app.ads4.ActivityTracker
import app.ads4.AdManager
import app.ads4.NativeAdSlot
import app.analytics.FirebaseAnalyticsPlugin
import app.startup.StartupHook
import app.attrs.StringDecoder
import app.carrier.CarrierConfig
import analytics.device.DeviceInfo
import app.prefs.AdPrefs
import app.remoteconfig.RemoteConfigGate
import app.settings3.AppSettings
import app.steps.ActivityStack
import app.steps.StepUtils
import stepcounter.steptracker.pedometer.calorie.ui.splash.EmptyActivity
import stepcounter.steptracker.pedometer.calorie.ui.splash.SplashInActivity

object StartupGate {

    fun isReady(ctx: Context?): Boolean =
        if (AdManager.isDebugBuild()) AppSettings.darkMode else CarrierConfig.isNotRestricted(ctx)

    /**
     * Built once when the object initializes, from two decoded strings.
     */
    val permissions: List<String> = listOf(
        StringDecoder.decode("", ""),
        StringDecoder.decode("", "")
    )

    val startupHook = object : StartupHook {

        // Maps a missing or null pref to an empty string, so callers never receive null.
        override fun getString(ctx: Context?, key: String): String =
            AdPrefs.getString(ctx, key, "") ?: ""

        override fun isReleaseBuild(): Boolean = DeviceInfo.isReleaseBuild()

        // The slot is compared with decoded names in order, and any other slot reports not loaded.
        override fun isLoaded(ctx: Context, slot: String): Boolean = when (slot) {
            StringDecoder.decode("", "") -> ActivityLauncher.isLoaded
            StringDecoder.decode("", "") -> NativeAdSlot.isAdLoaded
            else -> false
        }

        override fun show(ctx: Context, slot: String) {
            // Checked before the slot match, so premium users get a false flag event and no ad for
            // every slot.
            if (AdManager.isPremiumUser(ctx, slot)) {
                FirebaseAnalyticsPlugin.api?.sendTypeFlagSafe(slot, false) {}
                return
            }
            when (slot) {
                StringDecoder.decode("", "") -> {
                    // The full ad is skipped when a main activity is already on the stack or
                    // remote config disallows it.
                    if (ActivityStack.getInstance().hasMainActivity() || !RemoteConfigGate.isSplashFullAdAllowed(ctx)) {
                        if (!DeviceInfo.isReleaseBuild())
                            Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        FirebaseAnalyticsPlugin.api?.sendTypeFlagSafe(slot, false) {}
                        return
                    }
                    // With no current activity, nothing is shown and no event is sent.
                    val resume = ActivityTracker.currentActivity()
                    if (resume != null) {
                        val inSplash = resume is SplashInActivity
                        val noMainActivity = inSplash && EmptyActivity.isAdLaunchIntent(resume.intent)
                        // True only when the current activity is SplashInActivity and its intent
                        // is an ad launch intent.
                        if (inSplash && noMainActivity) {
                            if (StepUtils.isLoggingEnabled())
                                Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                            FirebaseAnalyticsPlugin.api?.sendTypeFlagSafe(slot, false) {}
                            return
                        }
                        ActivityLauncher.show(resume)
                        return
                    }
                }
                // This slot only loads the native ad and does not display it.
                StringDecoder.decode("", "") -> {
                    NativeAdSlot.load(ctx)
                }
            }
            return
        }
    }
}
