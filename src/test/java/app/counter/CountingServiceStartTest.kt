package app.counter

import android.app.AlarmManager
import android.app.Application
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Environment
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.attrs.HiddenNames
import app.share.StepSensorController
import app.steps.ReminderScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration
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

    @Test
    fun aStepDetectorModelSetsItsAliveCheckWhenItsStartComesBeforeItsSensors() {
        ShadowBuild.setManufacturer("") // a model counted in step-detector mode (DeviceChecks asks by hidden names, "" here)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000) // free space: below 32 MB the counter stops
        HiddenNames.hasStepSensors()
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        HiddenNames.answer(sensorManager)
        val threads = Thread.getAllStackTraces().keys
        val controller = Robolectric.buildService(CounterStepService::class.java)
        // as on a device, the start command is queued before what the service's create posts (its sensors' registration)
        controller.get().onCreate()
        controller.get().onStartCommand(Intent(), 0, 1)
        val background = Thread.getAllStackTraces().keys.single { it !in threads && it.name == "Step-bg-thread" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the start's alive check runs 200 ms after it
        assertTrue(StepSensorController.detectorMode)
        assertTrue("the alive check's job is set", context.getSystemService(JobScheduler::class.java)!!.allPendingJobs.isNotEmpty())
        controller.destroy()
        background.join(60_000)
    }
}
