package achievement2

import achresserver.AchResStubServer
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.settings2.DisplaySettings
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 5: the achievement pack is fetched from the pack host (its loopback stand-in) and unpacked
 * into the app's files. The config's version key is a hidden (blank) string in this build, so the
 * stand-in serves the version under that key.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AchResDownloadTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    private fun zipOf(name: String, bytes: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry(name))
            zip.write(bytes)
            zip.closeEntry()
        }
        return out.toByteArray()
    }

    private fun awaitDone() {
        val deadline = System.currentTimeMillis() + 60_000
        do {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        } while (AchResDownloadUtil.isDownloading() && System.currentTimeMillis() < deadline)
    }

    /** The server config and the config in use, as an earlier start stored them. */
    private fun storeConfigs(config: String) = runBlocking {
        DisplaySettings.name.emit(config)
        DisplaySettings.title.emit(config)
        DisplaySettings.size.emit(0L)
    }

    @Test
    fun packIsDownloadedAndUnpacked() {
        AppContext.setAppContext(context)
        AchResStubServer().use { server ->
            server.setConfig("{\"\":3}")
            server.setPack(3, zipOf("badge_first_walk.png", byteArrayOf(1, 2, 3)))
            AchResSettings.baseUrl = server.baseUrl()

            AchResDownloadUtil.preDownloadAchResZip(context)
            awaitDone()

            assertArrayEquals(byteArrayOf(1, 2, 3), File(context.filesDir, "3/badge_first_walk.png").readBytes())
            assertTrue(File(context.filesDir, "3/ach_res.zip").length() > 0)
        }
    }

    @Test
    fun missingPackLeavesNothingUnpacked() {
        AppContext.setAppContext(context)
        AchResStubServer().use { server ->
            server.setConfig("{\"\":4}")
            AchResSettings.baseUrl = server.baseUrl()

            AchResDownloadUtil.preDownloadAchResZip(context)
            awaitDone()

            assertFalse(File(context.filesDir, "4/ach_res.zip").let { it.exists() && it.length() > 0 })
        }
    }

    @Test
    fun failedConfigFetchKeepsToTheStoredVersion() {
        AppContext.setAppContext(context)
        AchResStubServer().use { server ->
            // the host has no config today; version 2 came before, with its pack
            AchResSettings.baseUrl = server.baseUrl()
            File(context.filesDir, "2").mkdirs()
            File(context.filesDir, "2/ach_res.zip").writeBytes(zipOf("badge_first_walk.png", byteArrayOf(1)))
            storeConfigs("{\"\":2}")

            AchResDownloadUtil.preDownloadAchResZip(context)
            awaitDone()

            assertEquals(1, server.requestCount()) // the config alone: the pack of version 2 is already here
            assertFalse(File(context.filesDir, "0").exists())
        }
    }

    @Test
    fun firstPackIsUsedWhenTheConfigFails() {
        AppContext.setAppContext(context)
        AchResStubServer().use { server ->
            // a first start: nothing stored, the host has no config today but has the first pack
            server.setPack(1, zipOf("badge_first_walk.png", byteArrayOf(1, 2, 3)))
            AchResSettings.baseUrl = server.baseUrl()
            storeConfigs("")

            AchResDownloadUtil.preDownloadAchResZip(context)
            awaitDone()

            val dir = runBlocking { AchResDownloadUtil.getCurrentVersionDir(context) }
            assertArrayEquals(byteArrayOf(1, 2, 3), File(dir, "badge_first_walk.png").readBytes())
        }
    }
}
