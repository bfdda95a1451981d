package stepcounter.steptracker.pedometer.calorie.ui.debug

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import achievement3.ReachContent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onAllNodesWithText
import app.achievement.Titles
import app.core3.AppContext
import app.settings3.AppSettings
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import stepcounter.steptracker.pedometer.calorie.hr.ui.HeartRateMeasureResultActivity
import stepcounter.steptracker.pedometer.calorie.ui.LastTap
import stepcounter.steptracker.pedometer.calorie.ui.guide.GuideNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapActivity
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapActivity2
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapActivity3
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapFunctionActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSIBpReminderActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSIHrPullbackActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSIHrReminderActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSITodayProgressActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.Above7SmartStepGoalSetActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.Below7SmartStepGoalSetActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.FinalSmartGoalCompletionActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.SmartStepGoalGuideActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.StageSmartGoalCompletionActivity
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertTrue
import stepcounter.steptracker.pedometer.calorie.ui.achievement.AchievementLevelPowerActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import androidx.compose.ui.test.onNodeWithText
import androidx.fragment.app.DialogFragment
import app.dialog3.DailyReportDialog
import app.steps.StepUtils
import app.settings.SliderSheet
import app.settings2.StepConfig
import app.steps.DateUtils
import app.pedometer.StepRecordDao
import app.steps.TimeFormatter
import app.ui.BroadcastDismissDialogFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import settings.AppConfig
import java.time.Duration

