package window

import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Keeps a full-page screen immersive: the navigation bar hidden, shown for a moment by a swipe. */
object ImmersiveHelper {
    fun apply(window: Window?) {
        val w = window ?: return
        val controller = WindowCompat.getInsetsController(w, w.decorView)
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.navigationBars())
    }
}
