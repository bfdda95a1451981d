package stepcounter.steptracker.pedometer.calorie.ui.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.steps.AppSettings
import app.steps.TimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stepcounter.steptracker.pedometer.calorie.R
import widget.WidgetUpdater
import java.util.concurrent.TimeUnit

/** The step widget's update (the receiver's onUpdate) shows today's steps on the widget. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StepWidgetUpdateTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun updateShowsTodaysSteps() {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        AppSettings.counter = 4321
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        val provider = ComponentName(context, PedometerStepAppWidget1::class.java)
        val id = 7
        manager.addBoundWidget(id, AppWidgetProviderInfo().apply {
            this.provider = provider
            initialLayout = R.layout.glance_default_loading_layout
        })
        // the system's update broadcast reaches the receiver the manifest registers
        context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        val steps = TimeFormatter.formatInt(4321)
        var texts = emptyList<String>()
        for (i in 0 until 1200) {   // up to a minute: the widget is drawn on other threads, slow on a busy machine
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            texts = textsOf(manager.getViewFor(id))
            if (steps in texts) break
            Thread.sleep(50)
        }
        assertEquals(4321, WidgetUpdater.getStatusFlow().value)
        assertTrue("widget shows $texts", steps in texts)
    }

    private fun textsOf(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}
