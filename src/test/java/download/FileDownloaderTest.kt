package download

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import callback.DownloadCallback
import com.liulishuo.okdownload.OkDownloadProvider
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.net.InetSocketAddress

/** The splash and achievement resources are fetched by FileDownloader (RxJava 3 + OkDownload). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileDownloaderTest {
    @get:Rule val tmp = TemporaryFolder()
    private val payload = ByteArray(20_000) { (it % 251).toByte() }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/res.zip") { ex -> ex.sendResponseHeaders(200, payload.size.toLong()); ex.responseBody.use { it.write(payload) } }
        createContext("/missing.zip") { ex -> ex.sendResponseHeaders(404, -1); ex.close() }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After fun stop() = server.stop(0)

    private fun download(path: String, target: File): List<String> {
        OkDownloadProvider.context = ApplicationProvider.getApplicationContext()
        AppContext.setAppContext(ApplicationProvider.getApplicationContext()) // as MyApp does at start
        val cm = ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        val heard = mutableListOf<String>()
        val callback = object : DownloadCallback {
            override fun onProgress(url: String, percent: Int) {}
            override fun onSuccess(url: String, fileName: String) { heard += "success $fileName" }
            override fun onError(url: String, fileName: String, error: String?) { heard += "error" }
        }
        FileDownloader.getInstance().download(base + path, target, callback = callback, fileName = "res")
        val until = System.currentTimeMillis() + 60_000
        while (heard.isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return heard
    }

    @Test
    fun downloadsTheFileAndTellsTheCallback() {
        val target = File(tmp.root, "splash/res.zip")
        assertEquals(listOf("success res"), download("/res.zip", target))
        assertTrue(payload.contentEquals(target.readBytes()))
    }

    @Test
    fun anHttpErrorReachesTheCallbackAsAnError() {
        assertEquals(listOf("error"), download("/missing.zip", File(tmp.root, "splash/missing.zip")))
    }
}
