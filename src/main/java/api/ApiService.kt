/*
 * Keeps one lazily created WeatherClient, built from ClientProvider's HTTP client and a
 * ServerConfig around a PathResolver. Four suspend calls each pass a PlaceInfo to one fetch method
 * of that client, and each returns null instead of throwing when building the client or fetching
 * fails.
 */
package api

import app.http.WeatherClient
import sdkclient.ClientProvider
import network.api.PlaceInfo
import network.ServerConfig
import weather.forecast.CityForecast
import weather.forecast.CurrentWeather
import weather.forecast.HourlyWeather
import weather.forecast.TomorrowWeather

object ApiService {

    @Volatile
    private var client: WeatherClient? = null

    /**
     * The volatile field is read without locking, then checked again inside synchronized, so two
     * first callers can't both build a client.
     */
    private val instance: WeatherClient
        get() = client ?: synchronized(this) {
            client ?: WeatherClient(
                httpClient = ClientProvider.getClient(),
                pipeline = ServerConfig(PathResolver()),
            ).also { client = it }
        }

    suspend fun send(placeInfo: PlaceInfo): CurrentWeather? = runCatching {
        instance.fetchCurrentWeather(placeInfo)
    }.getOrNull()

    suspend fun query(placeInfo: PlaceInfo): CityForecast? = runCatching {
        instance.fetchDayWeather(placeInfo)
    }.getOrNull()

    suspend fun submit(placeInfo: PlaceInfo): HourlyWeather? = runCatching {
        instance.fetchHourWeather(placeInfo)
    }.getOrNull()

    suspend fun delete(placeInfo: PlaceInfo): TomorrowWeather? = runCatching {
        instance.fetchTomorrowWeather(placeInfo)
    }.getOrNull()
}
