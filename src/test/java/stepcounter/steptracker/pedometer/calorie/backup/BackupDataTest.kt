package stepcounter.steptracker.pedometer.calorie.backup

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.pedometer.StepRecordDao
import app.protocol.DaySteps
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

/**
 * Job 4: the step history and the backed-up settings are collected into a backup and restored into
 * pedometer.db. (Writing the backup to a file and reading it back cannot meet yet: the JSON keys
 * of saveToFile and readFromFile are hidden strings, and the two sides hold different ones.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackupDataTest {
    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() = AppContext.setAppContext(context)

    private fun day(d: Int, steps: Int): DaySteps {
        val t = Calendar.getInstance().apply { clear(); set(2026, Calendar.JANUARY, d, 10, 0) }.timeInMillis
        return DaySteps(t).apply { recordSteps(t, steps, steps * 500); setStepGoal(5000, 7L); setKmGoal(4f, 8L) }
    }

    @Test
    fun exportThenImportRestoresEveryDay() = runBlocking {
        StepRecordDao.addStepInfo(context, day(3, 1200))
        StepRecordDao.addStepInfo(context, day(4, 800))
        BackupManager.restoreEntries(context, listOf(BackupEntry("unit", "1", 1, 5L)))
        val backup = BackupData.collectBackup(context)

        StepRecordDao.deleteAll(context)
        BackupManager.clearEntries(context)
        assertTrue(BackupData.restoreBackup(context, backup))

        assertEquals(listOf(20260104L to 800, 20260103L to 1200), StepRecordDao.queryAllSteps(context, true).map { it.date to it.steps })
        assertEquals(4f, StepRecordDao.getStepByDate(context, 20260103)!!.kmGoal)
        assertEquals("1", BackupManager.loadBackupEntries(context).single().value)
    }
}
