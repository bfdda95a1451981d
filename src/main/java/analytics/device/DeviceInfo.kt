/*
 * Gathers device, app and identifier values into one shared, insertion-ordered map and turns it
 * into a JSON payload. collectDeviceInfo writes the device fields, the setters add ids and
 * referrers, and buildPayload adds the attribution type, sets the initialized flag and serializes
 * the map. Once that flag is set, each later advertising id update runs the ready callback;
 * refresh clears both the map and the flag. Most lookups catch their own exceptions, print them
 * and fall back to "" or false, so one failing source doesn't stop the rest.
 */
package analytics.device

import app.analytics.FirebaseAnalyticsPlugin
import app.attrs.ResourceIds
import app.core3.AppContext
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.installations.FirebaseInstallations
import androidx.core.os.ConfigurationCompat as ConfigHelper
import java.util.Locale
import org.json.JSONObject
import app.attrs.StringDecoder

object DeviceInfo {

    /**
     * Keys keep the order in which they were first written, and rewriting a key keeps its place.
     * collectDeviceInfo returns this same instance, so callers see later writes to it.
     */
    private val params = LinkedHashMap<String, String>()
    /**
     * Set only by buildPayload and cleared only by refresh; updateAdvertisingId calls
     * readyCallback only while it is true.
     */
    private var initialized = false
    /**
     * Only one callback is held; setReadyCallback replaces any earlier one.
     */
    private var readyCallback: (() -> Unit)? = null

    private fun getAndroidId(context: Context): String {
        // Reads a system setting under a decoded key; a missing value becomes "".
        return Settings.System.getString(
            context.contentResolver,
            StringDecoder.decode("", "")
        ) ?: ""
    }

    private fun getBrand(): String {
        return Build.BRAND ?: ""
    }

    private fun getLanguage2(): String {
        return Locale.getDefault().language ?: ""
    }

    private fun getModel(): String {
        return Build.MODEL ?: ""
    }

    // Falls back from the given code to the SIM, the system locale list and then the default locale.
    private fun getCountryCode(context: Context, overrideCode: String?): String {
        val given = orEmpty(overrideCode)
        if (given.isNotEmpty()) return given
        val simCode = getSimCountryIso2(context)
        if (simCode.isNotEmpty()) return simCode
        val resources = getResourcesCountry()
        if (resources.isNotEmpty()) return resources
        return getDefaultCountry()
    }

