// Pending (P04), never run yet: move to src/test/java/app/permission/ once app/permission/PermissionDialog.kt
// compiles; it now waits only for app.steps.SettingsLauncher (P02). Check then that AppSettings reads the
// notification switch that ShadowNotificationManager sets, and that SettingsLauncher starts an activity.
package app.permission

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The notification-permission sheet: it reports a granted permission at once, else sends the user to the settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionDialogTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    class Host : AppCompatActivity(), PermissionDialog.GrantListener {
        var granted = 0
        override fun onGranted() { granted++ }
    }

    private fun openWith(enabled: Boolean): Host {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val nm = host.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(nm).setNotificationsEnabled(enabled)
        PermissionDialog().show(host.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        rule.onNodeWithText("actionLabel").performClick()   // the sheet's button (ResourceIds.actionLabel)
        rule.waitForIdle()
        return host
    }

    @Test
    fun grantedPermissionIsReported() {
        assertEquals(1, openWith(enabled = true).granted)
    }

    @Test
    fun deniedPermissionAsksInTheSettingsAndReportsNothing() {
        val host = openWith(enabled = false)
        assertEquals(0, host.granted)
        assertNotNull(shadowOf(host).nextStartedActivity)
    }
}
