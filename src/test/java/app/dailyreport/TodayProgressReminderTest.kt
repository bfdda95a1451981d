package app.dailyreport

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.util.Calendar

/** Today's-progress reminder: its alarm is set for the configured time of day (18:30 by default), next day once past. */
@RunWith(RobolectricTestRunner::class)
class TodayProgressReminderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun alarmIsSetForTheNextReminderTime() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true) // exact alarms allowed; else only the job is set
        ReminderManager.scheduleNotificationAlarm(context)
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()
        assertNotNull(alarm)
        val at = Calendar.getInstance().apply { timeInMillis = alarm!!.triggerAtTime }
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, at.get(Calendar.MINUTE))
        val diff = alarm!!.triggerAtTime - System.currentTimeMillis()
        assert(diff in 1..AlarmManager.INTERVAL_DAY)
    }

    @Test
    fun themeOfTheDayMatchesTheShareScreensFirstImage() {
        val (index, background) = ReminderManager.getNextTip()
        assert(index in 0..2)
        // the share screen's rotation for PERIOD_KEY = index starts with the same image
        val order = listOf(app.attrs.DrawableIds.shareBgDefaultThird, app.attrs.DrawableIds.shareBgDefaultFirst, app.attrs.DrawableIds.shareBgDefaultSecond)
        assertEquals(order[index], background)
    }
}
