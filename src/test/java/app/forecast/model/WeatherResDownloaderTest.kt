package app.forecast.model

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.settings2.AppSettings4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import weatherserver.WeatherStubServer
import java.io.File

/**
 * The weather resource pack when the resource server is down or has gone back a version. Apart
 * from WeatherPackTest, whose app start downloads the pack into the stores these cases fill.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherResDownloaderTest {

    @Test
    fun failedConfigFetchKeepsToTheSavedVersion() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        AppContext.setAppContext(context)
        WeatherStubServer().use { server ->
            // version 2 came before, with its pack; the server is down today
            WeatherResDownloader.resourceHost = server.url()
            server.failNext(100)
            File(context.filesDir, "weather_res_ver/2").mkdirs()
            File(context.filesDir, "weather_res_ver/2/weather_res.zip").writeText("pack")
            runBlocking {
                AppSettings4.regionFlow.emit("{\"ver\":2}")
                AppSettings4.deviceIdFlow.emit("{\"ver\":2}")
                AppSettings4.startTimeFlow.emit(0L)
            }

            WeatherResDownloader.preDownloadResZip(context)
            // the art's path is blank while the download runs
            val deadline = System.currentTimeMillis() + 60_000
            while (runBlocking { WeatherResDownloader.getResFilePath(context, "sunny/bg.png") }.isEmpty() &&
                System.currentTimeMillis() < deadline) Thread.sleep(50)

            // the config alone: the pack of version 2 is already here
            assertEquals(listOf(WeatherStubServer.RESOURCE_PATH + "weather_res_config"), server.requests())
        }
    }

    @Test
    fun anOlderServerVersionKeepsThePackInUse() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        AppContext.setAppContext(context)
        WeatherStubServer().use { server ->
            // version 3 is in use, with its pack; the server has gone back to version 2
            WeatherResDownloader.resourceHost = server.url()
            File(context.filesDir, "weather_res_ver/3").mkdirs()
            File(context.filesDir, "weather_res_ver/3/weather_res.zip").writeText("pack")
            runBlocking {
                AppSettings4.regionFlow.emit("{\"ver\":3}")
                AppSettings4.deviceIdFlow.emit("{\"ver\":3}")
                AppSettings4.startTimeFlow.emit(0L)
            }

            WeatherResDownloader.preDownloadResZip(context)
            val deadline = System.currentTimeMillis() + 60_000
            var path = ""
            while (path.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                path = runBlocking { WeatherResDownloader.getResFilePath(context, "sunny/bg.png") }
            }

            // the check ends on the pack in use, without a download
            assertEquals(File(context.filesDir, "weather_res_ver/3/sunny/bg.png").absolutePath, path)
            assertEquals(listOf(WeatherStubServer.RESOURCE_PATH + "weather_res_config"), server.requests())
        }
    }
}
