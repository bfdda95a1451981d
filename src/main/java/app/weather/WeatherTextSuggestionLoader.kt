/*
 * Loads the cached city, then that city's cached weather, and writes the city name, a header
 * derived from the daily weather, and the outdoor-activity suggestion text into three states in
 * that order.
 */
package app.weather

import android.content.Context
import androidx.compose.runtime.MutableState
import app.forecast.model.IndexLevelLookup
import app.forecast.model.WeatherHeaderMapper
import app.forecast.model.WeatherRepository

class WeatherTextSuggestionLoader(
    private val context: Context,
    private val useEnglishName: MutableState<String>,
    private val activityPhotoUrl: MutableState<Any>,
    private val cityName: MutableState<String>,
) {
    suspend operator fun invoke() {
        val city = WeatherRepository.instance.loadCachedCity()
        // orEmpty turns a null city or name into an empty string.
        writeText(useEnglishName, city?.cityName.orEmpty())

        val cachedWeather = WeatherRepository.instance.loadCachedWeather(city)
        val daily = cachedWeather?.currentWeather?.dailyWeather
        // If no cached daily weather is found, the trigger state is given null.
        setTrigger(activityPhotoUrl, daily?.let(WeatherHeaderMapper::toDailyHeaderInfo))

        val weatherTextSuggestion = daily
            ?.let(IndexLevelLookup::findLevelItems)
            ?.firstOrNull { it.type == "suggest_outdoor_activities" }

        // When no item has the type "suggest_outdoor_activities" or its textId is null, cityName
        // is left untouched.
        val text = weatherTextSuggestion?.textId
        if (text != null) {
            writeTextValue(cityName, context.getString(text))
        }
    }
}
