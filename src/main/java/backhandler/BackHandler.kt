/*
 * Composable that sends system back presses to onBack while enabled is true. One callback is kept
 * across recompositions. It is registered with the located dispatcher under the current lifecycle
 * owner and removed when the composable leaves or either key changes.
 */
package backhandler

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner

@Composable
fun BackHandler(
    enabled: Boolean = true,
    onBack: () -> Unit,
) {
    // Because this state always holds the newest onBack, the callback created once below still
    // calls the latest lambda.
    val currentOnBack = rememberUpdatedState(onBack)
    val backCallback = remember {
        BackPressedCallback(enabled, currentOnBack)
    }
    // Runs after every successful composition, so enabled changes reach the live callback without
    // registering it again.
    SideEffect {
        backCallback.isEnabled = enabled
    }

    // Throws IllegalStateException with this message when no owner can be found.
    val backDispatcher = checkNotNull(BackDispatcherLocator.findDispatcherOwner()) {
        "No OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner"
    }.onBackPressedDispatcher

    val lifecycleOwner = LocalLifecycleOwner.current

    // When the lifecycle owner or dispatcher changes, the old effect is disposed, which removes
    // the callback, and the callback is then added to the new pair.
    DisposableEffect(lifecycleOwner, backDispatcher) {
        backDispatcher.addCallback(
            lifecycleOwner,
            backCallback,
        )

        BackCallbackDisposable(backCallback)
    }
}
