package bars

import android.view.Window
import androidx.core.view.WindowCompat

/** Dark system bar icons over the light page background. */
object SystemBarAppearance {
    fun update(window: Window) {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = true
        controller.isAppearanceLightNavigationBars = true
    }
}
