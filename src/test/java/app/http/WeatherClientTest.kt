package app.http

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import cipher.CipherHelper
import kotlinx.coroutines.runBlocking
import network.ApiException
import network.ServerConfig
import network.api.ApiClient
import network.api.ClientInfo
import network.api.PlaceInfo
import network.api.TextCodec
import network.api.WeatherApiConfig
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import weatherserver.WeatherStubServer

/**
 * The weather client against the weather server's stand-in: the signed, encoded request for a
 * place and the four records read from the answers; a server that is down gives the client's
 * error, and the next request succeeds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherClientTest {
    private lateinit var server: WeatherStubServer
    private lateinit var client: WeatherClient
    private val london = PlaceInfo("London", "England", "GB", 51.5, -0.12)
    private val info = object : ClientInfo {
        override fun getApiKey() = "key"
        override fun getDeviceId() = "en"
        override fun getPlatform() = "android"
        override fun getAppVersion() = "1"
    }

    @Before
    fun setUp() {
        server = WeatherStubServer()
        ServerConfig.weatherServerUrl = server.url()
        val context = ApplicationProvider.getApplicationContext<Application>()
        val codec = object : TextCodec {
            override fun encode(input: String) = CipherHelper.encode(context, input)
            override fun decode(input: String) = CipherHelper.decode(context, input)
        }
        client = WeatherClient(ApiClient(context, codec, info), ServerConfig(WeatherApiConfig()))
    }

    @After
    fun tearDown() {
        ServerConfig.weatherServerUrl = null
        server.close()
    }

    @Test
    fun readsTheFourRecordsOfThePlaceAsked() = runBlocking {
        val current = client.fetchCurrentWeather(london).currentInfo!!
        assertEquals("London", current.cityName)
        assertEquals(11, current.temperatureRounded)
        val days = client.fetchDayWeather(london)
        assertEquals("Europe/London", days.timezone)
        assertEquals(7, days.list!!.size)
        assertEquals(13, days.list!![0].maxTempRounded)
        assertEquals(24, client.fetchHourWeather(london).list!!.size)
        assertEquals(12, client.fetchTomorrowWeather(london).tomorrowWeatherInfo!!.maxTempRounded)
        assertEquals(4, server.requests().size)
        assertTrue(server.requests().all { it.startsWith("/v1/step5/platform/") })
    }

    @Test
    fun aServerThatIsDownFailsAndTheRetrySucceeds() = runBlocking {
        server.failNext(1)
        try {
            client.fetchCurrentWeather(london)
            fail("the request should fail")
        } catch (e: ApiException) {
            assertEquals(503, e.httpCode)
        }
        assertEquals("London", client.fetchCurrentWeather(london).currentInfo!!.cityName)
    }

    @Test
    fun aSuccessAnswerWhoseRecordCannotBeReadFails() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // the answer keeps the success code, but its data is a list where a record is read
        val codec = object : TextCodec {
            override fun encode(input: String) = CipherHelper.encode(context, input)
            override fun decode(input: String) = JSONObject(CipherHelper.decode(context, input)).put("data", JSONArray()).toString()
        }
        try {
            WeatherClient(ApiClient(context, codec, info), ServerConfig(WeatherApiConfig())).fetchCurrentWeather(london)
            fail("the request should fail")
        } catch (e: ApiException) {
            assertEquals(0, e.businessCode)
        }
    }
}
