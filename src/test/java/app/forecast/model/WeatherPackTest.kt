package app.forecast.model


import app.core3.AppContext
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import weatherserver.WeatherStubServer
import java.io.File

/** Job 5: the weather resource pack downloads from the resource server and unpacks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherPackTest {
    private lateinit var server: WeatherStubServer

    @Before
    fun setUp() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())   // as MyApp does at the start
        server = WeatherStubServer()
        WeatherResDownloader.resourceHost = server.url()
    }

    @After
    fun tearDown() {
        WeatherResDownloader.resourceHost = "https://resource.example/"
        server.close()
    }

    @Test
    fun thePackDownloadsAndUnpacks() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        WeatherResDownloader.preDownloadResZip(context)
        val art = File(context.filesDir, "weather_res_ver/2/sunny/bg.png")
        val deadline = System.currentTimeMillis() + 10_000
        while (!art.exists() && System.currentTimeMillis() < deadline) Thread.sleep(100)
        assertEquals("placeholder", art.readText())
    }
}
