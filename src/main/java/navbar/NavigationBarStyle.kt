package navbar

import android.app.Activity
import android.graphics.Color
import android.view.Window
import androidx.core.view.WindowCompat

/** The app's navigation bar: white with dark buttons. */
object NavigationBarStyle {
    fun applyToActivity(activity: Activity) = applyToWindow(activity.window)

    fun applyToWindow(window: Window?) {
        window ?: return
        window.navigationBarColor = Color.WHITE
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = true
    }
}