/** The debug screen: its entries do what the activity does for their events or open its pages, its step
 *  editors feed the screen's state, its switches are kept in the settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DebugScreenTest {
    init {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())   // as MyApp does at the start
        LastTap.reset()
    }

    @get:Rule
    val rule = createAndroidComposeRule<DebugActivity>()

    @Test
    fun anEntryOpensWhatTheActivityOpensForItsEvent() {
        // The entries are blank hidden strings: the 32nd clickable line (after 25 lines, the three
        // switches, two lines and the debug-tools line) sends the event that opens the plan guide.
        val entries = rule.onAllNodes(hasClickAction() and !hasSetTextAction() and !isToggleable())
        entries[31].performScrollTo().performClick()
        rule.waitForIdle()
        val next = shadowOf(rule.activity).nextStartedActivity
        assertEquals(GuideNewActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun theHourTypedBecomesTheScreensHour() {
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("12")
        rule.waitForIdle()
        rule.onAllNodes(hasSetTextAction())[0].assert(hasText("12"))
    }

    @Test
    fun anErasedOrOutOfRangeFieldIsEmptiedAndAValidEntryIsWritten() {
        val (hour, steps) = rule.onAllNodes(hasSetTextAction()).let { it[0] to it[1] }
        hour.performTextReplacement("")
        steps.performTextReplacement("")
        hour.performTextReplacement("25")   // over 23
        rule.waitForIdle()
        hour.assert(hasText("0"))   // the state's no value, an Int
        steps.assert(hasText("0"))
        hour.performTextReplacement("12")
        steps.performTextReplacement("3000")
        // the list's 2nd entry writes the fields' steps into the picked day (today)
        rule.onAllNodes(hasClickAction() and !hasSetTextAction() and !isToggleable())[1].performClick()
        rule.waitUntil(60_000) { StepRecordDao.getStepByDate(rule.activity, DateUtils.todayKey())?.hours?.get(12)?.steps == 3000 }
    }

    @Test
    fun theLastSwitchIsTheServerSwitchOfTheSettings() {
        AppSettings.hapticFeedback = false
        rule.onAllNodes(isToggleable())[3].performScrollTo().performClick()
        rule.waitForIdle()
        assertTrue(AppSettings.hapticFeedback)
    }

    /** The list's entry [entry] tapped: the page it navigates to. */
    private fun openPage(entry: Int) {
        rule.onAllNodes(hasClickAction() and !hasSetTextAction() and !isToggleable())[entry].performScrollTo().performClick()
        rule.waitForIdle()
    }

    /** The page of the list's entry [entry]; its entries [at] clicked in turn; the screens they open, in order. */
    private fun opened(entry: Int, at: IntRange): List<String?> {
        openPage(entry)
        return at.map { i ->
            rule.onAllNodes(hasClickAction() and !isToggleable())[i].apply { runCatching { performScrollTo() } }.performClick()   // FSI page: no scroll
            rule.waitForIdle()
            shadowOf(rule.activity).nextStartedActivity?.component?.className
        }
    }

    /** What is shown: its entries, switches and text fields. */
    private fun shown() = listOf(hasClickAction() and !hasSetTextAction() and !isToggleable(), isToggleable(), hasSetTextAction())
        .map { rule.onAllNodes(it).fetchSemanticsNodes().size }

    @Test
    fun eachPageEntryOpensItsPageAndBackReturnsToTheList() {
        // the eleven entries that navigate to pages in the build (the list's 3rd to 8th, 11th, 13th to 15th and
        // 17th lines) and their pages, told apart by their entries, switches and fields: the full-screen prompts,
        // the paywalls, the combo page (its achievement list loaded), the smart-goal menu, the day strip, the splash
        // styles, the degree input, the links, the switches, the heart-rate page, the page-number and option lists
        val pages = mapOf(2 to listOf(4, 0, 0), 3 to listOf(13, 2, 0), 4 to listOf(70, 0, 3), 5 to listOf(7, 0, 0), 6 to listOf(0, 0, 0),
            7 to listOf(11, 2, 0), 10 to listOf(2, 0, 2), 12 to listOf(4, 1, 0), 13 to listOf(3, 3, 0), 14 to listOf(13, 1, 0),
            16 to listOf(28, 0, 1))
        val list = shown()
        for ((entry, page) in pages) {
            openPage(entry)
            rule.waitUntil("entry $entry opens its page", 60_000) { shown() == page }
            rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            rule.waitForIdle()
            assertEquals(list, shown())
        }
    }

    @Test
    fun theHeartRatePageKeepsItsSwitchAndOpensTheLatestResult() {
        AppSettings.openWhenWakeUpSetting = false
        openPage(14)
        rule.onAllNodes(isToggleable())[0].performClick()
        rule.waitForIdle()
        assertTrue(AppSettings.openWhenWakeUpSetting)
        // its 6th entry: the latest record's result (none stored: a made-up record is stored and shown)
        rule.onAllNodes(hasClickAction() and !isToggleable())[5].performScrollTo().performClick()
        var next: Intent? = null
        rule.waitUntil(60_000) { shadowOf(rule.activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(HeartRateMeasureResultActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun thePaywallEntriesOpenEachPaywall() {
        // its entries 6..10, after its two switches and four other entries
        assertEquals(listOf(IapActivity2::class, IapActivity3::class, IapActivity::class, IapFunctionActivity::class, IapFunctionActivity::class).map { it.java.name },
            opened(3, 6..10))
    }

    @Test
    fun theFullScreenPromptEntriesOpenEachPrompt() {
        assertEquals(listOf(FSITodayProgressActivity::class, FSIHrPullbackActivity::class, FSIHrReminderActivity::class, FSIBpReminderActivity::class).map { it.java.name },
            opened(2, 0..3))
    }

    @Test
    fun theSmartGoalMenuOpensItsPages() {
        assertEquals(listOf(SmartStepGoalGuideActivity::class, StageSmartGoalCompletionActivity::class, FinalSmartGoalCompletionActivity::class,
            Below7SmartStepGoalSetActivity::class, Above7SmartStepGoalSetActivity::class).map { it.java.name },
            opened(5, 0..4))
    }

    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    @Test
    fun theComboPageGrantsAStreakAndMarksAnAchievementReached() {
        val app = rule.activity.application
        val button = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
        // read off the main thread and waited for through the rule: the page's effects run on the rule's
        // clock, not on the main looper alone, and its achievement list reads the cards under their lock
        fun notified(type: Int): Int {
            val read = GlobalScope.async(Dispatchers.IO) { ReachContent.getInstanceAt(app, type)!!.getNotifyValue() }
            rule.waitUntil(60_000) { read.isCompleted }
            return read.getCompleted()
        }
        openPage(4)

        // the streak: 3 days granted in the first row; the reach check stores the 3-day streak level (type 2)
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("3")
        rule.onAllNodes(button)[0].performClick()
        rule.waitUntil(60_000) { notified(2) == 0 }

        // an achievement: the total-days one (type 3) picked, its celebration opened, its first level marked reached
        val totalDays = app.getString(Titles.cardTitle)
        rule.waitUntil(60_000) { rule.onAllNodesWithText(totalDays).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText(totalDays)[0].performScrollTo().performClick()
        rule.waitForIdle()
        // the two buttons under the list (in a row below the screen's fold: pressed through their click action)
        rule.onAllNodes(button)[3].performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
        assertEquals(AchievementLevelPowerActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component!!.className)
        assertEquals(-1, notified(3))
        rule.onAllNodes(button)[4].performSemanticsAction(SemanticsActions.OnClick)
        rule.waitUntil(60_000) { notified(3) == 0 }
    }

    @Test
    fun theDialogPageShowsItsDialogsTheDailyReportAndStoresAGoalPickedOnTheMultiGoalSheet() {
        app.steps.AppSettings.counter = 4321   // today's steps, as the step service counts them
        StepUtils.saveStepGoal(rule.activity, 8500)
        openPage(17)
        fun tap(entry: Int): DialogFragment? {
            rule.onAllNodes(hasClickAction())[entry].performScrollTo().performClick()
            rule.waitForIdle()
            return rule.activity.supportFragmentManager.fragments.lastOrNull() as? DialogFragment
        }
        // its 13th entry sends the event the activity shows the broadcast dialog for
        tap(12).let { assertTrue(it is BroadcastDismissDialogFragment); rule.runOnUiThread { it!!.dismiss() } }
        // the daily report draws today's steps
        tap(24).let { report ->
            assertTrue(report is DailyReportDialog)
            rule.waitUntil(60_000) { rule.onAllNodesWithText(StepUtils.formatSteps(4321)).fetchSemanticsNodes().isNotEmpty() }
            rule.runOnUiThread { report!!.dismiss() }
        }
        // the multi-goal sheet: its exercise-target box opens the calorie picker, 350 is picked, its confirm stores the goals
        tap(33)
        ShadowSystemClock.advanceBy(Duration.ofMillis(700))   // the sheet's clicks are debounced (600 ms)
        rule.onNodeWithText("Steps").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("350").performClick()
        rule.onNodeWithText("confirm").performClick()
        rule.waitForIdle()
        // its step-goal row opens the step-goal wheel on the stored goal; confirmed unchanged, the goal stays
        ShadowSystemClock.advanceBy(Duration.ofMillis(700))
        rule.waitUntil(60_000) { rule.onAllNodesWithText(TimeFormatter.formatInt(8500), substring = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(TimeFormatter.formatInt(8500), substring = true).performScrollTo().performClick()
        rule.waitForIdle()
        rule.onNodeWithText("8500").assertExists()
        rule.onNodeWithText("confirm").performClick()
        rule.waitForIdle()
        ShadowSystemClock.advanceBy(Duration.ofMillis(700))
        rule.onNodeWithText("exit").performScrollTo().performClick()
        rule.waitUntil(60_000) { runBlocking { AppConfig.getCalorieGoalFlow().first() } == 350 }
        assertEquals(8500, StepUtils.loadSettings())
    }

    @Test
    fun theKmDistanceSheetOfTheDialogPageStoresTheKmGoal() {
        StepUtils.refreshStepConfig(rule.activity, 5f, false)      // km
        StepUtils.refreshCalorieConfig(rule.activity, 8f, false)   // miles
        openPage(17)
        // its 30th entry opens the distance sheet on 3.0 km, saving what is confirmed
        rule.onAllNodes(hasClickAction())[29].performScrollTo().performClick()
        rule.waitForIdle()
        rule.onNodeWithText("3.0").assertExists()
        rule.onNodeWithText("confirm").performClick()
        rule.waitUntil(60_000) { rule.activity.supportFragmentManager.fragments.none { it is SliderSheet } }
        assertEquals(listOf(3f, 8f), listOf(StepConfig.distanceKmGoal, StepConfig.distanceMileGoal))
    }
}
