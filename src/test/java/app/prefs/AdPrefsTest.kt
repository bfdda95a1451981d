package app.prefs

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

/**
 * The server config store that RemoteConfig and the ad, report and competitor code read: what
 * was stored reads back, and a config value is the local one, else Remote Config's, else the
 * caller's default.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdPrefsTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private object Config : AdPrefs()

    @Test
    fun storedConfigReadsBack() {
        assertNull(AdPrefs.getString(app, "ad_config_rate", null))
        AdPrefs.putString(app, "ad_config_rate", "{\"n\":3}")
        AdPrefs.putString(app, "report_url", "http://127.0.0.1/report")
        assertEquals("{\"n\":3}", AdPrefs.getString(app, "ad_config_rate", "{}"))
        assertEquals("http://127.0.0.1/report", AdPrefs.getReportUrl(app))
        assertEquals(7, AdPrefs.getInt(app, "missing", 7))

        // the token is the whole store: copied to another context's store, the values go with it
        AdPrefs.setToken(app, "{\"version\":12,\"banner\":{\"click_times\":4}}")
        assertEquals(12, AdPrefs.version(app))
        assertEquals(4, AdPrefs.getTaggedInt(app, "banner", "click_times", 10))
        assertEquals(10, AdPrefs.getTaggedInt(app, "native", "click_times", 10))
    }

    @Test
    fun launchCountCountsEachLaunch() {
        assertEquals(0, AdPrefs.launchCount(app))
        assertEquals(1, AdPrefs.launchCount(app))
        assertEquals(2, AdPrefs.launchCount(app))
    }

    @Test
    fun configValueIsLocalThenRemoteThenDefault() {
        AdPrefs.setCache(app)
        assertEquals("3", Config.getConfigValue(null, "hr_reminder_notify_level", "3"))

        // MyApp starts Firebase (app.share.FirebaseStarter) from the options in res/values/p02_firebase.xml
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        val remote = FirebaseRemoteConfig.getInstance()
        val set = remote.setDefaultsAsync(mapOf<String, Any>("hr_reminder_notify_level" to "1"))
        val until = System.currentTimeMillis() + 60_000
        while (!set.isComplete && System.currentTimeMillis() < until) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("1", Config.getConfigValue(null, "hr_reminder_notify_level", "3"))

        AdPrefs.putString(app, "hr_reminder_notify_level", "2")
        assertEquals("2", Config.getConfigValue(null, "hr_reminder_notify_level", "3"))
        assertEquals("3", Config.getConfigValue(null, "", "3"))
    }
}
