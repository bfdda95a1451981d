package app.language

import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import java.util.Locale

/**
 * Gives the catalogue code only when it is enabled, otherwise the default code, e.g.
 * Locale.GERMANY gives "de", or "en" if German is not enabled.
 */
fun Locale.toLanguageCode(): String {
    val code = ActivityTabStore.toLanguageCode(this)
    return if (LocaleManager.isSupportedCode(code)) {
        code
    } else
        ActivityTabStore.defaultLanguage.code
}

fun Resources.setResourcesLocale(newLocale: Locale) {
    val old = configuration.locale
    // Skips the update when nothing changed.
    if (newLocale == old)
        return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        configuration.setLocale(newLocale)
        val lm = LocaleList(newLocale)
        // Also replaces the process-wide default locale list, not just this Resources object.
        LocaleList.setDefault(lm)
        configuration.setLocales(lm)
    } else {
        configuration.setLocale(newLocale)
    }
    updateConfiguration(configuration, displayMetrics)
}
