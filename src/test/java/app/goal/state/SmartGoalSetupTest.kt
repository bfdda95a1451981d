package app.goal.state

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.protocol.DaySteps
import app.share.StepDataRepository
import app.steps.DateUtils
import calendar.CalendarDateUtils
import iap.SkuRegistry
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import settings.AppConfig
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.Above7SmartStepGoalSetActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.SmartStepGoalGuideActivity
import app.iap2.IapManager as PurchaseCache

/**
 * The smart step goal set from the recent steps, reached through the guide by a premium user. Its own class:
 * the guide's effects run on Compose's main dispatcher, which serves only the first test of a JVM.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmartGoalSetupTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = AppContext.setAppContext(app)

    @After
    fun unpaid() = PurchaseCache.removePurchase("pedometer_premium")

    /** Paid: a purchase the test puts in the purchase cache. */
    private fun paid() {
        SkuRegistry.addSubsSkus("pedometer_premium")
        PurchaseCache.addPurchase("pedometer_premium", 1_000L, "token", "order")
    }

    private fun daysAgo(days: Int) = CalendarDateUtils.addDays(System.currentTimeMillis(), -days)

    /** The guide's three pages, then "start": where it sends the user. */
    private fun finishTheGuide(): String? {
        val guide = Robolectric.buildActivity(SmartStepGoalGuideActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(guide)[SmartStepGoalViewModel::class.java]
        repeat(3) { viewModel.handleEvent(UiState.Loading) }
        MainLooper.awaitMain { shadowOf(guide).peekNextStartedActivity() != null }
        return shadowOf(guide).nextStartedActivity.component?.className
    }

    @Test
    fun aPaidUserWithTenDaysOfDataGetsAGoalFromTheRecentWeek() {
        paid()
        AppConfig.writeLongData("key_first_date", DateUtils.toDateKeyFromMillis(daysAgo(10)), false)
        StepDataRepository.getCachedRecords().apply {
            clear()
            for (back in 1..6) add(DaySteps(daysAgo(back)).apply { recordSteps(daysAgo(back), 6000, 3_600_000) })
        }
        assertEquals(Above7SmartStepGoalSetActivity::class.java.name, finishTheGuide())

        val setup = Robolectric.buildActivity(Above7SmartStepGoalSetActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(setup)[StatsViewModel::class.java]
        MainLooper.awaitMain { viewModel.state.value.last7DaysAverage > 0 }
        // 6000 a day, up from nothing the week before: rounded up to 500 and one step of 500 more
        assertEquals(6500, viewModel.state.value.startingGoal)
    }
}
