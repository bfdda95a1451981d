package app.pedometer

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.protocol.DaySteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

/** The day records behind counting, the screens and the backup: how they are stored, read and merged. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StepRecordDaoTest {
    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() = AppContext.setAppContext(context)

    private fun at(day: Int, hour: Int): Long = Calendar.getInstance().apply { clear(); set(2026, Calendar.MARCH, day, hour, 10) }.timeInMillis

    @Test
    fun keepsOneRowADayWithItsHoursAndGoals() {
        val monday = DaySteps(at(2, 9))
        assertTrue(monday.recordSteps(at(2, 9), 120, 60_000))
        assertTrue(monday.recordSteps(at(2, 17), 30, 20_000))
        assertFalse(monday.recordSteps(at(3, 8), 5, 1000))
        monday.setStepGoal(8000, 1234L)
        monday.setKmGoal(4.5f, 99L)
        monday.frozen = 1
        assertTrue(StepRecordDao.addStepInfo(context, monday))
        StepRecordDao.addStepInfo(context, DaySteps(at(3, 8)).apply { recordSteps(at(3, 8), 40, 30_000) })
        monday.recordSteps(at(2, 18), 10, 5_000)
        StepRecordDao.addStepInfo(context, monday)

        val read = StepRecordDao.getStepByDate(context, 20260302)!!
        assertEquals(monday, read)
        assertEquals(160, read.steps)
        assertEquals(85, read.seconds)
        assertEquals(2, StepRecordDao.countRows(context))
        assertEquals(listOf(20260302L, 20260303L), StepRecordDao.getStepsInRange(context, 20260301, 20260303).map { it.date })
        assertNull(StepRecordDao.getStepByDate(context, 20260304))
    }

    @Test
    fun binaryAndJsonFormsReadBackTheSameRecord() {
        val day = DaySteps(at(5, 7)).apply { recordSteps(at(5, 7), 300, 180_000); setWeight(61.5f, 77L); setCalorieGoal(250, 5L) }
        assertEquals(day, DaySteps.parse(day.encode(false), day.date, false))
        assertEquals(day, DaySteps.parse(day.encode(true), day.date, false))
        assertNull(DaySteps.parse("", day.date, false))
        assertNull(DaySteps.parse("[{\"hour\":", day.date, false))
    }

    @Test
    fun mergeKeepsTheFullerHourAndALaterResetWins() {
        val stored = DaySteps(at(6, 10)).apply { recordSteps(at(6, 10), 100, 50_000); recordSteps(at(6, 11), 10, 5_000) }
        val live = DaySteps(at(6, 10)).apply { recordSteps(at(6, 10), 80, 40_000); recordSteps(at(6, 11), 50, 25_000) }
        assertTrue(stored.mergeWith(live, false))
        assertEquals(150, stored.steps)
        assertFalse(stored.mergeWith(live, false))
        assertTrue(stored.mergeWith(DaySteps(-1L, stored.date).apply { resetTime = 5L }))
        assertEquals(0, stored.steps)
        assertFalse(stored.mergeWith(live))
    }
}
