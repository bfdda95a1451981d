package stepcounter.steptracker.pedometer.calorie.ui.sleep

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sleephistory.SleepHistoryViewModel
import sleeptracker.SleepTrackerEffect
import sleeptracker.SleepTrackerEvent
import sleeptracker.SleepTrackerViewModel
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper.awaitMain
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper.io
import stepcounter.steptracker.pedometer.calorie.ui.sleep.db.SleepDatabase

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SleepTrackerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun logNight(bed: Int, wake: Int): List<SleepTrackerEffect> {
        val tracker = SleepTrackerViewModel(app)
        val effects = mutableListOf<SleepTrackerEffect>()
        GlobalScope.launch(Dispatchers.Unconfined) { tracker.effects().collect { effects += it } }
        tracker.onEvent(SleepTrackerEvent.BedTimeChanged(bed))
        tracker.onEvent(SleepTrackerEvent.WakeTimeChanged(wake))
        tracker.onEvent(SleepTrackerEvent.Save)
        awaitMain { effects.isNotEmpty() }
        return effects
    }

    @Test
    fun savesEachNightWithItsDurationAndListsThemNewestFirst() {
        // 23:00 to 06:30: the wake time is before the bedtime, so it is on the next morning.
        assertEquals(listOf(SleepTrackerEffect.SaveSleep(450)), logNight(23 * 60, 6 * 60 + 30))
        val stored = io { SleepDatabase.getDatabase(app).sleepDao().getAll() }.first()
        assertEquals(listOf(23 * 60, 6 * 60 + 30, 450), listOf(stored.bedTime, stored.wakeTime, stored.duration))
        assertEquals("{\"totalTimeToBed\":450}", stored.sleepStages)

        Thread.sleep(5)
        logNight(0, 8 * 60)
        val history = SleepHistoryViewModel(app)
        awaitMain { history.historyState.value.size >= 2 }
        assertEquals(listOf(480, 450), history.historyState.value.take(2).map { it.duration })
    }
}
