package app.settings2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The stores the screens and the step service keep their state in read back what was written, key by key. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsStoresTest {
    @Before
    fun setUp() {
        // MyApp sets the application context before any store is used
        AppContext.setAppContext(ApplicationProvider.getApplicationContext<Application>())
    }

    @Test
    fun propertiesReadBackWhatWasWritten() {
        assertEquals(0, AppPrefs.mainOpenCount)
        AppPrefs.mainOpenCount = 5
        AppPrefs.queryFeedback = 1
        assertEquals(5, AppPrefs.mainOpenCount)
        assertEquals(1, AppPrefs.queryFeedback)
        assertEquals(0, AppPrefs.firstCheck8Notify)

        assertEquals(0, RateConfig.rateUserType)
        RateConfig.rateUserType = 2
        assertEquals(2, RateConfig.rateUserType)
    }

    @Test
    fun preferencesEmitAndStampTheWriteTime() = runBlocking {
        assertEquals(0, SplashStore.hrPullNewShowTimes.first())
        val before = System.currentTimeMillis()
        SplashStore.hrPullNewShowTimes.emit(SplashStore.hrPullNewShowTimes.first() + 1)
        SplashStore.hrPullNewStyleLastShowTime.emit(1234L)
        assertEquals(1, SplashStore.hrPullNewShowTimes.first())
        assertEquals(1234L, SplashStore.hrPullNewStyleLastShowTime.first())
        assertEquals(0, SplashStore.bpPullNewShowTimes.first())
        assertTrue(SplashStore.readLongData("hr_pull_new_show_times__udt") >= before)
    }

    @Test
    fun aStoreWhoseHiddenNameIsBlankKeepsItsValues() = runBlocking {
        // SettingsStore's name is a hidden string (blank here): the store falls back to a file named after its class
        SettingsStore.visibleFlow.emit(false)
        assertEquals(false, SettingsStore.visibleFlow.first())
        SettingsStore.visibleFlow.emit(true)
        assertEquals(true, SettingsStore.visibleFlow.first())
    }
}
