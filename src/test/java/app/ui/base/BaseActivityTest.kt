package app.ui.base

import android.app.Application
import android.graphics.Color
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A screen on BaseActivity: styled on opening, its banner slot empty while no ad has loaded, back closes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseActivityTest {
    class Screen : BaseActivity() {
        override fun supportsInterstitial() = true

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContent { ShowBanner(Modifier) }
        }
    }

    @Test
    fun opensStyledWithAnEmptyBannerSlotAndBackClosesIt() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext<Application>())
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        assertEquals(Color.TRANSPARENT, screen.window.statusBarColor)
        assertTrue(WindowCompat.getInsetsController(screen.window, screen.window.decorView).isAppearanceLightStatusBars)
        assertFalse(screen.adVisibleState.value)

        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
    }
}
