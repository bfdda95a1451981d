/*
 * Finds the OnBackPressedDispatcherOwner for the current composition, so BackHandler can register
 * its callback. It returns null when none of the three lookups finds an owner, and BackHandler
 * turns that null into an error.
 */
package backhandler

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.findViewTreeOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView

object BackDispatcherLocator {

    /**
     * Defaults to null, so this first lookup falls through to the view tree unless a value has
     * been provided above the caller.
     */
    private val LocalBackDispatcherOwner = compositionLocalOf<OnBackPressedDispatcherOwner?> { null }

    @Composable
    fun findDispatcherOwner(): OnBackPressedDispatcherOwner? {
        // looks in the composition local first, then the view tree, then the context chain
        return LocalBackDispatcherOwner.current
            ?: LocalView.current.findViewTreeOnBackPressedDispatcherOwner()
            ?: run {
                var context: Context = LocalContext.current
                // Unwraps ContextWrapper layers until it reaches an owner or a context that is not
                // a wrapper.
                while (context is ContextWrapper && context !is OnBackPressedDispatcherOwner) {
                    context = context.baseContext
                }
                // The loop can only stop on a wrapper when that wrapper is an owner, so this cast
                // cannot fail.
                if (context is ContextWrapper) context as OnBackPressedDispatcherOwner else null
            }
    }
}
