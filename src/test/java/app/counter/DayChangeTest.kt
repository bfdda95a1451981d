package app.counter

import android.app.Application
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Environment
import android.os.HandlerThread
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.attrs.HiddenNames
import app.pedometer.StepRecordDao
import app.protocol.DaySteps
import app.settings2.StepConfig
import app.steps.SensorFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowStatFs
import stepcounter.steptracker.pedometer.calorie.service.CounterStepService
import java.time.Duration
import java.util.TimeZone

/**
 * Job 3: across a day change (here a move from UTC-12 to UTC+12, one calendar day ahead) each day
 * keeps its own record; a reset empties today's.
 */
@RunWith(RobolectricTestRunner::class)
class DayChangeTest {
    private val context get() = ApplicationProvider.getApplicationContext<Application>()
    private val pkg = "stepcounter.steptracker.pedometer.calorie"
    private var total = 1000f
    private var clock = 1_000_000_000L
    private lateinit var listener: SensorEventListener
    private lateinit var counter: Sensor
    private lateinit var background: Thread

    private fun walk(steps: Int, seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        total += steps
        clock += seconds * 1_000_000_000L
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setTimestamp(clock).setValues(floatArrayOf(total)).build())
        settle()
    }

    /** The real time between a user's steps: the counting's background thread writes the saves it was handed, and the main thread takes their answers. */
    private fun settle() {
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf((background as HandlerThread).looper).idle()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun today() = DaySteps(System.currentTimeMillis()).date

    private fun stored(date: Long): DaySteps {
        background.join(60_000) // the counting's background thread ends once its saves are written
        return StepRecordDao.getStepByDate(context, date)!!
    }

    @Test
    fun eachDayKeepsItsStepsAndResetEmptiesToday() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12"))
        try {
            walkTwoDays()
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun stepsCountedOverDaysOfIdleAreKeptOnTheSavedDay() {
        val manager = StepCounterManager()
        val saved = System.currentTimeMillis() - 3 * 86_400_000L
        manager.hardSaveTime = 0L
        manager.hardSaveDateTime = saved
        manager.hardSaveStep = 1000
        val event = SensorFilter.FilterResult().apply { kind = 1500; timeDelta = 250_000_000 }
        StepRecorder.recordStep(event, context, manager)
        assertEquals(500, StepRecordDao.getStepByDate(context, DaySteps(saved).date)?.steps)
    }

    @Test
    fun stepsCountedAfterDaysWithoutAnEventGoOnTheSavedDay() {
        val saved = System.currentTimeMillis() - 3 * 86_400_000L
        StepConfig.hardSaveTime = 0L // the last step event, three days ago
        StepConfig.hardSaveDateTime = saved
        StepConfig.hardSaveStep = 1000
        val controller = startCounting()
        walk(500, 250)
        controller.destroy()
        assertEquals(500, stored(DaySteps(saved).date).steps)
    }

    private fun startService(): org.robolectric.android.controller.ServiceController<CounterStepService> {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val threads = Thread.getAllStackTraces().keys
        val controller = HiddenNames.startCounting(sensorManager)
        background = Thread.getAllStackTraces().keys.single { it !in threads && it.name == "Step-bg-thread" }
        shadowOf(Looper.getMainLooper()).idle()
        listener = shadowOf(sensorManager).getListeners().single { shadowOf(sensorManager).hasListener(it, counter) }
        return controller
    }

    private fun startCounting(): org.robolectric.android.controller.ServiceController<CounterStepService> {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000) // free space: below 32 MB the counter stops
        HiddenNames.hasStepSensors()
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        shadowOf(sensorManager).addSensor(counter)
        return startService()
    }

    private fun walkTwoDays() {
        var controller = startCounting()
        walk(0, 1)
        walk(300, 150)
        val firstDay = today()
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+12"))
        context.sendBroadcast(Intent("$pkg.ACTION_BROADCAST_DATE_CHANGED").setPackage(pkg))
        settle()
        walk(40, 20)
        walk(60, 30)
        controller.destroy()
        val secondDay = today()
        assertTrue(secondDay > firstDay)
        assertEquals(300, stored(firstDay).steps)
        assertEquals(100, stored(secondDay).steps)

        controller = startService()
        context.sendBroadcast(Intent("$pkg.ACTION_BROADCAST_RESET_DATA").setPackage(pkg).putExtra("bundle_key_date", secondDay))
        settle()
        walk(10, 5)
        controller.destroy()
        assertEquals(10, stored(secondDay).steps)
        assertEquals(300, stored(firstDay).steps)
    }
}
