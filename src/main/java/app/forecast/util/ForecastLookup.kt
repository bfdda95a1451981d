/*
 * Looks up table entries that describe an HrvData record. Each find function builds an index code
 * from the record's rounded values, then returns the first StressIntervalInfo in the matching list
 * whose levelList contains that code. The other functions return item or window lists chosen by
 * the record's copy-writing fields. ForecastLookup forwards to these functions with the record
 * first. Its gender and age arguments fill the dayCode and marker or barometricPressure slots, in
 * that order.
 */
package app.forecast.util

import android.content.Context
import app.bean.HrvData
import app.bean.StressIntervalInfo
import app.device.ZoneLevelFactory
import app.table.DailyTable
import app.table.HourlyTable
import app.table.TableLookup
import app.util.CacheUtils
import kotlin.math.roundToInt

fun HrvData.getDailyForecasts(context: Context): List<Int> {
    return TableLookup.dailyItems(context, bodyConditionCopyWriting)
}

fun HrvData.findHourlyForecast(context: Context, dayCode: Int, marker: Int): StressIntervalInfo? {
    // energy and recovery are rounded to the nearest integer before indexing, with halves rounded
    // up. For example, 62.5 becomes 63.
    val exclude =
        TableLookup.hourlyIndex(
            dayCode,
            marker,
            energy.roundToInt(),
            recovery.roundToInt()
        ).code()
    // Returns null when no entry's levelList holds the code.
    return getHourlyList(context, dayCode, marker).find { exclude in it.levelList }
}

fun getHourlyList(context: Context, dayCode: Int, marker: Int): List<StressIntervalInfo> {
    return TableLookup.hourlyList(context, dayCode, marker)
}

fun HrvData.findDailyForecast(context: Context, dayCode: Int, barometricPressure: Int): StressIntervalInfo? {
    // These locals shadow the record's properties with rounded copies, and the index uses those
    // copies.
    val minValue = minValue.roundToInt()
    val maxValue = maxValue.roundToInt()
    val list = getDailyList(context, dayCode, barometricPressure)
    val code = DailyTable.index(dayCode, barometricPressure, minValue, maxValue).code()
    return list.find { code in it.levelList }
}

fun getDailyList(context: Context, dayCode: Int, barometricPressure: Int): List<StressIntervalInfo> {
    return DailyTable.list(context, dayCode, barometricPressure)
}


fun HrvData.findCurrentDayItem(): StressIntervalInfo? {
    val list = getCurrentList()
    // Both ends of the range are inclusive. For example, a level of 3 matches an item with
    // minValue 3 and maxValue 5. The level is recomputed for each item.
    return list.find {
        val minValue = it.minValue
        val maxValue = it.maxValue
        val currentHour = getCurrentHour()
        currentHour in minValue..maxValue
    }
}

fun getCurrentList(): List<StressIntervalInfo> {
    // Uses CacheUtils.appContext instead of a context passed in by the caller.
    return ZoneLevelFactory.buildLevelsSetC(CacheUtils.appContext)
}

/**
 * Returns the level HourlyTable assigns to stress. findCurrentDayItem and getHourlyWindow both
 * depend on it.
 */
fun HrvData.getCurrentHour(): Int {
    return HourlyTable.levelOf(stress)
}

fun HrvData.getDailyWindow(context: Context): List<Int> {
    return DailyTable.items(context, healthCopyWriting)
}

fun HrvData.getHourlyWindow(context: Context): List<Int> {
    return HourlyTable.window(context, spareCopyWriting, getCurrentHour())
}

/** The HRV, stress and energy results of a record, for callers that name the record first. */
object ForecastLookup {
    fun getDailyForecasts(data: HrvData, context: Context) = data.getDailyForecasts(context)
    fun findHourlyForecast(data: HrvData, context: Context, gender: Int, age: Int) = data.findHourlyForecast(context, gender, age)
    fun getHourlyList(context: Context, gender: Int, age: Int) = app.forecast.util.getHourlyList(context, gender, age)
    fun findDailyForecast(data: HrvData, context: Context, gender: Int, age: Int) = data.findDailyForecast(context, gender, age)
    fun getDailyList(context: Context, gender: Int, age: Int) = app.forecast.util.getDailyList(context, gender, age)
    fun findCurrentDayItem(data: HrvData) = data.findCurrentDayItem()
    fun getCurrentList() = app.forecast.util.getCurrentList()
    fun getCurrentHour(data: HrvData) = data.getCurrentHour()
    fun getDailyWindow(data: HrvData, context: Context) = data.getDailyWindow(context)
    fun getHourlyWindow(data: HrvData, context: Context) = data.getHourlyWindow(context)
}
