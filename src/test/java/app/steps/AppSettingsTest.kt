package app.steps

import android.app.Application
import android.media.AudioManager
import androidx.test.core.app.ApplicationProvider
import app.attrs.HiddenNames
import app.core3.AppContext
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone
import settings.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The step counter's shared settings: the first run, the rating prompt's stored values, the reminder days. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppSettingsTest {
    @Before
    fun setUp() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext<Application>())
        // the store outlives a test in this JVM: each test starts from an empty one
        AppConfig.clear()
    }

    @Test
    fun theFirstRunLastsUntilTheGuideHandsOver() {
        assertTrue(AppSettings.syncSteps())
        AppSettings.setTrackingEnabled(false)
        assertFalse(AppSettings.syncSteps())
    }

    @Test
    fun theStepLengthFollowsTheHeight() {
        // the step length screen's "from height" switch: 41.5 % of the height, to one decimal
        assertEquals(70.6f, AppSettings.toScaledFloat(170f))
    }

    @Test
    fun theRatingPromptsValuesAreStoredWhenGivenAndReadBackOtherwise() {
        assertEquals(0L, AppSettings.storeLong("rate_prompt_time", null, 0L))
        assertEquals(1234L, AppSettings.storeLong("rate_prompt_time", 1234L, 0L))
        assertEquals(1234L, AppSettings.storeLong("rate_prompt_time", null, 0L))

        assertEquals(0, AppSettings.readIntPrefOrZero("rate_count", null))
        AppSettings.setIntValue("rate_count", 2)
        assertEquals(2, AppSettings.readIntPrefOrZero("rate_count", null))

        assertFalse(AppSettings.isEnabled())
        AppSettings.storeWeekStart(5)
        assertTrue(AppSettings.isEnabled())
    }

    @Test
    fun aReminderDayIsOnWhenItsBitIsSet() {
        val mondayAndSaturday = (1L shl 1) or (1L shl 6)
        assertTrue(AppSettings.isDayEnabled(Calendar.MONDAY, mondayAndSaturday))
        assertTrue(AppSettings.isDayEnabled(Calendar.SATURDAY, mondayAndSaturday))
        assertFalse(AppSettings.isDayEnabled(Calendar.SUNDAY, mondayAndSaturday))
        // the day after Saturday is Sunday again
        assertTrue(AppSettings.isDayEnabled(8, 1L))
    }

    @Test
    fun aSaturdayMorningsSoundPlaysAtTheSetVolume() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val audio = context.getSystemService(AudioManager::class.java)!!
        HiddenNames.answer(audio)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0)
        val zone = TimeZone.getDefault()
        try {
            // a zone whose clock shows Saturday 10:00 now
            val now = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val saturday = (now.clone() as Calendar).apply {
                set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY)
                set(Calendar.HOUR_OF_DAY, 10)
                set(Calendar.MINUTE, 0)
            }
            TimeZone.setDefault(SimpleTimeZone((saturday.timeInMillis - now.timeInMillis).toInt(), "Saturday"))
            assertEquals(1f, VolumeCalculator.getVolume(context))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
