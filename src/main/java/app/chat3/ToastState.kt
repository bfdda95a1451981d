/*
 * Keeps toast visibility, placement flag, content and icon as Compose state, so ToastHost
 * recomposes when any of them changes. show() writes content, icon and placement before it sets
 * visible, and hide() clears only visibility.
 */
package app.chat3

import androidx.annotation.DrawableRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.AnnotatedString

class ToastState {
    private val visible = mutableStateOf(false)
    private val transition = mutableStateOf(true)
    private val content = mutableStateOf(ToastContent())
    private val iconRes = mutableStateOf<Int?>(null)

    val visibleState: MutableState<Boolean> get() = visible

    val transitionState: MutableState<Boolean> get() = transition
    val contentState: MutableState<ToastContent> get() = content

    val iconResState: MutableState<Int?> get() = iconRes

    /**
     * The content is replaced with a fresh ToastContent, so any earlier plain message resets to
     * empty. With transition true, ToastHost places the toast near the top.
     */
    fun show(annotatedMessage: AnnotatedString, @DrawableRes icon: Int, transition: Boolean = true) {
        content.value = ToastContent(
            annotatedMessage = annotatedMessage
        )
        this.iconRes.value = icon
        this.transition.value = transition
        visible.value = true
    }

    /**
     * Content and icon stay set after hiding. The next show() overwrites them.
     */
    fun hide() {
        visible.value = false
    }
}
