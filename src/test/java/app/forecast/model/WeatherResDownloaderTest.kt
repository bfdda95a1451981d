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
            packInUse(context, 2)

            WeatherResDownloader.preDownloadResZip(context)
            resFilePathAfterTheCheck(context)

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
            packInUse(context, 3)

            WeatherResDownloader.preDownloadResZip(context)
            val path = resFilePathAfterTheCheck(context)

            // the check ends on the pack in use, without a download
            assertEquals(File(context.filesDir, "weather_res_ver/3/sunny/bg.png").absolutePath, path)
            assertEquals(listOf(WeatherStubServer.RESOURCE_PATH + "weather_res_config"), server.requests())
        }
    }

    /** Version [ver] is in use, with its pack. */
    private fun packInUse(context: Application, ver: Int) {
        File(context.filesDir, "weather_res_ver/$ver").mkdirs()
        File(context.filesDir, "weather_res_ver/$ver/weather_res.zip").writeText("pack")
        runBlocking {
            AppSettings4.regionFlow.emit("{\"ver\":$ver}")
            AppSettings4.deviceIdFlow.emit("{\"ver\":$ver}")
            AppSettings4.startTimeFlow.emit(0L)
        }
    }

    /** The art's path once the check is over (it is blank while the check or a download runs), or blank after a minute. */
    private fun resFilePathAfterTheCheck(context: Application): String {
        val deadline = System.currentTimeMillis() + 60_000
        var path = ""
        while (path.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            path = runBlocking { WeatherResDownloader.getResFilePath(context, "sunny/bg.png") }
        }
        return path
    }
}
