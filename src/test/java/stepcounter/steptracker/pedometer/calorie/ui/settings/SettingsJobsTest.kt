package stepcounter.steptracker.pedometer.calorie.ui.settings

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.control.EditorViewModel
import app.control.FeedbackViewModel
import app.control.LightControlViewModel
import app.control.PageEvent2
import app.control.ProfileEvent
import app.control.ReminderEvent
import app.control.SelectionEvent
import app.control.SplashStyle
import app.control.WeatherViewModel
import app.control.WidgetState
import app.health.UserPrefs
import app.integrity.IntegrityGuard
import app.steps.StepUtils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import settings.AppConfig
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper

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
        awaitMain { UserPrefs.weightUnit == 1 && UserPrefs.heightUnit == 0 }
        assertEquals(1, vm.uiState.value.weightUnit)
    }

    @Test
    fun stepLengthFromItsDialogIsStored() {
        val activity = open<StepLengthNewActivity>()
        activity.onValueChanged2(80f, UserPrefs.heightUnit)   // the step length dialog's value
        ViewModelProvider(activity)[EditorViewModel::class.java].handleAction(ProfileEvent.BackEvent) // "save" on leaving
        awaitMain { activity.isFinishing }
        assertEquals(80f, StepUtils.fetchCalorieFactor(), 0f)
    }

    @Test
    fun aChosenSplashStyleIsStoredOnLeaving() {
        val activity = open<SplashScreenChangedActivity>()
        ViewModelProvider(activity)[WeatherViewModel::class.java].onEvent(PageEvent2.PageChanged(SplashStyle.Classic.value))
        awaitMain { true }
        activity.onBackPressed()
        awaitMain { activity.isFinishing }
        assertEquals(SplashStyle.Classic.value, runBlocking { AppConfig.settingsSplashStyleFlow.first() })
    }

    /** The reminder page's view model, behind the page's integrity check (below). */
    @Test
    fun theReminderTimeIsStored() {
        val vm = FeedbackViewModel(app, SavedStateHandle())
        awaitMain { true }
        vm.onEvent(ReminderEvent.SaveReminderTime(2130))
        vm.onEvent(ReminderEvent.CloseReminder)
        awaitMain { runBlocking { AppConfig.reminderTimeFlow().first() } == 2130 }
    }

    /** The reminder page's check: a build not signed with the original key ends the process. */
    @Test
    fun theIntegrityCheckRefusesThisBuild() {
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int): Unit = throw SecurityException("exit $status")
            override fun checkPermission(perm: java.security.Permission) {}
        })
        try {
            assertThrows(SecurityException::class.java) { IntegrityGuard.verifyIntegrity(app) }
        } finally {
            System.setSecurityManager(previous)
        }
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
