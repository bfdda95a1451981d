package app.permission

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * The permission sheet of the lock-screen switch (AppSettings.areNotificationsEnabled, full-screen
 * reminders): a granted permission is reported at once; else the user is sent to the settings and
 * the grant is reported on coming back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [FullScreenIntentShadow::class])
class PermissionDialogTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    class Host : AppCompatActivity(), PermissionDialog.GrantListener {
        var granted = 0
        override fun onGranted() { granted++ }
    }

    private fun openWith(granted: Boolean): ActivityController<Host> {
        FullScreenIntentShadow.granted = granted
        val controller = Robolectric.buildActivity(Host::class.java).setup()
        PermissionDialog().show(controller.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        rule.onNodeWithText("actionLabel").performClick()   // the sheet's button (ResourceIds.actionLabel)
        rule.waitForIdle()
        return controller
    }

    @Test
    fun grantedPermissionIsReported() {
        assertEquals(1, openWith(granted = true).get().granted)
    }

    @Test
    fun deniedPermissionIsAskedForInTheSettingsAndReportedOnReturn() {
        val controller = openWith(granted = false)
        val host = controller.get()
        assertEquals(0, host.granted)
        assertNotNull(shadowOf(host).nextStartedActivity)

        FullScreenIntentShadow.granted = true   // granted in the settings
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, host.granted)
    }
}
