/*
 * Derives pulse-zone and HRV views of a HeartRateInfo record. It builds zone markers for the
 * record's age, picks the marker containing its bpm, computes zones off the main thread, and
 * builds an HrvData from its HRV text. ForecastSource forwards to three of these functions with
 * the record as the first argument.
 */
package app.forecast.util

import android.content.Context
import app.bean.BpmIntervalInfo
import app.bean.HrvData
import app.data.HeartRateInfo
import app.device.HeartRateZoneCalculator
import app.device.HrvFactory
import app.device.ZoneMarkerFactory
import app.util.CacheUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun loadForecastList(age: Int): List<BpmIntervalInfo> {
    return ZoneMarkerFactory.buildMarkers(
        CacheUtils.appContext,
        age,
        ZoneMarkerFactory.getRanges()
    )
}

/**
 * The zone calculation runs on Dispatchers.IO, and the caller suspends until it completes.
 */
suspend fun loadWeatherData(data: HeartRateInfo, context: Context) =
    withContext(Dispatchers.IO) {
        HeartRateZoneCalculator.getZones(context, data)
    }


fun HeartRateInfo.getDailyItems(): List<BpmIntervalInfo> {
    return loadForecastList(age)
}


/**
 * Both range ends are inclusive. If no marker contains bpm, the list is built a second time and
 * its last item is returned. An empty list makes last() throw.
 */
fun HeartRateInfo.findCurrentItem(): BpmIntervalInfo {
    return getDailyItems().find {
        bpm in it.minValue..it.maxValue
    } ?: getDailyItems().last()
}

fun HeartRateInfo.toLocation(): HrvData? {
    return createLocation(
        hrvValue,
        hrvRawData,
        gender,
        age,
    )
}

fun createLocation(
    hrvValue: String?,
    hrvRawData: String?,
    gender: Int,
    age: Int,
): HrvData? {
    // A null, empty or whitespace-only hrvValue returns null without calling HrvFactory.
    // hrvRawData is passed on even when it is null.
    return if (!hrvValue.isNullOrBlank()) {
        return HrvFactory.create(
            hrvValue, hrvRawData, gender, age
        )
    } else {
        null
    }
}

/** The pulse range and HRV values of a record, for callers that name the record first. */
object ForecastSource {
    suspend fun loadWeatherData(data: HeartRateInfo, context: Context) = app.forecast.util.loadWeatherData(data, context)
    fun findCurrentItem(data: HeartRateInfo) = data.findCurrentItem()
    fun toLocation(data: HeartRateInfo) = data.toLocation()
}
