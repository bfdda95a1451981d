/*
 * Returns the locale held in ActivityTabStore.currentLocale and ignores the passed context.
 */
package app.splash

import android.content.Context
import java.util.Locale
import app.language.ActivityTabStore

object LocaleHelper {

    @JvmStatic
    fun getAppLocale(context: Context): Locale? {
        return ActivityTabStore.currentLocale
    }
}
