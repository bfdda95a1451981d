/*
 * Loads the weather for one city and prefers values cached in AppSettings4 flows over network
 * calls. fetchWeather runs on the IO dispatcher and works in steps. First refreshCityIfStale picks
 * the city. Then loadCachedWeather reuses a result saved within the same hour for that city.
 * Otherwise fetchCityWeather requests current, hourly and daily data in parallel and adjusts them,
 * and saveWeatherData writes them back under a mutex. The city is stored as JSON in userNameFlow,
 * and the weather, tagged with the city's cacheKey, in userTokenFlow; fetchWeather turns any
 * failure into null.
 */
package app.forecast.model

import android.content.Context
import android.util.Log
import api.ApiService
import app.attrs.StringDecoder
import app.feedback.FeedbackLogger
import app.flow2.FlowAwaiter
import app.geo.CityInfo
import app.geo.LocationGeocoder
import app.geo.PermissionUtil
import app.geo.fromJson
import app.geo.toJson
import app.geo.toPlaceInfo
import app.settings2.AppSettings4
import app.steps.AppSettings
import app.util2.DateFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import java.util.Locale

/**
 * Singleton object; instance returns this same object, so all callers share one mutex and one
 * cache.
 */
object WeatherRepository {

    /** The repository, as the weather page and the splash's loaders name it. */
    val instance: WeatherRepository get() = this

    /**
     * Decoded once when the object initializes; only logInfo uses it.
     */
    private val logTag =
        StringDecoder.decode("", "")
    /**
     * Held only by saveWeatherData, so two saves cannot interleave their weather and city writes;
     * the loaders do not take it.
     */
    private val mutex = Mutex()

    // Marks the hours of the first two days that span sunrise or sunset.
    private fun blankBoundaryHours(data: WeatherInfo) {
        // Only the first two daily entries are checked, or fewer if the list is shorter; null
        // daily data leaves the hours untouched.
        val days = data.dailyWeather?.list?.take(2) ?: return

        days.forEach { day ->
            val sunrise = day.sunriseTs
            val sunset = day.sunsetTs

            // Picks the first hour whose interval strictly straddles sunrise, e.g. realTime 1000,
            // forecastTime 4600 and sunrise 3000; an hour starting exactly at sunrise is not
            // marked, and at most one hour per day is.
            data.hourlyWeather?.list?.firstOrNull {
                it.realTime < sunrise && it.forecastTime > sunrise
            }?.dayOrNight = StringDecoder.decode(
                "", ""
            )

            data.hourlyWeather?.list?.firstOrNull {
                it.realTime < sunset && it.forecastTime > sunset
            }?.dayOrNight = StringDecoder.decode(
                "", ""
            )
        }
    }

    // Widens today's temperature range so it covers the current and hourly values.
    private fun adjustDayTemperatures(data: WeatherInfo) {

        val current = data.currentWeather?.currentInfo
        val day1 = data.dailyWeather?.list?.firstOrNull() ?: return
        // Keeps the hours that isSameDay places on the first daily entry's day, in the daily
        // timezone; both times are scaled by 1000 before the comparison.
        val hours1 = data.hourlyWeather?.list?.filter { hour ->
            isSameDay(
                hour.forecastTime * 1000,
                day1.time * 1000,
                data.dailyWeather?.timezone
            )
        }

        val dailyMax = day1.maxTemp
        val dailyMin = day1.minTemp
        val dailyAppMax = day1.appMaxTemp
        val dailyAppMin = day1.appMinTemp

        // Starts from the current temperature, or 0.0 when it is missing, and raises it to the
        // hourly maximum. For example, current 18 and hourly max 22 give 22; with no hours it
        // stays 18.
        val maxTemp = (current?.temperature ?: 0.0).let { base ->
            hours1?.maxOfOrNull { it.temperature }?.let { maxOf(base, it) } ?: base
        }
        val minTemp = (current?.temperature ?: 0.0).let { base ->
            hours1?.minOfOrNull { it.temperature }?.let { minOf(base, it) } ?: base
        }
        val appMaxTemp = (current?.feelsLikeTemp ?: 0.0).let { base ->
            hours1?.maxOfOrNull { it.feelsLikeTemp }?.let { maxOf(base, it) } ?: base
        }
        val appMinTemp = (current?.feelsLikeTemp ?: 0.0).let { base ->
            hours1?.minOfOrNull { it.feelsLikeTemp }?.let { minOf(base, it) } ?: base
        }
        // The daily range is only ever widened, never narrowed. A daily max of 21 with a computed
        // 22 becomes 22, while a computed 20 leaves 21.
        if (maxTemp > dailyMax) {
            if (AppSettings.isLoggingEnabled()) {
                logInfo("hour maxTemp out of day scope, hourMaxTemp: $maxTemp, dayMaxTemp: $dailyMax")
            }
            day1.maxTemp = maxTemp
        }
        if (minTemp < dailyMin) {
            if (AppSettings.isLoggingEnabled()) {
                logInfo("hour minTemp out of day scope, hourMinTemp: $minTemp, dayMinTemp: $dailyMin")
            }
            day1.minTemp = minTemp
        }

        if (appMaxTemp > dailyAppMax) {
            if (AppSettings.isLoggingEnabled()) {
                logInfo("hour appMaxTemp out of day scope, hourAppMaxTemp: $appMaxTemp, dayAppMaxTemp: $dailyAppMax")
            }
            day1.appMaxTemp = appMaxTemp
        }
        if (appMinTemp < dailyAppMin) {
            if (AppSettings.isLoggingEnabled()) {
                logInfo("hour appMinTemp out of day scope， hourAppMinTemp: $appMinTemp, dayAppMinTemp: $dailyAppMin")
            }
            day1.appMinTemp = appMinTemp
        }
        // Copies the widened range into the current conditions so both agree; the feels-like
        // values are not copied.
        current?.maxTemp = day1.maxTemp
        current?.minTemp = day1.minTemp
    }

