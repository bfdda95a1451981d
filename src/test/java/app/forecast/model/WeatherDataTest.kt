package app.forecast.model


import android.app.Application
import android.content.ContextWrapper
import android.content.res.Resources
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.geo.CityInfo
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import network.ServerConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import weatherserver.WeatherStubServer

/** Job 1/2's data: the weather of a picked city from the weather server, today's range widened to the hours. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherDataTest {
    private lateinit var server: WeatherStubServer

    @Before
    fun setUp() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext<Application>())
        server = WeatherStubServer()
        ServerConfig.weatherServerUrl = server.url()
    }

    @After
    fun tearDown() {
        ServerConfig.weatherServerUrl = null
        server.close()
    }

    @Test
    fun aPickedCityGetsItsCurrentHourlyAndDailyWeather() = runBlocking {
        val tokyo = CityInfo(0, "Tokyo", "Tokyo", "Tokyo", "Japan", 35.68, 139.65, "en", "JP")
        val info = WeatherRepository.fetchCityWeather(tokyo)
        assertEquals("Tokyo", info.currentWeather!!.currentInfo!!.cityName)
        assertEquals(24, info.hourlyWeather!!.list!!.size)
        val today = info.dailyWeather!!.list!![0]
        assertTrue(info.hourlyWeather!!.list!!.filter { isSameDay(it.forecastTime * 1000, today.time * 1000, "Asia/Tokyo") }
            .all { it.temperature <= today.maxTemp && it.temperature >= today.minTemp })
        assertEquals(today.maxTemp, info.currentWeather!!.currentInfo!!.maxTemp, 0.0)
    }

    @Test
    fun aServerThatIsDownGivesNoWeather() = runBlocking {
        server.failNext(3)
        val city = CityInfo(0, "London", "London", "England", "UK", 51.5, -0.12, "en", "GB")
        assertTrue(runCatching { WeatherRepository.fetchCityWeather(city) }.isFailure)
    }

    @Test
    fun aDayIsNamedAsItIsInTheCitysTimeZone() {
        // 2024-01-01 22:00 in London, where the device is, is Tuesday 07:00 in Tokyo; the context gives the week's names
        val app = ApplicationProvider.getApplicationContext<Application>()
        val context = object : ContextWrapper(app) {
            override fun getResources() = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
                override fun getStringArray(id: Int) = arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
            }
        }
        val deviceZone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"))
        try {
            val tokyo = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo")).apply { timeInMillis = 1_704_146_400_000L }
            assertEquals("Tue", tokyo.getWeekdayName(context, false))
        } finally {
            TimeZone.setDefault(deviceZone)
        }
    }
}
