package achievement2

import achievement3.ReachContent
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.achievement2.DailyStepsFormatter
import app.core3.AppContext
import app.steps.StepUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 1: the step data the app holds (StepUtils: today's steps) reaches the daily-steps levels;
 * the cards read it through the app's bridge and store what was reached.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AchievementReachTest {
    @Test
    fun todaysStepsReachTheDailyStepLevels() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        AppContext.setAppContext(context)

        StepUtils.counter = 7_500
        val daily = ReachContent.loadInstances(context).first { it is DailyStepsFormatter }
        // 3k and 7k reached, 10k not
        assertEquals(1, daily.index)
        assertTrue(daily.checkUpdateIsNewReached("_sc_notify")[0] as Boolean)
        // reached once: not new again
        assertEquals(false, daily.checkUpdateIsNewReached("_sc_notify")[0])
    }
}
