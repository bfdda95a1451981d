/*
 * Adapts RulerView scroll events to optional Compose callbacks, reading each State when the event
 * arrives so the latest lambda runs; absent callbacks are skipped.
 */
package ruler

import androidx.compose.runtime.State

class RulerScrollListener(private val progressCallback: State<((Float) -> Unit)?>, private val endCallback: State<(() -> Unit)?>) : RulerView.ScrollListener {
    override fun onScrollProgress(scrollX: Float) = Unit.apply { progressCallback.value?.invoke(scrollX) }
    override fun onScrollEnd() = Unit.apply { endCallback.value?.invoke() }
}
