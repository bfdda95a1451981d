/*
 * Converts a WeatherInfo to and from a JSONObject, storing each forecast as whatever its own
 * toJson produces and reading it back through fromJson, under keys obtained from
 * StringDecoder.decode. isCache is neither written nor read, so a parsed WeatherInfo always has
 * isCache false.
 */
package app.forecast.model

import app.attrs.StringDecoder
import org.json.JSONObject
import weather.forecast.CityForecast
import weather.forecast.CurrentWeather
import weather.forecast.HourlyWeather

fun String.parseWeatherInfo(): WeatherInfo {
    val jsonObject = JSONObject(this)
    // A section is built only when its key exists; otherwise it stays null rather than becoming an
    // empty object.
    val currentWeather = if (jsonObject.has(StringDecoder.decode("", ""))) {
        val currentWeather = CurrentWeather()
        currentWeather.fromJson(jsonObject.optString(StringDecoder.decode("", "")))
        currentWeather
    } else {
        null
    }
    val hourlyWeather = if (jsonObject.has(StringDecoder.decode("", ""))) {
        val hourlyWeather = HourlyWeather()
        hourlyWeather.fromJson(jsonObject.optString(StringDecoder.decode("", "")))
        hourlyWeather
    } else {
        null
    }
    val dailyWeather = if (jsonObject.has(StringDecoder.decode("", ""))) {
        val dailyWeather = CityForecast()
        dailyWeather.fromJson(jsonObject.optString(StringDecoder.decode("", "")))
        dailyWeather
    } else {
        null
    }
    // A missing or non-numeric load time becomes 0.
    val loadTime = jsonObject.optLong(StringDecoder.decode("", ""), 0)
    return WeatherInfo(currentWeather, hourlyWeather, dailyWeather, loadTime)
}

fun WeatherInfo.weatherInfoToJson(): JSONObject {
    val jsonObject = JSONObject()
    // Null sections are omitted, so parseWeatherInfo finds no key and restores them as null.
    currentWeather?.let {
        jsonObject.put(
            StringDecoder.decode("",""),
            it.toJson()
        )
    }
    hourlyWeather?.let {
        jsonObject.put(
            StringDecoder.decode("",""),
            it.toJson()
        )
    }
    dailyWeather?.let {
        jsonObject.put(
            StringDecoder.decode("",""),
            it.toJson()
        )
    }
    jsonObject.put(StringDecoder.decode("",""),loadTime)
    return jsonObject
}