    /**
     * The callback runs only for a successful task, with a null result passed as ""; a failed task
     * never calls back. Exceptions from reading the result or from the callback itself are
     * printed, not rethrown.
     */
    private fun handleIdTask(callback: (String) -> Unit, task: Task<String?>) {
        try {
            if (task.isSuccessful) {
                callback.invoke(task.result?.toString() ?: "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun orEmpty(value: String?): String {
        return if (value.isNullOrEmpty()) "" else value
    }

    /**
     * Unlike handleIdTask there is no try here, so an exception thrown by the callback leaves this
     * method.
     */
    private fun handleInstallationTask(callback: (String) -> Unit, task: Task<String>) {
        if (task.isSuccessful) {
            callback.invoke(task.result ?: "")
        }
    }

    private fun getDefaultCountry(): String {
        val value = Locale.getDefault().country
        return if (!TextUtils.isEmpty(value)) value else ""
    }

    /**
     * Gives the default display size as width*height in pixels, e.g. "1080*2400"; "" when the
     * service is not a WindowManager or the lookup throws.
     */
    private fun getScreenSize(context: Context): String {
        try {
            val wm = context.getSystemService(StringDecoder.decode("", "")) as? WindowManager
            if (wm != null) {
                val metrics = DisplayMetrics()
                wm.defaultDisplay.getMetrics(metrics)
                return "${metrics.widthPixels}*${metrics.heightPixels}"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun getResourcesCountry(): String {
        try {
            // Uses the system configuration rather than the app's, and only the first locale in
            // its list.
            val configuration = Resources.getSystem().configuration
            val locales = ConfigHelper.getLocales(configuration)
            if (locales.size() > 0) {
                val country = locales.get(0)?.country
                if (!TextUtils.isEmpty(country)) {
                    return country ?: ""
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun isVpnActive(context: Context): Boolean {
        return try {
            // The unchecked cast throws on a wrong service type, which the catch turns into false,
            // as it does for any other Throwable.
            val cm = context.getSystemService(StringDecoder.decode("", "")) as ConnectivityManager
            val network = cm.activeNetwork
            val caps = cm.getNetworkCapabilities(network)
            // Missing capabilities, e.g. with no active network, give false.
            caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    fun setAppInstanceId(fbId: String, timestamp: Long) {
        // Stores the id under a decoded key; the timestamp is not read.
        params[StringDecoder.decode("", "")] = fbId
    }

    fun updateAdvertisingId(info: AdvertisingIdClient.Info?, timestamp: Long) {
        // A null info or a null id returns before any map write, keeping earlier values.
        if (info == null) return
        try {
            var gaid = info.id ?: return
            val isLimited = info.isLimitAdTrackingEnabled
            // A non-empty AttributionConfig.installReferrer is stored in place of the advertising
            // id.
            if (AttributionConfig.installReferrer.isNotEmpty()) {
                gaid = AttributionConfig.installReferrer
            }
            if (!FirebaseAnalyticsPlugin.isCallbackReady()) {
                // Logs the stored value at error level while FirebaseAnalyticsPlugin reports its
                // callback as not ready.
                Log.e(StringDecoder.decode("", ""), gaid)
            }
            params[StringDecoder.decode("", "")] = gaid
            // takeIf yields the first decoded value when tracking is limited; otherwise it gives
            // null and the elvis picks the second.
            params[StringDecoder.decode("", "")] = StringDecoder.decode("", "").takeIf { isLimited } ?: StringDecoder.decode("", "")
            // Runs on every update made after buildPayload, not just the first.
            if (initialized) {
                readyCallback?.invoke()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setInstanceId(instanceId: String) {
        params[StringDecoder.decode("", "")] = instanceId
    }

    fun setReferrer(ref: String, metaReferrer: String) {
        params[StringDecoder.decode("", "")] = ref
        // An empty meta referrer leaves any earlier value under that key in place.
        if (metaReferrer.isNotEmpty()) params[StringDecoder.decode("", "")] = metaReferrer
    }

    fun getAdvertisingIdInfo(context: Context): AdvertisingIdClient.Info? {
        return try {
            // AdvertisingIdClient blocks and rejects calls from the main thread; any exception
            // becomes null, which updateAdvertisingId then ignores.
            AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getConfigInt(context: Context): String {
        return context.resources.getInteger(ResourceIds.configValue).toString()
    }

    fun getCountryUpper(context: Context, overrideCode: String?): String {
        val code = getCountryCode(context, overrideCode)
        // Uppercases with the default locale, e.g. "us" becomes "US".
        return if (code.isEmpty()) "" else code.uppercase(Locale.getDefault())
    }

    fun getSignatureHash(context: Context): String {
        try {
            val pkg = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val sigs = pkg.signatures
            if (sigs != null && sigs.isNotEmpty()) {
                // The Int hashCode of the first signature, as decimal text; a missing or empty
                // array, or an unknown package, gives the decoded fallback below. Other exceptions
                // are not caught.
                return sigs[0].hashCode().toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return StringDecoder.decode("", "")
    }

    fun collectDeviceInfo(app: Application, timestamp: Long): Map<String, String> {
        try {
            params[StringDecoder.decode("", "")] = getAndroidId(app)
            params[StringDecoder.decode("", "")] = getBrand()
            params[StringDecoder.decode("", "")] = getModel()
            params[StringDecoder.decode("", "")] = Build.VERSION.SDK_INT.toString()
            params[StringDecoder.decode("", "")] = app.packageName
            // A separate try so that a failed package lookup still lets the VPN, language and
            // screen fields be written.
            try {
                val pkgInfo = app.packageManager.getPackageInfo(app.packageName, 0)
                params[StringDecoder.decode("", "")] = pkgInfo.versionName ?: ""
                // The legacy Int versionCode, as decimal text.
                params[StringDecoder.decode("", "")] = pkgInfo.versionCode.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            params[StringDecoder.decode("", "")] = isVpnActive(app).toString()
            params[StringDecoder.decode("", "")] = getLanguage2()
            params[StringDecoder.decode("", "")] = getScreenSize(app)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return params
    }

    // Once the payload has been built, later advertising id updates notify the ready callback.
    fun buildPayload(): String {
        initialized = true
        // Recomputed on every call, so repeated payloads carry the current attribution type.
        params[StringDecoder.decode("", "")] = AttributionTracker.resolveAttributionType().toString()
        // Serializes a snapshot; later map writes do not change the returned string.
        return JSONObject(params as Map<String, String>).toString()
    }

    fun fetchAppInstanceId(context: Context, callback: (String) -> Unit) {
        try {
            // The listener is added to an asynchronous task, so the callback runs later, and only
            // if the task succeeds; an exception from getInstance is printed and nothing is called
            // back.
            FirebaseAnalytics.getInstance(context).appInstanceId.addOnCompleteListener { task ->
                handleIdTask(callback, task)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun fetchInstallationId(callback: (String) -> Unit) {
        try {
            // Same asynchronous pattern as fetchAppInstanceId, through handleInstallationTask.
            FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
                handleInstallationTask(callback, task)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getSimCountryIso2(context: Context): String {
        return try {
            // The unchecked cast and any lookup error end in the catch, which returns "".
            val tm = context.getSystemService(StringDecoder.decode("", "")) as TelephonyManager
            val sim = tm.simCountryIso
            if (!TextUtils.isEmpty(sim)) {
                sim
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Any state other than those listed counts as a SIM present; for example, a locked SIM returns
     * true.
     */
    fun hasSim(context: Context): Boolean {
        return try {
            val tm = context.getSystemService(StringDecoder.decode("", "")) as TelephonyManager
            val simState = tm.simState
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26, a SIM that is not ready also counts as absent.
                simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN && simState != TelephonyManager.SIM_STATE_NOT_READY
            } else {
                simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    // Matches the build properties against known emulator values.
    fun isEmulator(): Boolean {
        return try {
            when {
                // Each check reads one build property against a decoded value; the first that
                // holds returns true, and an exception gives false.
                Build.HARDWARE.trim().toString() == StringDecoder.decode("", "") -> true
                Build.MODEL.contains(StringDecoder.decode("", "")) -> true
                Build.MANUFACTURER.contains(StringDecoder.decode("", "")) -> true
                Build.BRAND.startsWith(StringDecoder.decode("", "")) && Build.DEVICE.startsWith(StringDecoder.decode("", "")) -> true
                StringDecoder.decode("", "") == Build.PRODUCT -> true
                else -> false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun setReadyCallback(d: () -> Unit) {
        readyCallback = d
    }

    /*
     * The build and the device as the rest of the app asks about them. This build is a release
     * build (there is no debug variant), so the debug-only paths stay off.
     */
    const val isRelease: Boolean = true

    /**
     * isRelease is a constant true, so this and isLogDisabled always return true and the negated
     * checks below always return false.
     */
    fun isReleaseBuild(): Boolean = isRelease

    fun isDebugBuild(): Boolean = !isRelease

    /** The developers' own build: SDK modules and tracking stay off in it. */
    fun isPrimary(): Boolean = !isRelease

    /** Debug builds unlock what the user would otherwise have to unlock. */
    fun isEnabled(): Boolean = !isRelease

    fun isAvailable(): Boolean = !isRelease

    fun isLogDisabled(): Boolean = isRelease

    /** The user restricted the app's background work: no services may be started for it. */
    fun isRestricted(): Boolean {
        // The background restriction flag exists only from API 28; earlier versions report no
        // restriction.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        // Uses the app-wide AppContext rather than a passed context.
        val am = AppContext.appContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return am?.isBackgroundRestricted == true
    }

    /**
     * Smallest width of 600 dp or more counts as a tablet; a phone at 411 dp does not.
     */
    fun isTablet(): Boolean = AppContext.appContext.resources.configuration.smallestScreenWidthDp >= 600

    /** Forgets the collected parameters, so the next report collects them again. */
    fun refresh() {
        // The ready callback stays registered but is not run again until the next buildPayload
        // sets the flag.
        params.clear()
        initialized = false
    }

    /**
     * Without an override the lookup goes straight to the SIM, then the system locales, then the
     * default locale.
     */
    fun getCountryCode(context: Context): String = getCountryCode(context, null)

    fun getRegionCode(context: Context): String = getCountryUpper(context, null)

    /** The SIM operator (MCC and MNC), "" without a SIM. */
    @JvmStatic
    fun getCarrierCode(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simOperator ?: ""
    } catch (e: Exception) {
        ""
    }

    /** The package that installed the app (the store), "" when installed by hand. */
    @Suppress("DEPRECATION")
    fun getSource(context: Context): String = try {
        // getInstallerPackageName is deprecated from API 30; a null answer becomes "".
        context.packageManager.getInstallerPackageName(context.packageName) ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * Yields text such as "<brand> <model> Android 13 (33) en".
     */
    fun describe(context: Context): String =
        "${getBrand()} ${getModel()} Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT}) ${getLanguage2()}"
}
