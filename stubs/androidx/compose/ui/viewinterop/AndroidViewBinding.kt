/*
 * Stand-in for Compose's AndroidViewBinding (androidx.compose.ui:ui-viewbinding), which no registry
 * reachable here serves: the binding's layout is inflated into an AndroidView, `update` runs on the
 * binding at each recomposition, `onReset`/`onRelease` when the view is reused or released. The
 * bindings here implement the project's app.binding.ViewBinding.
 */
package androidx.compose.ui.viewinterop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.binding.ViewBinding

@Suppress("UNCHECKED_CAST")
@Composable
fun <T : ViewBinding> AndroidViewBinding(
    factory: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    onReset: (T.() -> Unit)? = null,
    onRelease: T.() -> Unit = {},
    update: T.() -> Unit = {},
) {
    val bindings = remember { HashMap<View, ViewBinding>() }
    AndroidView(
        factory = { context ->
            val binding = factory(LayoutInflater.from(context), FrameLayout(context), false)
            binding.getRoot().also { bindings[it] = binding }
        },
        modifier = modifier,
        onReset = onReset?.let { reset -> { view: View -> (bindings[view] as T).reset() } },
        onRelease = { view -> (bindings.remove(view) as T).onRelease() },
        update = { view -> (bindings[view] as T).update() },
    )
}
