package stepcounter.steptracker.pedometer.calorie.bp

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.bp.history.BpAddEvent
import app.bp.history.DashboardViewModel
import app.bp.history.RecordHistoryViewModel
import app.core3.AppContext
import app.pages.BpRecord
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper.awaitMain

/** Readings stored as the add screen stores them: the history lists them newest first, a new one starts from the latest. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BpReadingsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun historyListsReadingsNewestFirstAndANewReadingStartsFromTheLatest() {
        AppContext.setAppContext(app)
        val now = System.currentTimeMillis()
        runBlocking {
            StepDayDao.saveRecord(BpRecord(time = now - 60_000L, systolic = 118, diastolic = 76, pulse = 64))
            StepDayDao.saveRecord(BpRecord(time = now, systolic = 142, diastolic = 91, pulse = 80))
        }

        val history = DashboardViewModel(app, SavedStateHandle())
        awaitMain { (history.state.value.dataList?.size ?: 0) >= 2 }
        assertEquals(listOf(142, 118), history.state.value.dataList!!.take(2).map { it.systolic })

        val add = RecordHistoryViewModel(app, SavedStateHandle())
        awaitMain { add.state.value.bpRecord != null }
        add.onEvent(BpAddEvent.SystolicChanged(135))
        assertEquals(listOf(135, 91, 80), add.state.value.bpRecord!!.let { listOf(it.systolic, it.diastolic, it.pulse) })
    }
}
