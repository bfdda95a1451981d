package app.debug

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import app.core3.AppContext
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * The app's build and device switches, and the small actions the screens share around them:
 * debug logging, the custom notification layouts of Android 12+, the Remote Config start, the
 * rating and permission shortcuts.
 */
object DebugFlags {
    /** Verbose device reports; off in release builds. */
    const val ENABLED: Boolean = false

    /** Ad logging; MyApp sets it from the build (debuggable or not). */
    @JvmField
    var enabled: Boolean = false

    /** The ad unit key the carrier group selected last. */
    @JvmField
    var activeKey: String = ""

    @JvmStatic
    val isDebug: Boolean
        get() = enabled

    /** Impressions are also logged as their own analytics event while ads are debugged. */
    val logAdImpression: Boolean
        get() = enabled

    /**
     * Starts Remote Config: fetches and activates the values (at most hourly; at once with
     * [developerMode]) and tells [onResult] whether that worked.
     */
    fun init(context: Context, developerMode: Boolean, onResult: (Boolean) -> Unit) {
        try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            val settings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(if (developerMode) 0L else 3600L)
                .build()
            remoteConfig.setConfigSettingsAsync(settings)
            remoteConfig.fetchAndActivate().addOnCompleteListener { task -> onResult(task.isSuccessful) }
        } catch (e: Exception) {
            Log.e("DebugFlags", "remote config init failed", e)
            onResult(false)
        }
    }

    /** Android 12 and later draw custom notifications inside the system frame: they get their collapsed and expanded layouts. */
    @JvmStatic
    fun isEnabled(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    @JvmStatic
    fun isEnabled(context: Context?): Boolean = isEnabled()

    fun isExpandedMode(): Boolean = isEnabled()

    fun isExpandedLayoutEnabled(): Boolean = isEnabled()

    fun supportsStatusBarSilentMode(): Boolean = isEnabled()

    fun useDecoratedLayout(): Boolean = isEnabled()

    /** The light-on-dark layout of the step notification, for a dark system theme. */
    fun useAltLayout(context: Context): Boolean = isDarkMode(context)

    fun isDarkMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /** Fire OS devices style custom notifications their own way. */
    fun isAmazonDevice(): Boolean = Build.MANUFACTURER.equals("Amazon", ignoreCase = true)

    fun onAdRevenue(context: Context, bundle: Bundle) {
        if (enabled) Log.d("ad_log", "paid event $bundle")
    }

    /** Turns on the debug logs of the whole app. */
    fun open(context: Context) {
        enabled = true
        AppContext.setDebugEnabled(true)
    }

    /** The user chose to rate: the app's store page opens. */
    fun onRated(context: Context?) {
        val ctx = context ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.packageName))
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            ctx.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + ctx.packageName)
            try {
                ctx.startActivity(intent)
            } catch (e2: ActivityNotFoundException) {
                Log.e("DebugFlags", "no store app", e2)
            }
        }
    }

    /** A permission was refused for good: only the app's system settings page can grant it now. */
    fun showPermissionGuide(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e("DebugFlags", "no settings page", e)
        }
    }

    fun promptSettings(activity: Activity) = showPermissionGuide(activity)

    fun onPermissionDenied(activity: Activity) = showPermissionGuide(activity)
}
