package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import java.util.Locale

/**
 * The app's server config (ads, reports, competitor lists, ...): one JSON object, the "token",
 * kept in the "ad_prefs" SharedPreferences, plus counters that sit beside it there. As a base
 * class (RemoteConfig) it reads Remote Config values, where a value set in the local config
 * overrides the remote one.
 */
open class AdPrefs {

    /**
     * The value of [key]: the local config's value if it has one, else Remote Config's value if
     * Remote Config holds one (fetched or set as an in-app default), else [defaultValue].
     */
    fun getConfigValue(context: Context?, key: String?, defaultValue: String?): String {
        if (key.isNullOrEmpty()) return defaultValue ?: ""
        val ctx = context ?: cacheContext
        if (ctx != null) {
            val local = config(ctx)
            if (local.has(key)) return local.optString(key)
        }
        try {
            val value = FirebaseRemoteConfig.getInstance().getValue(key)
            if (value.source != FirebaseRemoteConfig.VALUE_SOURCE_STATIC) return value.asString()
        } catch (e: IllegalStateException) {
            // no FirebaseApp in this process
        }
        return defaultValue ?: ""
    }

    companion object {
        private const val PREF_NAME = "ad_prefs"
        private const val KEY_TOKEN = "token"
        private const val KEY_LAUNCH_COUNT = "launch_count"

        private var debug = false
        private var cacheContext: Context? = null

        @JvmStatic
        fun setDebug(debug: Boolean) {
            this.debug = debug
        }

        /** The context whose store getConfigValue reads when it is given none. */
        @JvmStatic
        fun setCache(context: Context) {
            cacheContext = context.applicationContext ?: context
        }

        @JvmStatic
        fun getPreferences(context: Context): SharedPreferences =
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

        @JvmStatic
        fun getToken(context: Context): String? = getPreferences(context).getString(KEY_TOKEN, null)

        @JvmStatic
        fun setToken(context: Context, token: String?) {
            getPreferences(context).edit().putString(KEY_TOKEN, token).apply()
        }

        private fun config(context: Context): JSONObject = try {
            JSONObject(getToken(context) ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }

        @JvmStatic
        fun getString(context: Context?, key: String, default: String?): String? {
            if (context == null) return default
            val config = config(context)
            return if (config.has(key)) config.optString(key) else default
        }

        @JvmStatic
        fun putString(context: Context, key: String, value: String?) {
            val config = config(context)
            config.put(key, value)
            setToken(context, config.toString())
        }

        @JvmStatic
        fun getBoolean(context: Context, key: String, default: Boolean): Boolean =
            config(context).optBoolean(key, default)

        @JvmStatic
        fun getInt(context: Context, key: String, default: Int): Int = config(context).optInt(key, default)

        /** The value of [key] in the config of one ad placement ([tag]). */
        @JvmStatic
        fun getTaggedInt(context: Context, tag: String?, key: String, default: Int): Int =
            config(context).optJSONObject(tag ?: "")?.optInt(key, default) ?: default

        @JvmStatic
        fun getTaggedBoolean(context: Context, tag: String?, key: String, default: Boolean): Boolean =
            config(context).optJSONObject(tag ?: "")?.optBoolean(key, default) ?: default

        /** The version of the stored config, 0 before any config arrived. */
        @JvmStatic
        fun version(context: Context): Int = getInt(context, "version", 0)

        @JvmStatic
        fun getReportLevel(context: Context): Int = getInt(context, "report_level", 0)

        @JvmStatic
        fun getReportUrl(context: Context): String = getString(context, "report_url", "") ?: ""

        /** The device model, lower case, for the device report. */
        @JvmStatic
        fun getDeviceDetail(context: Context): String = Build.MODEL.lowercase(Locale.ROOT)

        /**
         * How many launches came before this one (0 on the first), and counts this launch: the
         * splash screen calls it once per cold start.
         */
        @JvmStatic
        fun launchCount(context: Context): Int {
            val prefs = getPreferences(context)
            val count = prefs.getInt(KEY_LAUNCH_COUNT, 0)
            prefs.edit().putInt(KEY_LAUNCH_COUNT, count + 1).apply()
            return count
        }
    }
}
