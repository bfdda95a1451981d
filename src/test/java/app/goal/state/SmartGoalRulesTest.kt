package app.goal.state

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.settings2.PullSettings
import app.steps.StepUtils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The rules the smart step goal rests on: the goal set from the answers and the settings it saves. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmartGoalRulesTest {

    @Test
    fun answersGiveTheRecommendedStartingAndFinalGoals() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        app.core3.appContext = application   // as the app's start sets it (MyApp is not in the build yet)
        val viewModel = CityViewModel(application, SavedStateHandle())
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
        repeat(600) {                                                    // the settings are written off the main thread
            shadowOf(android.os.Looper.getMainLooper()).idle()
            if (StepUtils.loadSettings() == 5000) return@repeat
            Thread.sleep(100)
        }
        assertEquals(5000, StepUtils.loadSettings())
        assertEquals(true, runBlocking { PullSettings.pullEnabled.first() })
    }
}
