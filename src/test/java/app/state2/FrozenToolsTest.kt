package app.state2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.pedometer.StepRecordDao
import app.protocol.DaySteps
import app.settings2.AppSettings2
import app.share.StepDataRepository
import calendar.CalendarDateUtils
import iap.SkuRegistry
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import app.iap2.IapManager as PurchaseCache

/** Freeze tools: a missed day between goal days is frozen when the purchase check allows a tool. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FrozenToolsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun day(back: Int, steps: Int): DaySteps {
        val time = CalendarDateUtils.addDays(System.currentTimeMillis(), -back)
        return DaySteps(time).apply { recordSteps(time, steps, 60_000); setStepGoal(5000, 0L) }
    }

    /** The day before yesterday reached the goal, yesterday missed it; the step store's sync runs the check, then loads the days. */
    private fun yesterdayFrozenByTheCheck(): Boolean {
        StepRecordDao.addStepInfo(app, day(2, 6000))
        StepRecordDao.addStepInfo(app, day(1, 100))
        runBlocking { StepDataRepository.getInstance().trySync(app, null) }
        return StepDataRepository.all().first { it.date == day(1, 0).date }.frozen == 1
    }

    @Test
    fun aPremiumUserKeepsTheStreakOverAMissedDayAnUnpaidOneWithoutToolsDoesNot() {
        AppContext.setAppContext(app)
        // unpaid (the default), and this week's free tools used up
        runBlocking {
            AppSettings2.intSetting7.emit(0)
            AppSettings2.longSetting8.emit(System.currentTimeMillis())
        }
        assertFalse(yesterdayFrozenByTheCheck())

        // paid: a purchase the test puts in the purchase cache
        SkuRegistry.addSubsSkus("pedometer_premium")
        PurchaseCache.addPurchase("pedometer_premium", 1_000L, "token", "order")
        assertTrue(yesterdayFrozenByTheCheck())
        PurchaseCache.removePurchase("pedometer_premium")
    }
}
