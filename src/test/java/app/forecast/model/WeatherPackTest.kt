package app.forecast.model

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import weatherserver.WeatherStubServer
import java.io.File

/** Job 5: from the app's start (the real MyApp), the weather resource pack downloads from the resource server and unpacks. */
@RunWith(RobolectricTestRunner::class)
class WeatherPackTest {
    companion object {
        private lateinit var server: WeatherStubServer

        /** Runs before Android creates MyApp: the resource server is a host, here its loopback stand-in. */
        @JvmStatic @BeforeClass
        fun pointAtTheStandIn() {
            System.setProperty("robolectric.bindRealServices", "true") // as AppStartTest: Firebase sessions binds its service
            server = WeatherStubServer()
            WeatherResDownloader.resourceHost = server.url()
        }

        @JvmStatic @AfterClass
        fun stop() {
            System.clearProperty("robolectric.bindRealServices")
            WeatherResDownloader.resourceHost = "https://resource.example/"
            server.close()
        }
    }

    @Test
    fun theAppsStartDownloadsAndUnpacksThePack() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val art = File(context.filesDir, "weather_res_ver/2/sunny/bg.png")
        val deadline = System.currentTimeMillis() + 60_000
        while (!art.exists() && System.currentTimeMillis() < deadline) Thread.sleep(100)
        assertEquals("placeholder", art.readText())
    }
}
