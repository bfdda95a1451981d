package app.counter

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.attrs.HiddenNames
import app.pedometer.StepRecordDao
import app.protocol.DaySteps
import app.steps.TimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.SensorEventBuilder
import stepcounter.steptracker.pedometer.calorie.R
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import stepcounter.steptracker.pedometer.calorie.ui.widget.PedometerStepAppWidget1
import java.time.Duration

/** Job 1 and 2: the counting service takes the step counter's events, keeps today's record and shows the steps in its notification and on the widgets. */
@RunWith(RobolectricTestRunner::class)
class StepCountingTest {
    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun stepCounterEventsBecomeTodaysRecordNotificationAndWidget() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        widgets.addBoundWidget(7, AppWidgetProviderInfo().apply {
            provider = ComponentName(context, PedometerStepAppWidget1::class.java)
            initialLayout = R.layout.glance_default_loading_layout
        })
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000) // free space: below 32 MB the counter stops
        HiddenNames.hasStepSensors()
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        shadowOf(sensorManager).addSensor(counter)

        val threads = Thread.getAllStackTraces().keys
        val controller = HiddenNames.startCounting(sensorManager)
        val background = Thread.getAllStackTraces().keys.single { it !in threads && it.name == "Step-bg-thread" }
        val service = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val first = shadowOf(service).lastForegroundNotification
        assertNotNull(first)

        val listener = shadowOf(sensorManager).getListeners().single { shadowOf(sensorManager).hasListener(it, counter) }
        var total = 5000f
        var clock = 1_000_000_000_000L
        fun walk(steps: Int, seconds: Long) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
            total += steps
            clock += seconds * 1_000_000_000L
            listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setTimestamp(clock).setValues(floatArrayOf(total)).build())
            shadowOf(Looper.getMainLooper()).idle()
        }
        walk(0, 1)      // the first reading only sets the counter's base
        walk(120, 60)
        walk(80, 40)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        val shown = shadowOf(service).lastForegroundNotification
        assertTrue(shown !== first)
        val texts = textsOf(shown.contentView.apply(context, FrameLayout(context)))
        assertTrue("notification shows $texts", TimeFormatter.formatInt(200) in texts)
        // the widget follows the counting (its status broadcast carries today's steps)
        MainLooper.awaitMain { TimeFormatter.formatInt(200) in textsOf(widgets.getViewFor(7)) }

        controller.destroy()
        background.join(60_000) // the counting's background thread ends once its saves are written
        val today = StepRecordDao.getStepByDate(context, DaySteps(System.currentTimeMillis()).date)!!
        assertEquals(200, today.steps)
        assertEquals(100, today.seconds)
        assertTrue(today.distance > 0 && today.calories > 0)
    }

    private fun textsOf(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}
