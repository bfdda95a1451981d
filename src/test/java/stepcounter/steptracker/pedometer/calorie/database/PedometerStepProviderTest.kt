package stepcounter.steptracker.pedometer.calorie.database

import android.app.Application
import android.content.ContentValues
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The day records that the step service writes and the screens read go through this provider. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PedometerStepProviderTest {
    private val resolver get() = ApplicationProvider.getApplicationContext<Application>().contentResolver

    private fun day(date: Long, info: String) = ContentValues().apply { put("date", date); put("info", info) }

    @Test
    fun storesDaysAndReadsThemBackInOrder() {
        val uri = PedometerStepProvider.CONTENT_URI
        resolver.insert(uri, day(20261215, "6000"))
        assertEquals(2, resolver.bulkInsert(uri, arrayOf(day(20261216, "1200"), day(20261214, "300"))))
        assertEquals(1, resolver.update(uri, ContentValues().apply { put("info", "1500") }, "date=?", arrayOf("20261216")))

        resolver.query(uri, arrayOf("date", "info"), null, null, "date DESC")!!.use { c ->
            val rows = generateSequence { if (c.moveToNext()) c.getLong(0) to c.getString(1) else null }.toList()
            assertEquals(listOf(20261216L to "1500", 20261215L to "6000", 20261214L to "300"), rows)
        }
        assertEquals(1, resolver.delete(uri, "date=?", arrayOf("20261214")))
    }

    @Test
    fun refusesUnknownPaths() {
        val other = Uri.parse("content://stepcounter.steptracker.pedometer.calorie.PROVIDER/other")
        assertThrows(IllegalArgumentException::class.java) { resolver.query(other, null, null, null, null) }
        assertThrows(android.database.SQLException::class.java) { resolver.insert(other, day(1, "1")) }
    }
}
