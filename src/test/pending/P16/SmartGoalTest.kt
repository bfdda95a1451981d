// Pending (P16): move to src/test/java/app/goal/state/ once the smart goal files compile: they wait for
// app.ui.base.BaseActivity (P04), app.steps.StepUtils/DateUtils (P02/P03), app.events.ViewLogger (P03),
// app.iap.PurchaseManager and IapFunctionActivity (P11), and the guide's pages in app/ui2 (P16, see README).
package app.goal.state

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.settings2.PullSettings
import app.steps.StepUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapFunctionActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.SmartStepGoalGuideActivity

/** The smart step goal: the guide's purchase check, the goal set from the answers, and the settings it saves. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmartGoalTest {

    @Test
    fun anUnpaidUserFinishingTheGuideIsSentToThePaywall() {
        val activity = Robolectric.buildActivity(SmartStepGoalGuideActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity)[SmartStepGoalViewModel::class.java]

        repeat(3) { viewModel.handleEvent(UiState.Loading) }   // the guide's three pages, then "start"
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(IapFunctionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun answersGiveTheRecommendedStartingAndFinalGoals() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val viewModel = CityViewModel(app, androidx.lifecycle.SavedStateHandle())
        viewModel.onEvent(GoalEvent3.OnSelectActivityLevel(ActivityLevelKind.TIER_2.code))
        viewModel.onEvent(GoalEvent3.OnNextPressed)
        viewModel.onEvent(GoalEvent3.OnSelectExerciseFrequency(ExerciseFrequencyKind.LEVEL_3.code))
        viewModel.onEvent(GoalEvent3.OnNextPressed)
        assertEquals(5000, viewModel.state.value.recommendStartingGoal)

        viewModel.onEvent(GoalEvent3.OnNextPressed)
        viewModel.onEvent(GoalEvent3.OnSelectFitnessGoal(BonusLevel.FIRST.id))
        viewModel.onEvent(GoalEvent3.OnNextPressed)
        assertEquals(10000, viewModel.state.value.recommendFinalGoal)   // 5000 + 5000, capped at 40000

        viewModel.onEvent(GoalEvent3.OnNextPressed)                      // done: the starting goal is saved
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(5000, StepUtils.loadSettings())
        assertEquals(true, runBlocking { PullSettings.pullEnabled.first() })
    }
}
