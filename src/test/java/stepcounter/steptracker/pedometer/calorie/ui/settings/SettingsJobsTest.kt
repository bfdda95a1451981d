package stepcounter.steptracker.pedometer.calorie.ui.settings

import android.app.Application
import android.content.Intent
import android.os.Process
import android.webkit.WebView
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import app.control.EditorViewModel
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.language.ActivityTabStore
import app.language.LanguageStorage
import app.main.ViewEvent
import app.pedometer.StepRecordDao
import app.protocol.DaySteps
import app.provider.DayIndexProvider
import app.steps.DateUtils
import app.control.FeedbackViewModel
import app.control.LightControlViewModel
import app.control.ReminderEvent
import app.control.SelectionEvent
import app.control.SplashStyle
import app.control.WidgetState
import app.health.UserPrefs
import app.settings2.StepConfig
import app.splash2.SplashType
import app.splash2.WidgetViewModel
import app.integrity.IntegrityGuard
import app.steps.StepUtils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowProcess
import policy.PolicyLauncher
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity
import settings.AppConfig
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import stepcounter.steptracker.pedometer.calorie.ui.splash.SplashInActivity

/**
 * The settings tab's pages, each started with the intent the main screen's settings tab builds, acted
 * on as the user does (the page's own view model events or dialog callbacks where the entries are
 * hidden strings), and what each page stores.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsJobsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    init {
        AppContext.setAppContext(app)   // as MyApp does at the start
    }

    private fun awaitMain(done: () -> Boolean) = MainLooper.awaitMain {
        rule.mainClock.advanceTimeBy(50)
        done()
    }

    private inline fun <reified A : android.app.Activity> open(): A {
        lateinit var activity: A
        ActivityScenario.launch<A>(Intent(app, A::class.java)).onActivity { activity = it }
        awaitMain { true }
        return activity
    }

    @Test
    fun profileUnitsAreStored() {
        val activity = open<CustomizationNewActivity>()
        val vm = ViewModelProvider(activity)[LightControlViewModel::class.java]
        vm.handleEvent(WidgetState.Level(1))   // the unit bubble's first entry
        awaitMain { shadowOf(app).broadcastIntents.any { it.action == "stepcounter.steptracker.pedometer.calorie.BROADCAST_STATUS" } } // the page tells the widgets after its writes: one left running would hold the health store from the later tests
        assertTrue(UserPrefs.weightUnit == 1 && UserPrefs.heightUnit == 0)
        assertEquals(1, vm.uiState.value.weightUnit)
        rule.onNodeWithText("weightUnitMetric", substring = true).assertExists() // the weight row's unit
    }

    /** The age row opens the age wheel: the age picked there is stored and shown on the row. */
    @Test
    fun theAgePickedOnTheProfileIsStoredAndShown() {
        UserPrefs.setUserAge(30) // as the guide's age page left it
        open<CustomizationNewActivity>()
        rule.onNodeWithText("age").performClick() // labels are the strings' names (hidden texts)
        rule.onNodeWithText("32").performClick() // on the wheel of ages
        rule.onNodeWithText("confirm").performClick()
        awaitMain { UserPrefs.getUserAge() == 32 }
        rule.onNode(hasText("age") and hasText("32")).assertExists()
    }

    /** The ruler's length (its sheet is opened by the step-length row: StepLengthPageTest) is stored by the page's save button. */
    @Test
    fun theRulersLengthIsStoredByThePagesSaveButton() {
        val activity = open<StepLengthNewActivity>()
        val page = ViewModelProvider(activity)[EditorViewModel::class.java]
        awaitMain { page.uiState.value.height == StepUtils.calculateHeight() } // the page has loaded the stored values (a later load undid the ruler's value)
        activity.onValueChanged2(80f, UserPrefs.heightUnit) // the ruler's value
        awaitMain { rule.onAllNodesWithText("primaryButtonText").fetchSemanticsNodes().isNotEmpty() } // the page shows its save button
        rule.onNodeWithText("primaryButtonText").performClick()
        awaitMain { activity.isFinishing }
        assertEquals(80f, StepConfig.stepStride, 0f)
    }

    /** A returning user's splash style, picked on its page: stored on leaving, and the splash draws it at the next start. */
    @Test
    fun aChosenSplashStyleIsStoredAndDrawnAtTheNextStart() {
        StepUtils.setTrackingEnabled(false) // the guide handed over to the main screen
        val activity = open<SplashScreenChangedActivity>()
        rule.onAllNodes(hasClickAction() and hasParent(hasScrollToIndexAction()))[SplashStyle.Classic.ordinal].performClick() // its picture
        activity.onBackPressed()
        awaitMain { activity.isFinishing }
        assertEquals(SplashStyle.Classic.value, runBlocking { AppConfig.settingsSplashStyleFlow.first() })
        val splash = open<SplashInActivity>()
        val shown = ViewModelProvider(splash)[WidgetViewModel::class.java].uiState
        awaitMain { shown.value.title.isNotEmpty() && shown.value.requestedStyle == SplashType.Classic.key } // its loads are done
        rule.onNodeWithText("app_name").assertExists()
        rule.onNodeWithText("splash_default_title").assertDoesNotExist()
    }

    /** The reminder page's view model, behind the page's integrity check (below): the time and days are stored and its alarm set. */
    @Test
    fun theReminderTimeIsStoredAndScheduled() {
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true) // else only the job is set
        runBlocking { AppConfig.reminderDayMaskFlow().emit(126) } // every day but Sunday
        val vm = FeedbackViewModel(app, SavedStateHandle())
        awaitMain { vm.uiState.value.dayMark == 126 } // the page has read the stored reminder
        vm.onEvent(ReminderEvent.SaveReminderTime(2130))
        vm.onEvent(ReminderEvent.SelectedDayChanged(0)) // Sunday's tick
        vm.onEvent(ReminderEvent.CloseReminder)
        awaitMain { runBlocking { AppConfig.reminderTimeFlow().first() == 2130 && AppConfig.reminderDayMaskFlow().first() == 127 } }
        val alarms = shadowOf(app.getSystemService(android.app.AlarmManager::class.java))
        awaitMain {
            alarms.scheduledAlarms.any {
                val at = java.util.Calendar.getInstance().apply { timeInMillis = it.triggerAtTime }
                at.get(java.util.Calendar.HOUR_OF_DAY) == 21 && at.get(java.util.Calendar.MINUTE) == 30
            }
        }
    }

    /**
     * Runs [block] with System.exit refused: it throws a cancellation instead of ending the test's JVM (so a
     * coroutine that exits ends as cancelled).
     */
    private fun <T> exitTrapped(block: () -> T): T {
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int): Unit = throw java.util.concurrent.CancellationException("exit $status")
            override fun checkPermission(perm: java.security.Permission) {}
        })
        try {
            return block()
        } finally {
            System.setSecurityManager(previous)
        }
    }

    /** The reminder page's check: a build not signed with the original key ends the process. */
    @Test
    fun theIntegrityCheckRefusesThisBuild() = exitTrapped {
        assertThrows(java.util.concurrent.CancellationException::class.java) { IntegrityGuard.verifyIntegrity(app) }
        Unit
    }

    /** A theme's picture tapped and saved: the theme is stored and in use, and the page closes. */
    @Test
    fun aChosenThemeIsSavedAndApplied() {
        val activity = open<ThemeChangedActivity>()
        val chosen = if (DayIndexProvider.currentIndex() == 2) 1 else 2
        rule.onAllNodes(hasParent(hasScrollToIndexAction()))[chosen].performClick() // its picture
        rule.onNodeWithText("save").performClick()
        awaitMain { activity.isFinishing }
        assertEquals(chosen, DayIndexProvider.currentIndex())
    }

    /**
     * The language picked on the main screen's settings tab is stored and applied; then the screen starts
     * itself again and ends the process (ObserveEventsCoroutine), its exit refused here.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aChosenLanguageIsStoredAndTheMainScreenStartsAgain() {
        ActivityTabStore.loadLanguages(app) // as MyApp does at the start
        runBlocking { AppConfig.showedSwitchDateTips.emit(true); AppConfig.showMainTrackerTips.emit(false) } // a returning user
        rule.mainClock.autoAdvance = false // the home page's animations loop
        val scenario = ActivityScenario.launch(MainNewActivity::class.java)
        lateinit var home: MainNewActivity
        scenario.onActivity { home = it }
        exitTrapped {
            runCatching {
                home.getViewModel().sendEvent(ViewEvent.SaveLanguage("de"))
                awaitMain { ShadowProcess.wasKilled(Process.myPid()) }
            }
        }
        assertEquals(ActivityTabStore.languages.indexOfFirst { it.code == "de" }, LanguageStorage.loadLanguageIndex(app))
        assertEquals("de", ActivityTabStore.currentLocale.language)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue("started $started", MainNewActivity::class.java.name in started)
        scenario.close() // its background work does not run on into the next test
    }

    /** The account page's clear-data sheet, confirmed: the step records are deleted and the screens told. */
    @Test
    fun clearingTheDataOnTheAccountPageDeletesTheStepRecords() {
        StepRecordDao.addStepInfo(app, DaySteps(System.currentTimeMillis()).apply { addSteps(0, 1000) })
        val activity = open<ManageAccountActivity>()
        activity.onConfirm()
        awaitMain { shadowOf(app).broadcastIntents.any { it.action == "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_CLEAR_APP_DATA" } }
        assertNull(MainLooper.io { StepRecordDao.getStepByDate(app, DateUtils.todayKey()) })
    }

    /** The privacy policy page, opened as the paywalls' link opens it (from their screen). */
    @Test
    fun thePolicyPageOpens() {
        val paywall = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        MyPolicyActivity.start(paywall)
        val page = Robolectric.buildActivity(MyPolicyActivity::class.java, shadowOf(paywall).nextStartedActivity).setup().get()
        assertTrue(webView(page.window.decorView) != null)
    }

    /** The policy page loads the address its launcher is given (the app's own is a blank hidden string). */
    @Test
    fun thePolicyPageLoadsTheAddressItIsOpenedWith() {
        val paywall = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        PolicyLauncher.start(paywall, "", 0, "http://127.0.0.1/policy", MyPolicyActivity::class.java)
        val page = Robolectric.buildActivity(MyPolicyActivity::class.java, shadowOf(paywall).nextStartedActivity).setup().get()
        assertEquals("http://127.0.0.1/policy", shadowOf(webView(page.window.decorView)).lastLoadedUrl)
    }

    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theInstructionsFeedbackLinkOpensTheFeedbackForm() {
        val activity = open<InstructionsActivity>()
        val handle = InstructionsActivity::class.java.declaredMethods.first { it.name == "handleEvent" }
        handle.isAccessible = true
        handle.invoke(activity, SelectionEvent.SkipEvent)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, next.component!!.className)
    }
}
