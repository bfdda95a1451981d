package app.forecast.model

import app.core3.AppContext
import weather.forecast.CurrentWeather

fun CurrentWeather.toHeaderInfo(): WeatherHeaderInfo {
    val temperatureFormatter = TemperatureFormatter
    return WeatherHeaderInfo(
        weatherDescription = ThemeColors.getThemeLabel(AppContext.appContext, weatherCode, dayOrNight),
        temp = temperatureFormatter.convertTemp(ThemeColors.overrideIntValue(temp)).toString(),
        tempUnit = temperatureFormatter.unitLabel,
        tempRange = "${temperatureFormatter.convertTemp(maxTemp)} ~ ${temperatureFormatter.convertTemp(minTemp)} ${temperatureFormatter.unitLabel}",
        feelsLike = "${temperatureFormatter.convertTemp(feelsLike)}${temperatureFormatter.unitLabel}",
        weatherIcon = ThemeColors.resolveColor(weatherCode, dayOrNight),
        weatherCode = weatherCode,
        dayOrNight = dayOrNight
    )
}

fun CurrentWeather.toDailyHeaderInfo(): WeatherHeaderInfo {
    val temperatureFormatter = TemperatureFormatter
    return WeatherHeaderInfo(
        weatherDescription = ThemeColors.getThemeLabel(AppContext.appContext, weatherCode, dayOrNight),
        temp = temperatureFormatter.convertTemp(ThemeColors.overrideIntValue(temp)).toString(),
        tempUnit = temperatureFormatter.unitLabel,
        tempRange = "${temperatureFormatter.convertTemp(maxTemp)} ~ ${temperatureFormatter.convertTemp(minTemp)} ${temperatureFormatter.unitLabel}",
        feelsLike = "${temperatureFormatter.convertTemp(feelsLike)}${temperatureFormatter.unitLabel}",
        weatherIcon = ThemeColors.resolveTextColor(weatherCode, dayOrNight),
        weatherCode = weatherCode,
        dayOrNight = dayOrNight
    )
}