    /**
     * Uses the decoded pattern in the English locale; the result only goes into feedback log
     * lines.
     */
    private fun formatLoadTime(millis: Long): String {
        val pattern = StringDecoder.decode(
            "", ""
        )
        return DateFormatter.formatDate(millis, pattern, Locale.ENGLISH)
    }

    private fun logInfo(message: String) {
        if (AppSettings.isLoggingEnabled()) {
            Log.i(logTag, message)
        }
    }

    /**
     * Writes to the feedback logger whatever the logging flag says, with every message prefixed by
     * "Weather: ".
     */
    private fun logWeather(msg: String) {
        FeedbackLogger.instance.log(
            "Weather: " + msg
        )
    }

    /**
     * Emits the city's JSON into userNameFlow, where loadCachedCity reads it back; a null city
     * does nothing, and any exception is swallowed.
     */
    suspend fun emitWeatherInfo(cityInfo: CityInfo?) {
        try {
            cityInfo?.let {
                val cityJason = it.toJson()
                val weatherJason = AppSettings4.userNameFlow
                weatherJason.emit(cityJason.toString())
            }
        } catch (_: Exception) {

        }
    }

    suspend fun saveWeatherData(
        weatherInfo: WeatherInfo?, selectedCity: CityInfo?
    ) {
        // The whole save runs under the lock; if either argument is null, nothing is written.
        return mutex.withLock {
            if (selectedCity == null || weatherInfo == null) {
                return@withLock
            }

            try {
                // The record pairs the weather JSON with the city's cacheKey under cityId, which
                // loadCachedWeather matches against.
                val weatherCached = JSONObject()
                weatherCached.put(
                    "weatherInfo",
                    weatherInfo.weatherInfoToJson()
                )
                weatherCached.put(
                    "cityId",
                    selectedCity.cacheKey
                )

                // If this write fails, the city is not emitted and nothing is logged.
                AppSettings4.userTokenFlow.emit(weatherCached.toString())
            } catch (_: Exception) {
                return@withLock
            }

            try {
                // The city is stored only after its weather, so a failed weather write leaves the
                // previous city in place.
                emitWeatherInfo(
                    selectedCity
                )
            } catch (_: Exception) {
                return@withLock
            }

            // Failures while logging are ignored; the data is already saved.
            try {
                logWeather(
                    "loadTime: " + formatLoadTime(
                        weatherInfo.loadTime
                    ) + ", " + weatherInfo.currentWeather?.currentInfo
                )
                logWeather(
                    "loadTime: " + formatLoadTime(
                        selectedCity.loadTime
                    ) + ", " + selectedCity
                )
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Waits for the first value of userNameFlow; a non-String value, an empty string or bad JSON
     * all give null.
     */
    suspend fun loadCachedCity(): CityInfo? = try {
        val cityCached =
            FlowAwaiter.awaitFirst(AppSettings4.userNameFlow) as String
        if (cityCached.isNotEmpty()) {
            cityCached.fromJson()
        } else {
            null
        }
    } catch (_: Exception) {
        null
    }

    /**
     * Returns weather only when the stored cityId equals this city's cacheKey; a missing key makes
     * getString throw, which also yields null.
     */
    suspend fun loadCachedWeather(selectedCity: CityInfo?): WeatherInfo? =
        if (selectedCity == null) {
            null
        } else try {

            val weatherCached =
                FlowAwaiter.awaitFirst(AppSettings4.userTokenFlow) as String

            if (weatherCached.isNotEmpty()) {
                val dataCache = JSONObject(weatherCached)
                if (dataCache.getString("cityId") == selectedCity.cacheKey) {
                    val weatherInfoJson = dataCache.getString(
                        "weatherInfo"
                    )
                    weatherInfoJson.parseWeatherInfo()
                } else {
                    null
                }
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }

    suspend fun refreshCityIfStale(
        context: Context, now: Long
    ): CityInfo? {
        val cachedCity = loadCachedCity()
        return try {
            val ctx = context.applicationContext
            // With no cached city, a loadTime of 0 is compared. A city loaded on the same day is
            // reused without checking permission.
            if (isSameDay(cachedCity?.loadTime ?: 0L, now, null)) {
                return cachedCity
            }
            // Without location permission, the cached city is kept, even if it is null.
            if (!PermissionUtil.hasPermission(
                    ctx
                )
            ) {
                return cachedCity
            }
            // Asks the geocoder for a single location; an empty result falls back to the cached
            // city.
            val freshResult = LocationGeocoder.findLocations(
                ctx, 1
            )
            if (freshResult.isNotEmpty())
                freshResult.firstOrNull()
            else
                cachedCity
        } catch (_: Throwable) {
            // Any failure in the lookup also falls back to the cached city.
            cachedCity
        }
    }

    suspend fun fetchWeather(
        context: Context
    ): WeatherInfo? = withContext(Dispatchers.IO) {
        try {
            // One timestamp serves both the city staleness check and the same-hour check.
            val measureTime = System.currentTimeMillis()
            val cityInfo = refreshCityIfStale(context, measureTime)

            if (cityInfo == null) {
                if (AppSettings.isLoggingEnabled()) {
                    Log.e(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )
                }
                return@withContext null
            }

            val cachedWeather = loadCachedWeather(cityInfo)

            // Cached weather loaded in the same hour as now is returned without a network call;
            // when nothing is cached, a loadTime of 0 is compared.
            if (isSameHour(
                    measureTime,
                    cachedWeather?.loadTime ?: 0L
                )
            ) {
                if (AppSettings.isLoggingEnabled()) {
                    Log.d(
                        StringDecoder.decode(
                            "", ""
                        ), StringDecoder.decode("", "")
                    )
                }
                return@withContext cachedWeather
            }

            if (AppSettings.isLoggingEnabled()) {
                Log.d(
                    StringDecoder.decode(
                        "", ""
                    ), StringDecoder.decode(
                        "", ""
                    )
                )
            }

            // Fetches fresh data, saves it together with the chosen city, and returns the fetched
            // value.
            fetchCityWeather(cityInfo).also {
                saveWeatherData(
                    it, cityInfo
                )
            }
        } catch (cancel: Throwable) {
            if (AppSettings.isLoggingEnabled()) {
                Log.e(
                    StringDecoder.decode("", ""),
                    cancel.toString() + " "
                )
            }
            null
        }
    }

    suspend fun fetchCityWeather(city: CityInfo): WeatherInfo {
        val place = city.toPlaceInfo()
        // The three requests run in parallel; if one throws, coroutineScope cancels the others and
        // rethrows.
        return coroutineScope {
            val currentDeferred = async { ApiService.send(place) }
            val hourlyDeferred = async { ApiService.submit(place) }
            val dailyDeferred = async { ApiService.query(place) }

            val currentWeather = currentDeferred.await()
            val hourlyWeather = hourlyDeferred.await()
            val dailyWeather = dailyDeferred.await()

            // All three parts are required; a null part aborts the fetch with an exception instead
            // of returning partial data.
            if (currentWeather == null || hourlyWeather == null || dailyWeather == null) {
                throw Exception(
                    StringDecoder.decode("", "")
                )
            }
            val weatherData = WeatherInfo(
                currentWeather, hourlyWeather, dailyWeather, System.currentTimeMillis()
            )
            // Sunrise and sunset hours are marked before the temperature widening; loadTime was
            // stamped when the object was built.
            blankBoundaryHours(weatherData)
            adjustDayTemperatures(weatherData)

            weatherData
        }
    }

}
