package app.counter

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Environment
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.attrs.HiddenNames
import app.pedometer.StepRecordDao
import app.protocol.DaySteps
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration
import kotlin.math.sin

/** Job 1 without a step sensor: the accelerometer's swings are counted as steps (SensorFilter). */
@RunWith(RobolectricTestRunner::class)
// SensorFilter spaces steps by System.currentTimeMillis(): instrumented, it reads Robolectric's clock, which the test moves
@Config(instrumentedPackages = ["app.steps.SensorFilter"])
class AccelerometerFallbackTest {
    @Test
    fun walkingSwingsOfTheAccelerometerBecomeSteps() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000) // free space: below 32 MB the counter stops
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensorManager).addSensor(accelerometer)
        val threads = Thread.getAllStackTraces().keys
        val controller = HiddenNames.startCounting(sensorManager)
        val background = Thread.getAllStackTraces().keys.single { it !in threads && it.name == "Step-bg-thread" }
        shadowOf(Looper.getMainLooper()).idle()
        val listener = shadowOf(sensorManager).getListeners().single { shadowOf(sensorManager).hasListener(it, accelerometer) }

        // Five seconds at two steps a second (on the clock too: SensorFilter spaces steps by it), the
        // vertical acceleration swinging by 4.5 m/s2 around gravity (sensitivity level 2)
        var t = 1_000_000_000L
        for (sample in 0 until 250) {
            val z = 9.8f + 4.5f * sin(2 * Math.PI * 2.0 * sample * 0.02).toFloat()
            listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(t).setValues(floatArrayOf(0f, 0f, z)).build())
            t += 20_000_000L
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        shadowOf(Looper.getMainLooper()).idle()
        controller.destroy()
        background.join(60_000) // the counting's background thread ends once its saves are written
        val steps = StepRecordDao.getStepByDate(context, DaySteps(System.currentTimeMillis()).date)?.steps ?: 0
        assertTrue("steps $steps", steps in 6..12)
    }
}
