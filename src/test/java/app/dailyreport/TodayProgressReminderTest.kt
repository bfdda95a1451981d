package app.dailyreport

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import app.steps.AppSettings
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import stepcounter.steptracker.pedometer.calorie.service.NotificationStepService
import java.util.Calendar

/**
 * Today's-progress reminder: its alarm is set for the configured time of day (18:30 by default), next day
 * once past; when it fires, the prompt service posts today's progress.
 */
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
    fun alarmStartsThePromptServiceWhichPostsTodaysProgress() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        AppSettings.setTrackingEnabled(false) // the first-run guide is over
        AppSettings.counter = 1234 // today's steps, below the goal
        ReminderManager.scheduleNotificationAlarm(context)
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!) // PedometerStepReceiver starts NotificationStepService

        var started: Intent? = null
        for (i in 0 until 600) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(context as Application).nextStartedService
            if (started?.component?.className == NotificationStepService::class.java.name) break
            if (started == null) Thread.sleep(100)
        }
        assertEquals(NotificationStepService::class.java.name, started?.component?.className)
        Robolectric.buildService(NotificationStepService::class.java, started).create().startCommand(0, 1)
        val manager = context.getSystemService(NotificationManager::class.java)!!
        var posted: Notification? = null
        for (i in 0 until 600) {
            shadowOf(Looper.getMainLooper()).idle()
            posted = shadowOf(manager).getNotification(40) ?: run { Thread.sleep(100); null }
            if (posted != null) break
        }
        assertNotNull(posted)
        assertNotNull("a full-screen prompt", posted!!.fullScreenIntent)
        assertNotNull("on a channel the service created", manager.getNotificationChannel(posted.channelId))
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
