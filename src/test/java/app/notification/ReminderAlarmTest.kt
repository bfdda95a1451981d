package app.notification

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.attrs.HiddenNames
import app.attrs.ResourceIds
import app.pages.BpRecord
import app.settings2.AppSettings3
import app.steps.AppSettings
import app.steps.ReminderScheduler
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowStatFs
import settings.AppConfig
import stepcounter.steptracker.pedometer.calorie.bp.db.PedometerRepository
import java.util.Calendar

/** Job 1: a reminder the user switched on fires at its time and the receiver posts its notification. */
@RunWith(RobolectricTestRunner::class)
class ReminderAlarmTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun bpReminderFiresAtItsTimeAndIsPosted() {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        HiddenNames.answer(context.getSystemService(NotificationManager::class.java)!!) // NotificationChannels asks it by its hidden name
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        AppSettings.setTrackingEnabled(false) // the first-run guide is over
        runBlocking {
            PedometerRepository.saveEntity(BpRecord(systolic = 120, diastolic = 80, pulse = 70)) // one reading kept
            AppSettings3.instance.getShowLineNumbers().emit(true) // the reminder switched on (every day, 20:00)
            BpReminderNotificationUtils.scheduleAlarms(context)
        }
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val alarm = alarms.peekNextScheduledAlarm()!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY))
        assertEquals(0, at.get(Calendar.MINUTE))

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) // past the receiver's one-second guard of a repeated alarm
        alarms.fireAlarm(alarm) // its broadcast reaches the manifest's PedometerStepReceiver
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        var posted: Notification? = null
        for (i in 0 until 600) {
            shadowOf(Looper.getMainLooper()).idle()
            posted = manager.getNotification(18) ?: run { Thread.sleep(100); null }
            if (posted != null) break
        }
        assertNotNull(posted)
        assertEquals("notification_click_bp_reminder", posted!!.extras.getString("notification_click_source"))
        val shown = textsOf(posted.contentView.apply(context, FrameLayout(context)))
        assertTrue("shows $shown", context.getString(ResourceIds.bp_reminder_title) in shown)
        assertNotNull("posted on a channel the code created", context.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(posted.channelId))
    }

    /** The walking reminder as the reminder screen stores it (on, 20:30, every day): its alarm makes the counting service post its notification again. */
    @Test
    fun walkingReminderFiresAtItsTimeAndTheCountingServicePostsIt() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000) // free space: below 32 MB the counter stops
        HiddenNames.hasStepSensors()
        val sensors = context.getSystemService(SensorManager::class.java)!!
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        val service = HiddenNames.startCounting(sensors).get() // counting runs
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        runBlocking {
            AppConfig.reminderTimeFlow.emit(2030) // HHMM, as the reminder screen's time picker gives it
            AppConfig.reminderSwitchFlow.emit(true)
            ReminderScheduler.update(context) // as the reminder screen does on closing
        }
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.getIntExtra("type", 0) == 15 }
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, at.get(Calendar.MINUTE))

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) // past the notification's half-second rate limit
        val before = shadowOf(service).lastForegroundNotification
        alarms.fireAlarm(alarm) // PedometerStepReceiver asks the counting service for an update
        var posted = before
        for (i in 0 until 600) {
            shadowOf(Looper.getMainLooper()).idle()
            posted = shadowOf(service).lastForegroundNotification
            if (posted !== before) break
            Thread.sleep(100)
        }
        assertTrue("the counting service posted its notification again", posted !== before)
        assertNotNull("on the channel it created", context.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(posted.channelId))
    }

    private fun textsOf(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}
