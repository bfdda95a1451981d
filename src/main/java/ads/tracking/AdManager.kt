/*
 * Starts the AdMob and AppLovin MAX SDKs and passes ad log, error and event messages to optional
 * handlers held in a shared callbacks object. initialize2 should run before ads are requested. The
 * logging methods can be called at any time. When no handler is set, they do nothing beyond debug
 * printing.
 */
package ads.tracking

import adstate.AdStateHolder
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import app.analytics2.Md5Hasher
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import app.debug.DebugFlags
import app.exclusion.ActivityExclusion
import app.stats.Logger

object AdManager {

    /**
     * Returns the object itself, so callers can reach it through an instance property.
     */
    val instance get() = this

    /**
     * Holds handlers assigned elsewhere; each log method below invokes its handler only when one
     * is set.
     */
    val callbacks = AdCallbacks()

    fun isAdsEnabled() = AdStateHolder.isOnLoveAds

    private fun applyTestDevices(context: Context) {
        val testdevices = listOf(
            getDeviceId(context)
        )
        val requestConfiguration = RequestConfiguration.Builder().setTestDeviceIds(testdevices).build()
        MobileAds.setRequestConfiguration(requestConfiguration)
    }

    /**
     * Hashes the ANDROID_ID with MD5 and uppercases it, the form AdMob matches against its test
     * device list.
     */
    private fun getDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return Md5Hasher().getMD5(androidId).uppercase()
    }

    fun initialize2(context: Context, maxSdkKey: String, unityEventBeginPlaying: (() -> Unit)?) {
        // Runs outside the try block, so an exception here reaches the caller instead of being
        // printed.
        ActivityExclusion.setup(context)
        try {
            val appContext = context.applicationContext
            if (DebugFlags.isDebug) {
                applyTestDevices(context)
            }

            // admob
            MobileAds.initialize(context) {
                // Runs only when AdMob initialization completes; the AppLovin setup below starts
                // without waiting for it.
                unityEventBeginPlaying?.invoke()
            }

            // applovin
            val initConfig = AppLovinSdkInitializationConfiguration.builder(maxSdkKey, context)
                .setMediationProvider(
                    AppLovinMediationProvider.MAX
                ).build()

            AppLovinSdk.getInstance(context).initialize(initConfig) {
                Logger.getInstance().log(appContext, "AppLovinSdk init success")
            }
        } catch (ex: Exception) {
            // A failure in either SDK setup is printed and swallowed, so a throw from the AdMob
            // call also skips AppLovin.
            ex.printStackTrace()
        }
    }

    fun logDebug(context: Context?, msg: String) {
        if (DebugFlags.isDebug) {
            Log.e("ad_log", msg)
        }
        // The message is dropped when no context is given, while logError and logEventBundle pass
        // a null context on to their handlers.
        if (context != null) {
            callbacks.onLog?.invoke(context, msg)
        }
    }

    fun logError(context: Context?, e: Throwable) {
        e.printStackTrace()
        callbacks.onError?.invoke(context, e)
    }

    fun logEventBundle(context: Context?, bundle: Bundle) {
        callbacks.onEvent?.invoke(context, bundle)
    }
}
