package app.attrs

import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Enter and exit animations of the goal and achievement screens that slide in from the bottom. */
object GoalContent {
    const val enterAnim: Int = R.anim.enter_anim
    const val exitAnim: Int = R.anim.exit_anim

    /** Hides the navigation bar of a dialog's window; a swipe shows it for a moment. */
    fun hideNavigationBar(window: Window?) {
        val w = window ?: return
        val controller = WindowCompat.getInsetsController(w, w.decorView)
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.navigationBars())
    }
}
