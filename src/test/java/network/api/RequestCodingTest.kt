package network.api

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import cipher.CipherHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Requests reach the server the chosen config names, with bodies in the transport encoding. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequestCodingTest {
    @Test
    fun eachConfigResolvesAPathAgainstItsOwnServer() {
        assertEquals("https://weather.service.example/v1/step5/platform/current_weather",
            WeatherApiConfig().sign("v1/step5/platform/current_weather"))
        assertEquals("http://203.0.113.10:1037/v1/a", RemoteApiConfig().sign("/v1/a"))
        assertEquals("http://203.0.113.10:1150/v1/a", LegacyApiConfig().sign("v1/a"))
        assertEquals("https://api.service.example/v1/a", StagingApiConfig().sign("v1/a"))
        assertTrue(RemoteApiConfig().isTestServer)
        assertFalse(WeatherApiConfig().isTestServer)
    }

    @Test
    fun bodiesSurviveTheTransportEncoding() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val body = """{"name":"Zürich","lat":47.37}"""
        val encoded = CipherHelper.encode(context, body)
        assertNotEquals(body, encoded)
        assertFalse(encoded.contains('\n'))
        assertEquals(body, CipherHelper.decode(context, encoded))
    }
}
