// Waits: the main screen cannot be drawn under Robolectric yet. MainHomeDayItem puts PagerPanel's
// VerticalPager (no height) inside a verticalScroll Column, so Compose refuses to measure it (nothing in
// the code gives the pager a height); past that, Firebase sessions' SessionLifecycleService is bound with
// no service behind it and its background thread's NPE ends the test JVM. Move the method back into
// AppStartTest once both are settled.
package stepcounter.steptracker.pedometer.calorie

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.splash.EmptyActivity
import stepcounter.steptracker.pedometer.calorie.ui.splash.SplashInActivity

@RunWith(RobolectricTestRunner::class)
class AppStartMainScreenTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun anEntryOverARunningMainScreenOpensNoSplash() {
        ActivityScenario.launch<Activity>(Intent(app, MainNewActivity::class.java)).use {
            shadowOf(app).clearNextStartedActivities()
            val empty = Robolectric.buildActivity(EmptyActivity::class.java, Intent(app, EmptyActivity::class.java)).setup().get()
            val next = shadowOf(app).nextStartedActivity
            assertFalse(next?.component?.className == SplashInActivity::class.java.name)
            assertTrue(empty.isFinishing)
        }
    }
}
