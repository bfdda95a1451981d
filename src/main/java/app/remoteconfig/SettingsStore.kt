/*
 * Reads settings through AdPrefs from two contexts, the one MyFileProvider.localizedContext
 * returns and the caller's own, and returns the caller's value when they differ. String and
 * boolean reads follow the same pattern: read both, copy the token from the caller's context to
 * the other on a mismatch, and fall back to the first read if the second throws. Numeric getters
 * parse the string form and keep their default when parsing fails. initialize does work only while
 * no init token has been set.
 */
package app.remoteconfig

import android.content.Context
import app.prefs.AdPrefs
import app.steps.DeviceChecks
import stepcounter.steptracker.pedometer.calorie.provider.MyFileProvider

/**
 * Settings kept in [AdPrefs], read from the context returned by
 * [MyFileProvider.localizedContext] and kept in step with the given context.
 */

object SettingsStore {
    
    val instance: SettingsStore get() = this

    private var initToken: String? = null

    /**
     * Copies the caller's token to the localized context when that token is non-null and differs;
     * it does nothing below API 24 or when the context already uses device-protected storage.
     */
    private fun migrateToDeviceStorage(context: Context?) {
        if (context == null) return
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) return
        if (context.isDeviceProtectedStorage) return
        
        val deviceProtectedContext = MyFileProvider.localizedContext(context)
        val storedToken = AdPrefs.getToken(deviceProtectedContext)
        val storedToken1 = AdPrefs.getToken(context)
        if (storedToken1 != null && storedToken1 != storedToken) {
            AdPrefs.setToken(deviceProtectedContext, storedToken1)
        }
    }
    
    @JvmStatic
    fun isNonCrashEnabled(context: Context): Boolean {
        return readBoolean(context, "non_crash", false)
    }

    /**
     * Returns the maximum wake count, 9999 when nothing is stored.
     */
    fun getMaxWakeCount(context: Context?): Int {
        return getNumber(context, "max_wake_count", 9999).toInt()
    }

    /**
     * Returns the wakeup wake-lock duration, 10000 when nothing is stored.
     */
    fun getWakeupWakelockDuration(context: Context?): Long {
        return getNumber(context, "wakeup_wakelock_duration", 10_000L).toLong()
    }

    fun initialize(context: Context?) {
        // This check passes until setInitToken stores a non-null token, so repeated calls before
        // then run the migration again.
        if (!isUnset()) return
        migrateToDeviceStorage(context)
        DeviceChecks.resetCache()
    }
    
    fun getString(context: Context?, key: String, default: String? = null): String? {
        if (context == null) return default
        val protectedContext = MyFileProvider.localizedContext(context)
        val primaryValue = AdPrefs.getString(protectedContext, key, default)
        // This is a reference comparison: when localizedContext returns the same object, there is
        // only one store to read.
        if (protectedContext !== context) {
            try {
                val fallbackValue = AdPrefs.getString(context, key, default)
                // On a mismatch only the token is copied, not this key, and the caller's value is
                // still returned.
                if (fallbackValue != null && fallbackValue != primaryValue || (fallbackValue == null && primaryValue != null)) {
                    syncPreferences(context, protectedContext)
                }
                return fallbackValue
            } catch (e: Exception) {
                return primaryValue
            }
        }
        return primaryValue
    }

    /**
     * Returns the stored use count, 0 when nothing is stored.
     */
    @JvmStatic
    fun getUseCount(context: Context): Int {
        return getNumber(context, "use_c", 0).toInt()
    }

    private fun readBoolean(context: Context?, key: String, default: Boolean): Boolean {
        if (context == null) return default
        val protectedContext = MyFileProvider.localizedContext(context)
        val primaryValue = AdPrefs.getBoolean(protectedContext, key, default)
        if (protectedContext !== context) {
            return try {
                val fallbackValue = AdPrefs.getBoolean(context, key, default)
                if (fallbackValue != primaryValue) {
                    syncPreferences(context, protectedContext)
                }
                fallbackValue
            } catch (e: Exception) {
                primaryValue
            }
        }
        return primaryValue
    }

    private fun syncPreferences(context: Context, protectedContext: Context) {
        val targetToken = AdPrefs.getToken(context)
        AdPrefs.setToken(protectedContext, targetToken)
    }

    private fun isUnset(): Boolean {
        return initToken == null
    }

    /**
     * For example, a stored "42" parses to 42.0, which getMaxWakeCount turns into 42; an
     * unparsable or null value is caught, and the passed default, such as 9999, is returned
     * unchanged.
     */
    fun getNumber(context: Context?, key: String, default: Number): Number {
        var default = default
        val value = getString(context, key, default.toString())
        try {
            default = value!!.toDouble()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return default
    }

    fun setInitToken(token: String?) {
        initToken = token
    }

    /** The name of this process when it is not the main one (null in the main process). */
    var processName: String? = null
        private set

    fun setProcessName(name: String?) {
        processName = name
    }
}
