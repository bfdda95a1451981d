package region

import java.util.Locale

/** The region (country code) a locale belongs to, as the splash compares it with the mottos' region. */
object ContextRegion {
    fun get(locale: Locale): String = locale.country
}
