/*
 * Builds a WeatherHeaderInfo from a CurrentInfo, formatting every temperature through
 * TemperatureFormatter and taking labels and icons from ThemeColors. The two mappers produce
 * identical fields except weatherIcon, which comes from ThemeColors.resolveColor in one and
 * resolveTextColor in the other.
 */
package app.forecast.model

import app.core3.AppContext
import weather.forecast.CurrentInfo

fun CurrentInfo.toHeaderInfo(): WeatherHeaderInfo {
    val temperatureFormatter = TemperatureFormatter
    // Only temp passes the rounded temperature through ThemeColors.overrideIntValue before
    // conversion. tempRange puts max before min with spaces, so converted values 30 and 22 with
    // unit "°C" give "30 ~ 22 °C". feelsLike has no space, giving "25°C".
    return WeatherHeaderInfo(
        weatherDescription = ThemeColors.getThemeLabel(AppContext.appContext, weatherCode, dayOrNight),
        temp = temperatureFormatter.convertTemp(ThemeColors.overrideIntValue(temperatureRounded)).toString(),
        tempUnit = temperatureFormatter.getUnitStr(),
        tempRange = "${temperatureFormatter.convertTemp(maxTempRounded)} ~ ${temperatureFormatter.convertTemp(minTempRounded)} ${temperatureFormatter.getUnitStr()}",
        feelsLike = "${temperatureFormatter.convertTemp(feelsLikeTempRounded)}${temperatureFormatter.getUnitStr()}",
        weatherIcon = ThemeColors.resolveColor(weatherCode, dayOrNight),
        weatherCode = weatherCode,
        dayOrNight = dayOrNight
    )
}

fun CurrentInfo.toDailyHeaderInfo(): WeatherHeaderInfo {
    val temperatureFormatter = TemperatureFormatter
    // Same mapping as toHeaderInfo; only the weatherIcon source differs.
    return WeatherHeaderInfo(
        weatherDescription = ThemeColors.getThemeLabel(AppContext.appContext, weatherCode, dayOrNight),
        temp = temperatureFormatter.convertTemp(ThemeColors.overrideIntValue(temperatureRounded)).toString(),
        tempUnit = temperatureFormatter.getUnitStr(),
        tempRange = "${temperatureFormatter.convertTemp(maxTempRounded)} ~ ${temperatureFormatter.convertTemp(minTempRounded)} ${temperatureFormatter.getUnitStr()}",
        feelsLike = "${temperatureFormatter.convertTemp(feelsLikeTempRounded)}${temperatureFormatter.getUnitStr()}",
        weatherIcon = ThemeColors.resolveTextColor(weatherCode, dayOrNight),
        weatherCode = weatherCode,
        dayOrNight = dayOrNight
    )
}
