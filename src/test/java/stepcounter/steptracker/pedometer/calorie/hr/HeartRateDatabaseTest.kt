package stepcounter.steptracker.pedometer.calorie.hr

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.data.HeartRateRoomData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.hr.db.HeartRateDatabase

/** Measurements are kept in the heart-rate database and come back newest first. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HeartRateDatabaseTest {
    private fun record(time: Long, bpm: Int) = HeartRateRoomData(
        id = 0, bpm = bpm, updateTime = time, recordTime = time, age = 30, gender = 1,
        chartData = listOf(1.5f, 2f), notes = listOf("rest"), isDeleted = false, actionStateMark = 0,
        dataSource = 0, hrvValue = "42", bpmOrder = "01",
    )

    @Test
    fun storesRecordsAndReadsThemNewestFirst() = runBlocking(Dispatchers.IO) {
        val dao = HeartRateDatabase.getDatabase(ApplicationProvider.getApplicationContext()).heartRateDao()
        assertNull(dao.getFirst())
        val firstId = dao.insert(record(1_000L, 61))
        dao.insert(record(3_000L, 93))
        dao.insert(record(2_000L, 72))

        assertEquals(listOf(93, 72, 61), dao.getActiveRecords().map { it.bpm })
        assertEquals(listOf(1.5f, 2f), dao.getFirst()!!.chartData)
        assertEquals(listOf("rest"), dao.getFirst()!!.notes)
        assertEquals(listOf(61, 72), dao.getRecordsInRange(0L, 2_500L, 0).map { it.bpm })
        assertEquals(listOf(72, 61), dao.getRecordsInRange(0L, 2_500L, 1).map { it.bpm })

        // Deleting marks the record; it leaves the lists but stays in the table.
        val deleted = dao.getAllRecords().first { it.id == firstId }
        dao.update(HeartRateRoomData(deleted.id, deleted.bpm, 4_000L, deleted.recordTime, deleted.age, deleted.gender, isDeleted = true, actionStateMark = 0, dataSource = 0))
        assertEquals(listOf(93, 72), withContext(Dispatchers.Default) { dao.observeAll().first() }.map { it.bpm })
        assertEquals(2, dao.count())
        assertEquals(3, dao.countAll())
    }
}
