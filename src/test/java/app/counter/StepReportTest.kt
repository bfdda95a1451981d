package app.counter

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import achievement3.ReachContent
import app.attrs.HiddenNames
import app.language.ActivityTabStore
import app.share.StepServiceLauncher
import app.steps.AppSettings
import app.steps.TimeFormatter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowStatFs
import settings.AppConfig
import stepcounter.steptracker.pedometer.calorie.R
import stepcounter.steptracker.pedometer.calorie.service.NotificationStepService
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import stepcounter.steptracker.pedometer.calorie.ui.widget.PedometerStepAppWidget1
import java.time.Duration

/**
 * The counting service reports today's steps to the app's step service (its data broadcast): the service
 * keeps them, the widgets show them, and the daily-steps level they reach is announced.
 */
@RunWith(RobolectricTestRunner::class)
class StepReportTest {
    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theReportKeepsTodaysStepsShowsThemOnTheWidgetsAndAnnouncesTheLevelReached() {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        widgets.addBoundWidget(7, AppWidgetProviderInfo().apply {
            provider = ComponentName(context, PedometerStepAppWidget1::class.java)
            initialLayout = R.layout.glance_default_loading_layout
        })
        // counting, as StepCountingTest sets it up: 3,200 steps, past the first daily-steps level (3,000)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        HiddenNames.hasStepSensors()
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        shadowOf(sensorManager).addSensor(counter)
        HiddenNames.startCounting(sensorManager)
        shadowOf(Looper.getMainLooper()).idle()
        val listener = shadowOf(sensorManager).getListeners().single { shadowOf(sensorManager).hasListener(it, counter) }
        var total = 5000f
        var clock = 1_000_000_000_000L
        repeat(41) { i ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
            if (i > 0) total += 80 // the first reading only sets the counter's base
            clock += 40_000_000_000L
            listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setTimestamp(clock).setValues(floatArrayOf(total)).build())
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))

        // the counting service's report (it sends it on this broadcast) reaches the step service
        context.sendBroadcast(Intent("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_UNEXPECTED_CLOSE").setPackage(context.packageName))
        val report = nextStepService { it.hasExtra(StepServiceLauncher.textConstV) }
        val service = Robolectric.buildService(NotificationStepService::class.java, report).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3200, AppSettings.counter)

        // the widgets show them
        val steps = TimeFormatter.formatInt(3200)
        MainLooper.awaitMain { steps in textsOf(widgets.getViewFor(7)) }

        // the level reached is announced: the daily-steps card (type 1), level 0, under the id its screens cancel it by
        val announcement = nextStepService { it.action == StepServiceLauncher.textConstD }
        service.withIntent(announcement).startCommand(0, 2)
        val notifications = context.getSystemService(NotificationManager::class.java)!!
        MainLooper.awaitMain { shadowOf(notifications).getNotification(10001) != null }
        val daily = runBlocking { ReachContent.getInstanceAt(context, 1)!! }
        assertEquals(daily.createNotifyLabel(context, 0, false, ActivityTabStore.currentLocale).first,
            shadowOf(notifications).getNotification(10001).extras.getString(android.app.Notification.EXTRA_TITLE))
    }

    @Test
    fun nearTheGoalEachReportOfTheDayGetsTheStepsLeft() = runBlocking {
        val goal = AppConfig.stepGoal.first()
        val steps = goal - goal / 20 // within 15 % of the goal
        assertEquals(goal - steps, StepServiceLauncher.getNearlyGoalRemaining(context, steps))
        assertEquals(goal - steps, StepServiceLauncher.getNearlyGoalRemaining(context, steps)) // today is stored by now
    }

    private fun nextStepService(match: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        MainLooper.awaitMain {
            found = generateSequence { shadowOf(context).nextStartedService }.firstOrNull {
                it.component?.className == NotificationStepService::class.java.name && match(it)
            }
            found != null
        }
        return found!!
    }

    private fun textsOf(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}
