package app.toast

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The in-app toast: shown over the screen with its message, gone again after two seconds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ToastManagerTest {
    @Test
    fun messageToastShowsThenHides() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ToastManager.showMessageToast(activity, activity.window, isBigMargin = false, message = "saved")
        shadowOf(Looper.getMainLooper()).idle()

        val view = ToastManager.getToastsByActivity()[activity.toString()]!!.let { ToastManager.getCustomToastView(it) }
        assertTrue(view.isAttachedToWindow)
        assertEquals("saved", view.findViewById<TextView>(R.id.title)!!.text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400))
        assertFalse(view.isAttachedToWindow)
    }

    @Test
    fun aBlurToastReplacedByAnotherLeavesTheWindowUnblurredOnceGone() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val params = ToastParams(message = "saved", icon = null, toastType = 1)
        ToastManager.showToastWithBlur(activity, isShowing = true, params = params, onRetry = null) {}
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(WindowBlurHelper.isBlurred(activity.window))

        ToastManager.showToastWithBlur(activity, isShowing = true, params = params, onRetry = null) {}
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400))
        assertFalse(WindowBlurHelper.isBlurred(activity.window))
    }

    @Test
    fun aToastShownWhileAnotherIsDisplayedBlursTheWindowUntilItGoes() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ToastManager.showMessageToast(activity, activity.window, isBigMargin = false, message = "saved")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(WindowBlurHelper.isBlurred(activity.window))

        ToastManager.showMessageToast(activity, activity.window, isBigMargin = false, message = "saved again")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(WindowBlurHelper.isBlurred(activity.window))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400))
        assertFalse(WindowBlurHelper.isBlurred(activity.window))
    }
}
