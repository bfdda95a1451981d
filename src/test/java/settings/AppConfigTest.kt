package settings

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.settings2.StepConfig
import app.steps.AppSettings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The "config" store: every name the callers use for a value reads and writes that value's key. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppConfigTest {
    @Before
    fun setUp() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext<Application>())
        // the store outlives a test in this JVM: each test starts from an empty one
        AppConfig.clear()
    }

    @Test
    fun goalsSetOnTheGoalScreenAreTheOnesTheScreensAndTheServiceRead() = runBlocking {
        assertEquals(6000, AppConfig.stepGoal.first())
        val before = System.currentTimeMillis()

        AppSettings.scheduleStep(AppContext.get(), 8000, 5f, 45, 400, true)

        assertEquals(8000, AppConfig.stepGoal().first())
        assertEquals(8000, AppConfig.stepGoalFlow.first())
        assertEquals(8000, AppConfig.getStepGoalFlow().first())
        assertEquals(8000, AppSettings.loadSettings())
        assertEquals(45, AppConfig.timeGoalFlow.first())
        assertEquals(400, AppConfig.calorieGoalFlow.first())
        assertEquals(5f, AppConfig.distanceKmGoalFlow.first())
        assertEquals(1f, AppConfig.distanceMileGoalFlow.first())
        assertEquals(true, AppConfig.stepGoalUpdateTimeFlow2.first() >= before)
        assertEquals(8000, StepConfig.goal)
    }

    @Test
    fun aDateAndItsFlowShareTheKeyAndTheUnsetDefault() = runBlocking {
        assertEquals(-1L, AppConfig.goalDate2)
        assertEquals(-1L, AppConfig.goalDateFlow2.first())
        AppConfig.goalDateFlow2.emit(20261216L)
        assertEquals(20261216L, AppConfig.goalDate2)

        AppConfig.setNearlyGoalDate(20261215L)
        assertEquals(20261215L, AppConfig.getNearlyGoalDate())
        assertEquals(20261215L, AppConfig.nearlyGoalDate2)

        assertEquals(true, AppConfig.getShowGuide2())
        AppConfig.setShowGuide(false)
        assertEquals(false, AppConfig.getShowGuide2())
        assertEquals(false, AppConfig.showGuideFlow2().first())
    }
}
