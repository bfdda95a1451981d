package app.counter

import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.steps.ReminderScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import settings.AppConfig
import stepcounter.steptracker.pedometer.calorie.service.CounterStepService

/** Job 1: the counting service's alive alarm reaches PedometerStepReceiver, which starts the service and sets the alarm again. */
@RunWith(RobolectricTestRunner::class)
class CountingServiceStartTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun aliveAlarmStartsTheCountingService() {
        AppConfig.shouldAlive = true // counting is on
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        while (shadowOf(context).nextStartedService != null) Unit
        ReminderScheduler.setAlarm(context, 11, 60_000L) // as StepSensorController.rescheduleAlarm sets it
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)

        var started: Intent? = null
        for (i in 0 until 600) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(context).nextStartedService
            if (started?.component?.className == CounterStepService::class.java.name) break
            if (started == null) Thread.sleep(100)
        }
        assertEquals(CounterStepService::class.java.name, started?.component?.className)
        assertEquals("bundle_value_alive_alarm", started!!.getStringExtra("bundle_key_custom_action"))
        assertNotNull("the next alive check is set", alarms.peekNextScheduledAlarm())
    }
}
