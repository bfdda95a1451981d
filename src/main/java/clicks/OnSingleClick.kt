package clicks

import android.os.SystemClock
import android.view.View

/** Runs [action] on a click, ignoring clicks that follow the last one within [intervalMs]. */
fun <T : View> T.onSingleClick(intervalMs: Long = 500L, action: (T) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= intervalMs) {
            lastClick = now
            action(this)
        }
    }
}
