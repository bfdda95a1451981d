package app.ui.window

import android.app.Activity
import android.content.Context
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import core.WindowStyler

/** A screen's system bars: the app's default window, or the bars hidden for a full-screen moment. */
object WindowHelper {
    fun setup(activity: Activity) = WindowStyler.style(activity.window)

    fun showSystemBars(window: Window) {
        WindowCompat.getInsetsController(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
    }

    /** Hides the bars of the activity behind context; a swipe from the edge shows them for a while. */
    fun hideSystemBars(context: Context) {
        val window = (context as? Activity)?.window ?: return
        WindowCompat.getInsetsController(window, window.decorView).apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }
}
