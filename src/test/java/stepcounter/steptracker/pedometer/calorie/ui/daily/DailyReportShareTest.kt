package stepcounter.steptracker.pedometer.calorie.ui.daily

import android.app.Application
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.dailyreport.ReminderManager
import app.dailyreport.UsageViewModel
import app.steps.AppSettings
import app.util2.IntentBuilder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper

/** The daily report's share screen, opened as the report dialog opens it, draws the day's steps on its card. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DailyReportShareTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun theShareScreenDrawsTodaysSteps() {
        AppContext.setAppContext(app)
        AppSettings.counter = 4321
        val intent = IntentBuilder.createIntent(app, DailyReportShareActivity::class.java,
            UsageViewModel.PERIOD_KEY to ReminderManager.getNextTip().first)
        ActivityScenario.launch<DailyReportShareActivity>(intent).use {
            MainLooper.awaitMain {
                rule.mainClock.advanceTimeBy(50)
                rule.onAllNodesWithText("4321").fetchSemanticsNodes().isNotEmpty()
            }
        }
    }
}
