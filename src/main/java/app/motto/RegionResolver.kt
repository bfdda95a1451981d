/*
 * Picks which day a motto follows based on the user's country: NextDay for countries in one list,
 * PreviousDay for countries in another, and CurrentDay otherwise. The country comes from the first
 * locale of the system resources. It falls back to the app's current tab locale or the JVM
 * default, and ends up as an empty string when none is known.
 */
package app.motto

import android.content.res.Resources
import android.text.TextUtils
import app.attrs.StringDecoder
import app.steps.AppLogger
import app.steps.StepUtils
import weekday.CurrentDay
import weekday.NextDay
import weekday.PreviousDay
import app.language.ActivityTabStore
import androidx.core.os.ConfigurationCompat as ConfigLocales
import week.DayOfWeekSource
import java.util.Locale

object RegionResolver {

    /**
     * createStyle checks this list before previousDayCountries, so a code that appears in both
     * lists yields NextDay.
     */
    private val nextDayCountries: List<String> = listOf(
        StringDecoder.decode(
            "",
            ""
        ),
        StringDecoder.decode(
            "",
            ""
        ),
        StringDecoder.decode(
            "",
            ""
        ),
        StringDecoder.decode("", "")
    )

    private val previousDayCountries: List<String> = listOf(
        StringDecoder.decode(
            "",
            ""
        ),
        StringDecoder.decode(
            "",
            ""
        ),
        StringDecoder.decode(
            "",
            ""
        )
    )

    /**
     * An empty system country, including one left empty after an exception, triggers the locale
     * fallback.
     */
    private fun getCountry(): String {
        var country = getSystemCountry()
        val isEmpty = TextUtils.isEmpty(country)
        if (isEmpty) {
            country = getLocaleCountry()
        }
        return country
    }

    /**
     * ActivityTabStore.currentLocale takes precedence over Locale.getDefault; a null or empty
     * country gives "".
     */
    private fun getLocaleCountry(): String {
        val country: String?
        var locale: Locale? = ActivityTabStore.currentLocale
        if (locale == null) {
            locale = Locale.getDefault()
        }
        country = if (locale != null) locale.country else null
        return if (!TextUtils.isEmpty(country)) country as String else ""
    }

    private fun getSystemCountry(): String {
        var country: String? = ""
        try {
            // Resources.getSystem reflects the device configuration, not a locale the app may have
            // applied to its own resources.
            val systemAssets = Resources.getSystem().configuration
            val locales = ConfigLocales.getLocales(systemAssets)
            if (locales.size() > 0) {
                val localeSub = locales.get(0)
                country = if (localeSub != null) localeSub.country else null
                if (!TextUtils.isEmpty(country)) {
                    return country!!
                }
                return ""
            }
        } catch (e: Exception) {
            // Errors are only printed; the method then returns "", which lets getCountry fall
            // back.
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Logs the resolved country when logging is enabled, then returns a new day-source instance on
     * each call.
     */
    fun createStyle(): DayOfWeekSource {
        val nextDay: DayOfWeekSource
        val country = getCountry()

        if (StepUtils.isLoggingEnabled()) {
            AppLogger.logError(
                StringDecoder.decode(
                    "",
                    ""
                ), ""
                        + country
            )
        }

        val objs: List<String?> = nextDayCountries
        if (objs.contains(country)) {
            nextDay = NextDay()
        } else {
            val objs2: List<String?> = previousDayCountries
            nextDay = if (objs2.contains(country)) {
                PreviousDay()
            } else {
                CurrentDay()
            }
        }
        return nextDay
    }
}
