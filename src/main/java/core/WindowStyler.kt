package core

import android.graphics.Color
import android.view.Window
import androidx.core.view.WindowCompat
import navbar.NavigationBarStyle

/**
 * The default window of a screen: drawn edge to edge under a transparent status bar with dark
 * status-bar icons, and the app's navigation bar style.
 */
object WindowStyler {
    fun style(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        NavigationBarStyle.applyToWindow(window)
    }
}
