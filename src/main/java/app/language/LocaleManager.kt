/*
 * Applies ActivityTabStore's current locale to Android contexts and resources, and reads the
 * device's locale list. The public entry points first call LanguageStorage, which sets the current
 * locale from the saved index, and then applyLocale, so the stored choice is resolved before it is
 * applied. Support checks defer to ActivityTabStore's enabled list, or only to the default
 * language when languageFixed is set.
 */
package app.language

import androidx.core.os.ConfigurationCompat
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import java.util.Locale

object LocaleManager {
    @JvmStatic
    fun wrap(context: Context): Context {
        return context.createLocalizedContext()
    }

    /**
     * On API 24 and up a new configuration context is returned; below that the resources are
     * updated in place and the same context comes back, as it also does on any exception.
     */
    private fun Context.createLocalizedContext(): Context {
        try {
            val locale = ActivityTabStore.currentLocale
            var context = this
            val configuration: Configuration = resources.configuration
            configuration.setLocale(locale)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context = createConfigurationContext(configuration)
            } else {
                resources.updateConfiguration(configuration, null)
            }
            return context
        } catch (e: Exception) {
            e.printStackTrace()
            return this
        }
    }

    @JvmStatic
    fun getSystemLocale(): Locale {
        // The system resources report the device setting, not the app's override, so this stays
        // the device locale after the user picks another language.
        val config = Resources.getSystem().configuration
        val locales = ConfigurationCompat.getLocales(config)
        return if (locales.size() > 0) {
            locales[0] ?: getDeviceLocale()
        } else {
            getDeviceLocale()
        }
    }

    private fun getDeviceLocale(): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            LocaleList.getDefault()[0]
        else
            Locale.getDefault()
    }

    @JvmStatic
    fun getSecondSystemLocale(): Locale? {
        // Returns null below API 24 or when the device has a single locale, which makes
        // setCurrentLocale fall back to English.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val config = Resources.getSystem().configuration
            val locales = config.locales
            if (locales.size() > 1) locales[1] else null
        } else {
            null
        }
    }

    @JvmStatic
    fun isSupportedCode(code: String): Boolean {
        return if (ActivityTabStore.languageFixed) {
            code == ActivityTabStore.defaultLanguage.code
        } else {
            ActivityTabStore.languages.any {
                it.code == code
            }
        }
    }

    @JvmStatic
    fun isRtlLanguage(context: Context): Boolean {
        val lang = ActivityTabStore.currentLocale.language
        // These match the codes of the Arabic, Persian, Hebrew and Urdu entries; the context
        // argument is not read.
        return when (lang.lowercase(Locale.getDefault())) {
            "ar", "fa", "iw", "ur" -> true
            else -> false
        }
    }

    @JvmStatic
    fun onConfigurationChanged(context: Context, newConfig: Configuration) {
        val langIndex = LanguageStorage.loadLanguageIndex(context)
        // Only when no language was saved does the app follow the new system configuration; a
        // saved choice stays in force.
        if (langIndex == -1) {
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                newConfig.locales[0]
            else
                newConfig.locale
            ActivityTabStore.setCurrentLocale(locale)
            applyLocale(context)
        }
    }

    private fun applyLocale(context: Context) {
        try {
            val locale = ActivityTabStore.currentLocale
            val config = context.resources.configuration
            config.setLocale(locale)
            context.applicationContext.createConfigurationContext(config)

        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    @JvmStatic
    fun loadLocale(context: Context): Locale {
        LanguageStorage.loadLanguageIndex(context)
        applyLocale(context)
        return ActivityTabStore.currentLocale
    }

    @JvmStatic
    fun updateLocale(context: Context, index: Int): Locale {
        LanguageStorage.saveLanguageIndex(context, index)
        applyLocale(context)
        return ActivityTabStore.currentLocale
    }
}
