package download

import android.app.Application
import callback.DownloadCallback
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress

/** Resource packs are fetched by DownloadRequest; file downloads report to listeners by URL. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadRequestTest {
    @get:Rule val tmp = TemporaryFolder()
    private val payload = ByteArray(20_000) { (it % 251).toByte() }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/pack.zip") { ex -> ex.sendResponseHeaders(200, payload.size.toLong()); ex.responseBody.use { it.write(payload) } }
        createContext("/missing.zip") { ex -> ex.sendResponseHeaders(404, -1); ex.close() }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After fun stop() = server.stop(0)

    private class Recorder : DownloadCallbackAdapter() {
        var lastProgress = 0L to 0L; var done: File? = null; var error: Throwable? = null
        override fun onProgress(loadSize: Long, totalSize: Long) { lastProgress = loadSize to totalSize }
        override fun onSuccess(file: File) { done = file }
        override fun onFailure(ex: Throwable) { error = ex }
    }

    private fun run(path: String, target: File) = Recorder().also { rec ->
        val task: DownloadTask = DownloadRequest()
        task.file = target
        task.url = base + path
        task.callback = rec
        task.run()
    }

    @Test
    fun downloadsIntoTheFileAndReportsProgressThenSuccess() {
        val target = File(tmp.root, "res/pack.zip")
        val rec = run("/pack.zip", target)
        assertEquals(target, rec.done)
        assertNull(rec.error)
        assertTrue(payload.contentEquals(target.readBytes()))
        assertEquals(payload.size.toLong() to payload.size.toLong(), rec.lastProgress)
    }

    @Test
    fun anHttpErrorFailsWithoutLeavingAFile() {
        val target = File(tmp.root, "missing.zip")
        val rec = run("/missing.zip", target)
        assertNull(rec.done)
        assertTrue(rec.error!!.message!!.contains("404"))
        assertFalse(target.exists())
    }

    @Test
    fun listenersOfAUrlHearProgressAndTheOutcomeOnce() {
        val heard = mutableListOf<String>()
        val listener = object : DownloadCallback {
            override fun onProgress(url: String, percent: Int) { heard += "progress $percent" }
            override fun onSuccess(url: String, fileName: String) { heard += "success $fileName" }
            override fun onError(url: String, fileName: String, error: String?) { heard += "error $error" }
        }
        ListenerRegistry.addListener("u1", listener)
        ListenerRegistry.addListener("u1", listener)
        ListenerRegistry.notifyProgress("u1", 40)
        ListenerRegistry.notifyError("u1", "a.zip")
        ListenerRegistry.notifyError("u1", "a.zip")
        ListenerRegistry.addListener("u2", listener)
        ListenerRegistry.notifyComplete("u2", "b.zip", "timeout")
        assertEquals(listOf("progress 40", "success a.zip", "error timeout"), heard)
    }
}
