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
import stepcounter.steptracker.pedometer.calorie.ui.splash.EmptyActivity
import widget.WidgetUpdater
import java.util.concurrent.TimeUnit

/** The step widgets' update (the receiver's onUpdate) shows today's steps; a tap opens the app through EmptyActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StepWidgetUpdateTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** The system's update broadcast reaches the receiver the manifest registers; the widget's view once it shows [steps]. */
    private fun update(receiver: Class<*>, steps: Int): View? {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        AppSettings.counter = steps
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        val provider = ComponentName(context, receiver)
        val id = 7
        manager.addBoundWidget(id, AppWidgetProviderInfo().apply {
            this.provider = provider
            initialLayout = R.layout.glance_default_loading_layout
        })
        context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        val text = TimeFormatter.formatInt(steps)
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            if (text in textsOf(manager.getViewFor(id))) break
            Thread.sleep(50)
        }
        return manager.getViewFor(id)
    }

    @Test
    fun updateShowsTodaysSteps() {
        val texts = textsOf(update(PedometerStepAppWidget1::class.java, 4321))
        assertEquals(4321, WidgetUpdater.getStatusFlow().value)
        assertTrue("widget shows $texts", TimeFormatter.formatInt(4321) in texts)
    }

    @Test
    fun tapOpensTheAppThroughEmptyActivity() {
        val view = update(PedometerStepAppWidget3::class.java, 1234)
        assertTrue("widget shows ${textsOf(view)}", TimeFormatter.formatInt(1234) in textsOf(view))
        clickable(view)!!.performClick()
        ShadowLooper.idleMainLooper()
        val started = shadowOf(context as Application).nextStartedActivity
        assertEquals(EmptyActivity::class.java.name, started?.component?.className)
    }

    private fun clickable(view: View?): View? = when {
        view == null -> null
        view.hasOnClickListeners() -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { clickable(view.getChildAt(it)) }
        else -> null
    }

    private fun textsOf(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}
