package app.locale

import app.language.ActivityTabStore
import java.util.Locale

/** The language codes of the app's language list. */
object LanguageCodes {
    /** The code the list keeps for [locale], e.g. "de" or "zh_CN". */
    fun code(locale: Locale): String = ActivityTabStore.toLanguageCode(locale)
}
