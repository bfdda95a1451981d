/*
 * Keeps the selected temperature unit and formats values with it. The init block loads the unit
 * from AppSettings4.pageSize or, when none is stored, picks one from the device region and
 * persists it; afterwards every conversion and label reads the unit at call time from the
 * in-memory map, which getCache updates together with the stored setting.
 */
package app.forecast.model

import app.attrs.StringDecoder
import app.core3.AppContext
import app.settings2.AppSettings4
import analytics.device.DeviceInfo
import app.language.ActivityTabStore

object TemperatureFormatter {
    // Key 4096 holds the selected temperature unit (4096 or 4097)
    private val cache = mutableMapOf(
        4096 to 4096
    )

    init {
        val cachedUnit = AppSettings4.pageSize
        // -1 means no unit has been stored yet
        if (cachedUnit == -1) {
            val default = StringDecoder.decode(
                "",
                ""
            )
            // When the region code equals the decoded constant, unit 4097 is chosen and saved
            // through getCache; otherwise 4096 is.
            if (default == DeviceInfo.getRegionCode(AppContext.appContext)) {
                getCache(4097)
            } else {
                getCache(4096)
            }
        } else {
            cache.put(4096, cachedUnit)
        }
    }

    fun formatTemp(temp: Int?): String {
        return "${convertTemp(temp)}${getUnitStr()}"
    }

    fun getTemperatureUnit(): Int = getCached(4096)

    fun getUnitStr(): String = AppContext.appContext.getTempUnitName(getTemperatureUnit())

    /**
     * A null temperature or an unknown unit yields 0.
     */
    fun convertTemp(temp: Int?): Int {
        return when (getTemperatureUnit()) {
            4096 -> temp?.let { TempConverter.fromCelsius(it) }
            4097 -> temp?.let { TempConverter.fromFahrenheit(it) }
            else -> null
        } ?: 0
    }

    fun formatTime(timestamp: Long, timeZone: String?): String {
        return formatTimestamp(
            timestamp,
            StringDecoder.decode("", ""),
            timeZone,
            ActivityTabStore.currentLocale
        )
    }

    /**
     * The !! cannot fail for key 4096, which is seeded at construction and never removed.
     */
    fun getCached(key: Int): Int = cache[key]!!

    fun getCache(value: Int) {
        this.cache.put(4096, value)
        AppSettings4.pageSize = value
    }
}
