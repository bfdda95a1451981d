package android.ab.cf.ac

import android.app.Application
import android.content.Intent
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.resolve.LaunchTarget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app guide page: without a reachable remote page it shows the page bundled in the assets. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppGuideTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun showsTheBundledPageWhenThereIsNoRemotePage() {
        val target = LaunchTarget(1).apply { intent = Intent("android.settings.SETTINGS") }
        val intent = Intent(app, AppGuideActivity::class.java).putExtra("permissionIntent", target)
        val guide = Robolectric.buildActivity(AppGuideActivity::class.java, intent).setup().get()
        val web = guide.findViewById<WebView>(guide.resources.getIdentifier("web_view", "id", app.packageName))
        assertEquals("file:///android_asset/index.html", shadowOf(web).lastLoadedUrl)
    }
}
