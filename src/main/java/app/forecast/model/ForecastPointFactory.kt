/*
 * Builds the ordered list of ForecastLinePoint items that the forecast line draws, plus a fixed
 * placeholder list of the same shape. buildLinePoints maps each hourly entry to a type 0 point.
 * Then, for up to the first two daily entries, it passes the sunrise and sunset times to
 * insertSunEvent. insertSunEvent changes the list in place and expects it to be ascending by
 * realTime. Each insertion therefore sees the points added before it.
 */
package app.forecast.model

import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.core3.AppContext
import app.math.NumberRounder
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

// Fixed sample points: hours 6-7, sunrise, hours 8-23 with sunset after 19, then hours 0-5
fun buildPlaceholderPoints(): List<ForecastLinePoint> {
    val result = ArrayList<ForecastLinePoint>()
    for (i in 0 until 2) {
        result.add(ForecastLinePoint(DrawableIds.ic_forecast_night, "${6 + i}", 0L, StringDecoder.decode("", ""), "", "", "", 0))
    }
    // The sunrise placeholder (type 1) follows the points for hours 6 and 7 and has no hour text.
    result.add(ForecastLinePoint(DrawableIds.ic_sunrise, StringDecoder.decode("", ""), 0L, AppContext.appContext.getString(ResourceIds.sunrise), "", "", "", 1))
    for (i in 0 until 16) {
        val h = 8 + i
        result.add(ForecastLinePoint(DrawableIds.ic_forecast_day, "$h", 0L, StringDecoder.decode("", ""), "", "", "", 0))
        // A sunset point (type 2) goes right after hour 19. The list ends with 2 + 1 + 16 + 1 + 6
        // = 26 points.
        if (h == 19) {
            result.add(ForecastLinePoint(DrawableIds.ic_sunset, "$h", 0L, AppContext.appContext.getString(ResourceIds.sunset), "", "", "", 2))
        }
    }
    for (i in 0 until 6) {
        result.add(ForecastLinePoint(DrawableIds.ic_forecast_night, "$i", 0L, StringDecoder.decode("", ""), "", "", "", 0))
    }
    return result
}

fun buildLinePoints(weatherInfo: WeatherInfo): MutableList<ForecastLinePoint>? {
    // Missing hourly data returns null. An hourly object whose list is null also ends up null,
    // through the ?.map below.
    val hourly = weatherInfo.hourlyWeather ?: return null
    // Only the first two daily entries supply sun events. insertSunEvent drops any event that
    // falls outside the hourly span.
    val days = weatherInfo.dailyWeather?.list?.take(2)
    // chanceOfRain is pop scaled to a whole percentage. A value that comes out as 0 or less
    // becomes an empty string, so no rain text is shown.
    val list = hourly.list?.map {
        ForecastLinePoint(
            iconId = ThemeColors.resolveIconColor(it.weatherCode, it.dayOrNight),
            hourTimeText = TemperatureFormatter.formatTime(
                it.realTime, hourly.timezone
            ),
            realTime = it.realTime,
            dateText = DateFormatUtils.formatFull(it.realTime, timeZone = hourly.timezone),
            tempText = TemperatureFormatter.formatTemp(it.temperatureRounded),
            weatherDes = ThemeColors.getThemeLabel(
                AppContext.appContext,
                it.weatherCode,
                it.dayOrNight
            ),
            chanceOfRain = (NumberRounder.roundTo(it.pop, 2) * 100).roundToInt().let { pop ->
                if (pop > 0) "$pop" else ""
            },
            type = 0
        )
    }?.toMutableList()

    if (list != null) {
        days?.forEach {
            insertSunEvent(it.sunriseTs, true, list, hourly.timezone)
            insertSunEvent(it.sunsetTs, false, list, hourly.timezone)
        }
    }
    return list
}

private fun insertSunEvent(
    timestamp: Long,
    isSunrise: Boolean,
    list: MutableList<ForecastLinePoint>,
    zoneId: String?
) {
    // Skips events before the first point or at or after the last one. On an empty list both
    // bounds become 0, so every timestamp returns here. On an ascending list, passing this check
    // means the search below finds a slot.
    if (timestamp < (list.firstOrNull()?.realTime ?: 0L) || timestamp >= (list.lastOrNull()?.realTime
            ?: 0L)
    ) return
    // Finds the point just before the event. For example, with points at 1000, 4600 and 8200 and
    // an event at 5000, splitIndex is 1.
    val splitIndex = (0 until list.size - 1).find {
        list[it].realTime <= timestamp && timestamp < list[it + 1].realTime
    } ?: -1
    val anchor = list[splitIndex]
    val iconId = if (isSunrise) DrawableIds.ic_sunrise else DrawableIds.ic_sunset
    val text = AppContext.appContext.getString(
        if (isSunrise) ResourceIds.sunrise else ResourceIds.sunset
    )
    val type = if (isSunrise) 1 else 2
    val item = ForecastLinePoint(
        iconId = iconId,
        hourTimeText = TemperatureFormatter.formatTime(timestamp, zoneId),
        realTime = timestamp,
        dateText = DateFormatUtils.formatFull(timestamp, timeZone = zoneId),
        tempText = text,
        weatherDes = text,
        chanceOfRain = "",
        type = type
    )
    // realTime is compared in seconds. An event less than 60 seconds after its anchor replaces the
    // anchor; a later event is inserted after it. With the anchor at 3600, 3630 replaces it and
    // 3700 lands at index 2.
    if (timestamp - anchor.realTime < TimeUnit.MINUTES.toSeconds(1)) {
        list.removeAt(splitIndex)
        list.add(splitIndex, item)
    } else {
        list.add(splitIndex + 1, item)
    }
}
