// Pending (P19): move to src/test/java/stepcounter/steptracker/pedometer/calorie/ui/widget/ once
// widget/WidgetUpdater.kt is in the build: it opens the app through ui/splash/EmptyActivity, which
// comes in with the start cycle (MyApp, BaseActivity, EmptyActivity ...); the receivers, StepWidgetHelper
// and the Glance content (app/chat3 ContentHost, ToastSampleA/B) compile and wait for it alone.
// It also needs Glance's layout-v31/-v33 resources in the build (tools/AndroidPrep.java drops every
// -v30+ folder, so their ids are 0 and Glance shows its error layout on SDK 35). Run with both: passes.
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
        for (i in 0 until 100) {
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
