package stepcounter.steptracker.pedometer.calorie.bp

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.pages.PageRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.bp.db.BPDatabase

/** Blood-pressure readings are kept in the BP database: added, edited, deleted, read newest first. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BpDatabaseTest {
    @Test
    fun storesEditsAndDeletesReadings() = runBlocking(Dispatchers.IO) {
        val dao = BPDatabase.getDatabase(ApplicationProvider.getApplicationContext()).getBpDao()
        dao.clearAll() // other tests of the same run store readings in the same database
        val morning = PageRecord(timestamp = 1_000L, systolic = 118, diastolic = 76, pulse = 64, note = "calm", tag = "[\"bp_status_item_1\"]")
        val morningId = dao.insert(morning)
        dao.insert(PageRecord(timestamp = 3_000L, systolic = 142, diastolic = 91, pulse = 80))
        dao.insert(PageRecord(timestamp = 2_000L, systolic = 125, diastolic = 79, pulse = 70, synced = true))

        assertEquals(listOf(142, 125, 118), dao.getAll().map { it.systolic })
        assertEquals(142, dao.latest()!!.systolic)
        assertEquals("calm", dao.first()!!.note)
        assertEquals(listOf(125, 118), dao.getRange(0L, 2_500L, 0).map { it.systolic })
        assertEquals(listOf(118), dao.getRange(0L, 2_500L, 1).map { it.systolic })

        dao.upsert(morning.copy(id = morningId, systolic = 121))
        dao.delete(dao.latest()!!)
        assertEquals(listOf(125, 121), withContext(Dispatchers.Default) { dao.observeAll().first() }.map { it.systolic })
        assertEquals("[\"bp_status_item_1\"]", dao.first()!!.tag)
        assertEquals(2, dao.count())
    }
}
