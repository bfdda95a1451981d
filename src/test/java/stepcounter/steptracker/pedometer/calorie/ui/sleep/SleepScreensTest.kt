// Waiting for the names the sleep activities still miss (P04 app.ui.base.BaseActivity; prefs.AppPreferences,
// in the P01 list until P11's app.iap.PurchaseManager compiles): move to
// src/test/java/stepcounter/steptracker/pedometer/calorie/ui/sleep/ once they compile. Not a source root until then.
package stepcounter.steptracker.pedometer.calorie.ui.sleep

import android.app.Application
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sleeptracker.SleepTrackerEvent
import sleeptracker.SleepTrackerViewModel
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper

/** A night is logged from the sleep history through the tracker and its time picker. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SleepScreensTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun awaitMain(done: () -> Boolean) = MainLooper.awaitMain {
        rule.mainClock.advanceTimeBy(50)
        done()
    }

    private fun tracker(scenario: ActivityScenario<TrackerSleepActivity>): Pair<TrackerSleepActivity, SleepTrackerViewModel> {
        lateinit var pair: Pair<TrackerSleepActivity, SleepTrackerViewModel>
        scenario.onActivity { pair = it to ViewModelProvider(it)[SleepTrackerViewModel::class.java] }
        return pair
    }

    private fun pick(activity: TrackerSleepActivity, vm: SleepTrackerViewModel, edit: SleepTrackerEvent, hour: Int, minute: Int) {
        vm.onEvent(edit)
        var picker: TimePickerDialog? = null
        awaitMain {
            picker = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.dialog as? TimePickerDialog
            picker != null
        }
        picker!!.updateTime(hour, minute)
        picker!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { activity.supportFragmentManager.fragments.isEmpty() }
    }

    @Test
    fun logsANightFromTheHistoryAndListsItThere() {
        val history = ActivityScenario.launch<SleepHistoryActivity>(Intent(app, SleepHistoryActivity::class.java))
        rule.onNodeWithText("sleep_history_add").performClick()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(TrackerSleepActivity::class.java.name, open.component!!.className)

        val (activity, vm) = tracker(ActivityScenario.launch(open))
        // To bed at 23:10, up at 06:40 (the next morning), each picked on the time picker.
        pick(activity, vm, SleepTrackerEvent.EditBedTime, 23, 10)
        pick(activity, vm, SleepTrackerEvent.EditWakeTime, 6, 40)
        vm.onEvent(SleepTrackerEvent.Save)
        awaitMain { activity.isFinishing }

        history.recreate()
        awaitMain { true }
        rule.onNodeWithText("07:30").assertExists()
    }

    @Test
    fun aNightShorterThanTenMinutesOrLongerThan1430IsRefused() {
        val (activity, vm) = tracker(ActivityScenario.launch(Intent(app, TrackerSleepActivity::class.java)))
        activity.onWakeTimeChanged(23 * 60 + 5)   // 5 minutes after the 23:00 bedtime
        activity.onWakeTimeChanged(22 * 60 + 55)  // 23 h 55 min
        activity.onBedTimeChanged(7 * 60)         // the same time as the wake time
        assertEquals(23 * 60 to 7 * 60, vm.uiState().value.let { it.bedTime() to it.wakeTime() })
        activity.onWakeTimeChanged(6 * 60 + 30)   // before the bedtime: the next morning
        assertEquals(6 * 60 + 30, vm.uiState().value.wakeTime())
    }
}
