package stepcounter.steptracker.pedometer.calorie.ui.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stepcounter.steptracker.pedometer.calorie.R
import stepcounter.steptracker.pedometer.calorie.ui.splash.EmptyActivity
import java.util.concurrent.TimeUnit

/**
 * A tap on a step widget opens the app through EmptyActivity. The widget is drawn by the app's own refresh
 * (the step service's status broadcast, which updates each provider's widgets with its content): the system's
 * update broadcast reaches all three providers under Robolectric, each drawing its content into the one id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StepWidgetTapTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun tapOpensTheAppThroughEmptyActivity() {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        manager.addBoundWidget(7, AppWidgetProviderInfo().apply {
            provider = ComponentName(context, PedometerStepAppWidget3::class.java)
            initialLayout = R.layout.glance_default_loading_layout
        })
        context.sendBroadcast(Intent("stepcounter.steptracker.pedometer.calorie.BROADCAST_STATUS").setPackage(context.packageName))
        for (i in 0 until 1200) {   // up to a minute: the widget is drawn on other threads, slow on a busy machine
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            if (clickable(manager.getViewFor(7)) != null) break
            Thread.sleep(50)
        }
        clickable(manager.getViewFor(7))!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(EmptyActivity::class.java.name, shadowOf(context).nextStartedActivity?.component?.className)
    }

    private fun clickable(view: View?): View? = when {
        view == null -> null
        view.hasOnClickListeners() -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { clickable(view.getChildAt(it)) }
        else -> null
    }
}
