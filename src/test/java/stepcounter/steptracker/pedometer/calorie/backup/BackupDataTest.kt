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
 * pedometer.db; the backup file the sync uploads is read back whole.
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

    @Test
    fun aBackupFileWrittenIsReadBackWhole() = runBlocking {
        for (d in 3..5) StepRecordDao.addStepInfo(context, day(d, 1000 + d))
        BackupManager.restoreEntries(context, listOf(BackupEntry("unit", "1", 1, 5L)))
        val file = java.io.File(context.cacheDir, "backup").path
        BackupData.collectBackup(context).saveToFile(context, file)

        val read = BackupData.readFromFile(context, file)
        assertEquals(listOf(20260105L to 1005, 20260104L to 1004, 20260103L to 1003), read.records.map { it.date to it.steps })
        assertEquals("1", read.workouts.single().value)
        assertEquals(listOf(20260105L, 20260104L, 20260103L), read.stepSummary.items.map { it.timestamp })
        assertEquals(4f, read.stepSummary.items[0].calories)
    }
}
