package stepcounter.steptracker.pedometer.calorie.ui.achievement

import achievement2.AchPowerParamsItem
import achievement2.AchievementListViewModel
import achievement2.AchievementReachGoalViewModel
import achievement2.CurrentLevelViewModel
import achievement2.ItemListViewModel
import achievement3.ReachContent
import android.app.Activity
import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.achievement2.DailyStepsFormatter
import app.core3.AppContext
import app.steps.StepUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper

/** The achievement screens: the level list and a badge's details, and the celebrations, on today's steps. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AchievementScreensTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private var dailyType = -1

    @Before
    fun setUp() {
        AppContext.setAppContext(app)
        StepUtils.counter = 7_500
        dailyType = runBlocking { ReachContent.loadInstances(app).first { it is DailyStepsFormatter }.type }
    }

    @Test
    fun theLevelListShowsTheReachedDailyLevelsAndABadgeOpensItsDetails() {
        val list = Robolectric.buildActivity(AchievementLevelActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(list)[ItemListViewModel::class.java]
        MainLooper.awaitMain { viewModel.state.value.typeList.isNotEmpty() }

        // 3k and 7k reached, 10k not
        val daily = viewModel.state.value.typeList.first { it.type == dailyType }
        assertEquals(listOf(true, true, false), daily.list.take(3).map { it.isReached })

        BadgeDetailsActivity.launch(list, daily.list[1])
        val details = Robolectric.buildActivity(BadgeDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals(daily.list[1], ViewModelProvider(details)[CurrentLevelViewModel::class.java].state.value.item)
    }

    @Test
    fun checkOpensTheLevelListAtTheChosenAchievement() {
        // as the celebrations' Check opens it, with the type, the level and the source
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AchievementLevelActivity.launch(host, dailyType, 1, "check")
        val list = Robolectric.buildActivity(AchievementLevelActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val viewModel = ViewModelProvider(list)[ItemListViewModel::class.java]
        MainLooper.awaitMain { viewModel.state.value.typeList.isNotEmpty() }
        assertEquals(listOf(dailyType), viewModel.state.value.typeList.filter { it.isExpanded }.map { it.type })
        assertEquals("check", viewModel.state.value.source)
    }

    @Test
    fun theCelebrationsShowTheLevelReached() {
        // started as the main screen starts them, from an activity
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AchievementLevelPowerActivity.start(host, listOf(AchPowerParamsItem(dailyType, 1)), false)
        val level = Robolectric.buildActivity(AchievementLevelPowerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val levelModel = ViewModelProvider(level)[AchievementListViewModel::class.java]
        MainLooper.awaitMain { levelModel.state.value.list.isNotEmpty() }
        assertEquals(listOf(dailyType to 1), levelModel.state.value.list.map { it.type to it.level })

        AchievementReachGoalPowerActivity.start(host, AchPowerParamsItem(dailyType, 1))
        val goal = Robolectric.buildActivity(AchievementReachGoalPowerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val goalModel = ViewModelProvider(goal)[AchievementReachGoalViewModel::class.java]
        MainLooper.awaitMain { goalModel.state.value.data != null }
    }
}
