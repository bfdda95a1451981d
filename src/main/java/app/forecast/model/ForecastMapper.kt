/*
 * Builds daily forecast rows for a city. toForecastList maps each entry of
 * WeatherInfo.dailyWeather into a MainWeatherDailyForecast, taking converted temperatures and the
 * unit label from TemperatureFormatter, and weekday and date text from formatDate and format in
 * the forecast's zone; createEmptyForecasts yields placeholder rows with zero temperatures and
 * fixed icons.
 */
package app.forecast.model

import app.attrs.ArrayRes
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.core3.AppContext

/**
 * Returns null when dailyWeather or its list is null; minTemp and maxTemp keep the unconverted
 * rounded values while tempRange holds the converted ones.
 */
fun WeatherInfo.toForecastList(): List<MainWeatherDailyForecast>? {
    return dailyWeather?.list?.mapIndexed { index, forecast ->
        val minTemp = TemperatureFormatter.convertTemp(forecast.minTempRounded)
        val maxTemp = TemperatureFormatter.convertTemp(forecast.maxTempRounded)
        // If convertTemp yields 12 and 20, the range reads 12 ~ 20 followed by a space and the
        // unit label from getUnitStr.
        val tempRange = buildString {
            append(minTemp)
            append(" ~ ")
            append(maxTemp)
            append(" ")
            append(TemperatureFormatter.getUnitStr())
        }
        // Labels depend only on position: indexes 0 and 1 get today and tomorrow whatever their
        // timestamps, and later rows get the short weekday in the forecast zone.
        MainWeatherDailyForecast(
            week = when (index) {
                0 -> AppContext.appContext.getString(ResourceIds.today)
                1 -> AppContext.appContext.getString(ResourceIds.tomorrow)
                else -> formatDate(
                    s = forecast.time,
                    context = AppContext.appContext,
                    timeZone = dailyWeather?.timezone
                )
            },
            weekFull = formatDate(
                s = forecast.time,
                context = AppContext.appContext,
                timeZone = dailyWeather?.timezone,
                isFullName = true
            ),
            weatherIcon = ThemeColors.resolveColor(forecast.weatherCode, forecast.dayOrNight),
            minTemp = forecast.minTempRounded,
            maxTemp = forecast.maxTempRounded,
            tempRange = tempRange,
            weatherDes = ThemeColors.getThemeLabel(
                AppContext.appContext,
                forecast.weatherCode,
                forecast.dayOrNight
            ),
            dateText = format(
                s = forecast.time,
                pattern = DEFAULT_FORMAT,
                timeZone = dailyWeather?.timezone
            )
        )
    }
}

fun createEmptyForecasts(): List<MainWeatherDailyForecast> {
    return buildList {
        val weekdayArray = AppContext.appContext.resources.getStringArray(
            ArrayRes.weekNames
        )
        val indexList = listOf(
            DrawableIds.emptyDayIcon,
            DrawableIds.emptyDayIcon,
            DrawableIds.emptyDayIcon,
            DrawableIds.emptyDayIconFourth,
            DrawableIds.emptyDayIconFifth,
            DrawableIds.emptyDayIconSixth,
            DrawableIds.emptyDayIconSeventh
        )
        // Each weekday-array entry gets one row and reads indexList at the same index, so the
        // array must have at most seven entries; rows past the first two are labelled in array
        // order, not relative to today.
        for (index in weekdayArray.indices) {
            add(
                MainWeatherDailyForecast(
                    week = when (index) {
                        0 -> AppContext.appContext.getString(ResourceIds.today)
                        1 -> AppContext.appContext.getString(ResourceIds.tomorrow)
                        else -> weekdayArray[index]
                    },
                    weekFull = "",
                    minTemp = 0,
                    maxTemp = 0,
                    tempRange = StringDecoder.decode("", ""),
                    weatherDes = "",
                    dateText = "",
                    weatherIcon = indexList[index]
                )
            )
        }
    }
}
