package screen

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

/** Lets a Compose page draw under a transparent status bar (the page pads itself by [StatusBar.height]). */
object ScreenHelper {
    fun setup(activity: Activity) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.TRANSPARENT
    }
}
