package app.forecast.model

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import weather.forecast.CityForecast
import weather.forecast.ForecastItem
import weather.forecast.HourlyWeather
import weather.forecast.HourlyWeatherData

/**
 * The hourly row of the weather page: one point an hour with the rain chance in percent, and
 * today's sunrise and sunset (times in seconds) put in between the hours they fall in, or in
 * place of an hour they fall within a minute of.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForecastPointsTest {
    @Before
    fun setUp() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext<Application>())
        TemperatureFormatter.getCache(4096)
    }

    private fun points(sunrise: Long, sunset: Long): List<ForecastLinePoint> {
        val hours = (1..4).map { HourlyWeatherData(temperature = 20.0, realTime = it * 3600L, pop = 0.25) }
        val day = ForecastItem(sunriseTs = sunrise, sunsetTs = sunset)
        val info = WeatherInfo(null, HourlyWeather(hours.toMutableList(), "0"), CityForecast("0", listOf(day)), 0L)
        return buildLinePoints(info)!!
    }

    @Test
    fun sunriseGoesBetweenItsHoursAndSunsetReplacesTheHourItFallsOn() {
        val list = points(sunrise = 5400L, sunset = 3 * 3600L + 30)
        assertEquals(listOf(0, 1, 0, 2, 0), list.map { it.type })
        assertEquals(listOf(3600L, 5400L, 7200L, 10830L, 14400L), list.map { it.realTime })
        assertEquals("25", list.first().chanceOfRain)
    }
}
