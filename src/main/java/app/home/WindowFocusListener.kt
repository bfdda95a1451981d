/*
 * Copies each window focus change into a Compose state, so composables reading it recompose when
 * focus changes.
 */
package app.home

import android.view.ViewTreeObserver
import androidx.compose.runtime.MutableState

class WindowFocusListener(private val state: MutableState<Boolean>) : ViewTreeObserver.OnWindowFocusChangeListener {
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        state.value = hasFocus
    }
}
