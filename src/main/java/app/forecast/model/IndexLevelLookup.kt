/*
 * Maps a current reading to helpful-info items. The reading's weatherCode selects a table,
 * possibly through an alias. Its temperatureRounded value, passed through
 * TempConverter.fromCelsius, picks one of five level labels. The table is looked up by alias and
 * then by label.
 */
package app.forecast.model

import android.util.Log
import app.attrs.StringDecoder
import app.steps.AppSettings
import weather.forecast.CurrentInfo

@JvmField
val KEY_TYPE = StringDecoder.decode("", "")
@JvmField
val KEY_LEVEL = StringDecoder.decode("", "")
@JvmField
val KEY_FALLBACK = StringDecoder.decode("", "")
@JvmField
val LEVEL_GOOD = StringDecoder.decode("", "")
@JvmField
val LEVEL_MODERATE = StringDecoder.decode("", "")
@JvmField
val LEVEL_UNHEALTHY = StringDecoder.decode("", "")
@JvmField
val LEVEL_SEVERE = StringDecoder.decode("", "")
@JvmField
val LEVEL_HAZARDOUS = StringDecoder.decode("", "")

fun findLevelItems(airQuality: CurrentInfo): List<WeatherHelpfulInfoItem>? {
    // A null or empty code returns null before any lookup.
    val type = airQuality.weatherCode?.ifEmpty { null } ?: return null
    val value = airQuality.temperatureRounded
    // Codes that match no branch are used unchanged as the table key.
    val alias = when (type) {
        StringDecoder.decode("", "") -> StringDecoder.decode("", "")
        StringDecoder.decode("", "") -> StringDecoder.decode("", "")
        StringDecoder.decode("", "") -> StringDecoder.decode("", "")
        StringDecoder.decode("", "") -> StringDecoder.decode("", "")
        StringDecoder.decode("", "") -> StringDecoder.decode("", "")
        StringDecoder.decode("", "") -> StringDecoder.decode("", "")
        StringDecoder.decode("", "") -> StringDecoder.decode("", "")
        else -> type
    }
    // Any exception from the conversion or the lookup is logged only when logging is on, and the
    // function then returns null.
    try {
        val label = toLevelLabel(value)
        return TypeTable.INSTANCE.getTable()[alias]?.let {
            // If the label has no entry, a second, fixed key in the same table is tried. If both
            // are missing, the result is null.
            it[label] ?: it[StringDecoder.decode("", "")]
        }
    } catch (e: Exception) {
        if (AppSettings.isLogEnabled()) {
            Log.e(StringDecoder.decode("", ""), "$e ", e)
        }
    }
    return null
}

/**
 * Bands are checked in order: 0 or below, up to 10, up to 20, below 30, then the rest. For
 * example, 25 gives LEVEL_SEVERE and 30 gives LEVEL_HAZARDOUS.
 */
private fun toLevelLabel(value: Int): String {
    val normalized = TempConverter.fromCelsius(value)
    return when {
        normalized <= 0 -> LEVEL_GOOD
        normalized <= 10 -> LEVEL_MODERATE
        normalized <= 20 -> LEVEL_UNHEALTHY
        normalized < 30 -> LEVEL_SEVERE
        else -> LEVEL_HAZARDOUS
    }
}
