// The program's start through the real MyApp (no @Config(application = ...)).
package stepcounter.steptracker.pedometer.calorie

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.google.firebase.FirebaseApp
import fileprovider.FileProviderConfig
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.splash.EmptyActivity
import stepcounter.steptracker.pedometer.calorie.ui.splash.SplashInActivity
import web.UrlConfig
import work.WorkScheduler

/** The program's start: Android creates MyApp from the manifest, then the launcher opens EmptyActivity. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    // Compose's frames come from the test's clock, as in the job tests: the main screen's AI panel, shown once its
    // window has focus, loops its head forever, and on Robolectric's own display frames the start was never idle
    @get:Rule val compose = createEmptyComposeRule()

    companion object {
        // Robolectric runs no bound service unless asked: Firebase sessions (started by MyApp) binds its
        // SessionLifecycleService, declared in the merged manifest, and gets the real one as on a device
        @JvmStatic @BeforeClass
        fun bindRealServices() { System.setProperty("robolectric.bindRealServices", "true") }

        @JvmStatic @AfterClass
        fun stopBindingRealServices() { System.clearProperty("robolectric.bindRealServices") }
    }

    @Test
    fun myAppStartsTheMainProcessToTheEnd() {
        val myApp = app as MyApp
        assertTrue(FirebaseApp.getApps(app).isNotEmpty())
        assertTrue(myApp.initialized)
        // the last steps of the main process's start
        assertEquals("stepcounter.steptracker.pedometer.calorie.fileprovider", FileProviderConfig.authority)
        assertTrue(UrlConfig.getPrivacyPolicyUrl.isNotEmpty())
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(WorkScheduler.CHECK_ALIVE_WORK).get()
        assertEquals(1, work.size)
    }

    @Test
    fun theLauncherOpensEmptyActivity() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(EmptyActivity::class.java.name, launch.component!!.className)
    }

    @Test
    fun anEntryWithoutChannelOnTopOfNothingOpensTheSplash() {
        val empty = Robolectric.buildActivity(EmptyActivity::class.java, Intent(app, EmptyActivity::class.java)).setup().get()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(SplashInActivity::class.java.name, next.component!!.className)
        assertTrue(empty.isFinishing)
    }

    @Test
    fun anEntryWithAChannelExtraOpensNoSplash() {
        // The channel names are hidden strings (""): a channel extra lands in the first, handled branch.
        val intent = Intent(app, EmptyActivity::class.java).putExtra("", "")
        val empty = Robolectric.buildActivity(EmptyActivity::class.java, intent).setup().get()
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(empty.isFinishing)
    }

    @Test
    fun anEntryOverARunningMainScreenOpensNoSplash() {
        ActivityScenario.launch<Activity>(Intent(app, MainNewActivity::class.java)).use {
            shadowOf(app).clearNextStartedActivities()
            // destroyed at the end: the activity list the launcher reads outlives the test
            Robolectric.buildActivity(EmptyActivity::class.java, Intent(app, EmptyActivity::class.java)).use { empty ->
                empty.setup()
                val next = shadowOf(app).nextStartedActivity
                assertFalse(next?.component?.className == SplashInActivity::class.java.name)
                assertTrue(empty.get().isFinishing)
            }
        }
    }

    @Test
    fun theSplashGoesToTheLanguageGuideOnTheFirstRun() {
        ActivityScenario.launch<Activity>(Intent(app, SplashInActivity::class.java)).use {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(SplashInActivity.SPLASH_MILLIS + 100))
            val next = shadowOf(app).nextStartedActivity
            assertEquals("stepcounter.steptracker.pedometer.calorie.ui.guide.LanguageGuideActivity", next.component!!.className)
        }
    }
}
