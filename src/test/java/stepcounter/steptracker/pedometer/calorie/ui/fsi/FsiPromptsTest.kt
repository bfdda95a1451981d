package stepcounter.steptracker.pedometer.calorie.ui.fsi

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.attrs.ResourceIds
import app.core3.AppContext
import java.time.Duration
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.LastTap
import stepcounter.steptracker.pedometer.calorie.ui.splash.EmptyActivity

/** The full-screen prompts: their buttons open the app (through the launch intent) or close the prompt. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FsiPromptsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext<Application>())
        LastTap.reset()
    }

    @Test
    fun todayProgressOpensTheApp() {
        val screen = Robolectric.buildActivity(FSITodayProgressActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        rule.onNodeWithText("p19_open_app").performClick()
        rule.waitForIdle()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(EmptyActivity::class.java.name, next.component?.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun todayProgressClosesWithoutOpening() {
        val screen = Robolectric.buildActivity(FSITodayProgressActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        rule.onNodeWithText("p19_close").performClick()
        rule.waitForIdle()
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun heartRateReminderLaterCloses() {
        val screen = Robolectric.buildActivity(FSIHrReminderActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        rule.onNodeWithText("dialog_later").performClick()
        rule.waitForIdle()
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun bloodPressureReminderSureOpensTheApp() {
        val screen = Robolectric.buildActivity(FSIBpReminderActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the buttons drop taps within 600 ms of the clock's start
        rule.onNodeWithText(screen.getString(ResourceIds.reminderSure)).performClick()
        rule.waitForIdle()
        assertEquals(EmptyActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun heartRatePullbackConfirmOpensTheApp() {
        val screen = Robolectric.buildActivity(FSIHrPullbackActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rule.onNodeWithText(screen.getString(ResourceIds.confirm)).performClick()
        rule.waitForIdle()
        assertEquals(EmptyActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
        assertTrue(screen.isFinishing)
    }
}
