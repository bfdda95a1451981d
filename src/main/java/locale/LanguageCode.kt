package locale

import java.util.Locale

/** The language code of a locale ("en", "de", ...). */
fun languageCode(locale: Locale): String = locale.language
