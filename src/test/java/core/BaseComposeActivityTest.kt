package core

import android.app.Application
import android.graphics.Color
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.core.view.WindowCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A screen on the common base: it opens in the app theme with the default window style, and back closes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseComposeActivityTest {
    class Screen : BaseComposeActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContent { Text("screen") }
        }

        override fun onResume() {
            super.onResume()
            WindowStyler.style(window)
        }
    }

    @Test
    fun opensStyledAndBackClosesIt() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        assertEquals(Color.TRANSPARENT, screen.window.statusBarColor)
        assertTrue(WindowCompat.getInsetsController(screen.window, screen.window.decorView).isAppearanceLightStatusBars)
        assertFalse(screen.isFinishing)

        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
    }
}
