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

fun HrvData.getDailyForecasts(context: Context): List<StressIntervalInfo> {
    return TableLookup.dailyItems(context, bodyConditionCopyWriting)
}

fun HrvData.findHourlyForecast(context: Context, dayCode: Int, marker: Int): StressIntervalInfo? {
    val exclude =
        TableLookup.hourlyIndex(
            dayCode,
            marker,
            energy.roundToInt(),
            recovery.roundToInt()
        ).code()
    return getHourlyList(context, dayCode, marker).find { exclude in it.levelList }
}

fun getHourlyList(context: Context, dayCode: Int, marker: Int): List<StressIntervalInfo> {
    return TableLookup.hourlyList(context, dayCode, marker)
}

fun HrvData.findDailyForecast(context: Context, dayCode: Int, barometricPressure: Int): StressIntervalInfo? {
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
    return list.find {
        val minValue = it.minValue
        val maxValue = it.maxValue
        val currentHour = getCurrentHour()
        currentHour in minValue..maxValue
    }
}

fun getCurrentList(): List<StressIntervalInfo> {
    return ZoneLevelFactory.buildLevels(CacheUtils.appContext)
}

fun HrvData.getCurrentHour(): Int {
    return HourlyTable.levelOf(stress)
}

fun HrvData.getDailyWindow(context: Context): List<StressIntervalInfo> {
    return DailyTable.items(context, healthCopyWriting)
}

fun HrvData.getHourlyWindow(context: Context): List<StressIntervalInfo> {
    return HourlyTable.window(context, spareCopyWriting, getCurrentHour())
}
