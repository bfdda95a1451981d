package stepcounter.steptracker.pedometer.calorie.ui.logevent

import app.core3.AppContext
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper

/** A custom event is created on its screen and then listed, the newest first, on the tracker's list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogEventScreensTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun awaitMain(done: () -> Boolean) = MainLooper.awaitMain {
        rule.mainClock.advanceTimeBy(50)
        done()
    }

    @Test
    fun createsAnEventAndSeesItInTheList() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())   // as MyApp does at the start
        ActivityScenario.launch<CreateEventActivity>(Intent(app, CreateEventActivity::class.java))
        rule.onNodeWithText("log_event_name_hint").performTextInput("Stretching")
        rule.onNodeWithText("log_event_save").performClick()

        var next: Intent? = null
        awaitMain { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals(TrackerLogEventActivity::class.java.name, next!!.component!!.className)
        ActivityScenario.launch<TrackerLogEventActivity>(next)
        // the list's entry (the list is read off the main thread), not the name field of the screen that is closing
        awaitMain { rule.onAllNodes(hasText("Stretching") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun anEventWithoutANameCannotBeSaved() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())   // as MyApp does at the start
        ActivityScenario.launch<CreateEventActivity>(Intent(app, CreateEventActivity::class.java))
        rule.onNodeWithText("log_event_name_hint").performTextInput("   ")
        rule.onNodeWithText("log_event_save").assertIsNotEnabled()
    }
}
