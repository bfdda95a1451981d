/*
 * Draws a toast from a ToastState only while its visible flag is true, reading text, icon and
 * placement from that state's Compose fields. rememberToastState keeps one ToastState across
 * recompositions.
 */
package app.chat3

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.t_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.attrs.DrawableIds

@Composable
fun ToastHost(
    toastState: ToastState,
    modifier: Modifier = Modifier,
    onVisibilityChanged: (Boolean) -> Unit
) {
    // visibleState is Compose state, so show() or hide() on ToastState recomposes this host and
    // adds or drops the toast.
    if (toastState.visibleState.value) {
        // transitionState true pads 64dp from the top and false pads 64dp from the bottom. A null
        // icon falls back to DrawableIds.defaultToastIcon.
        ToastMessage(
            t_2.g(
                if (toastState.transitionState.value) modifier.padding(top = 64.dp)
                else modifier.padding(bottom = 64.dp),
                0.0f, 1, null
            ),
            // The annotated text wins over the plain message when both are set.
            toastState.contentState.value.annotatedMessage ?: toastState.contentState.value.message,
            painterResource(toastState.iconResState.value ?: DrawableIds.defaultToastIcon),
            toastState.visibleState.value,
            onVisibilityChanged,
        )
    }
}

@Composable
fun rememberToastState(): ToastState {
    return remember { ToastState() }
}
