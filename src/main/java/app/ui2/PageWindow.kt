/*
 * Maps global page indices onto a pager whose page zero is at baseIndex, clamping negative offsets
 * to zero. setBaseIndex and setWindow set the mapping, then scrollToPage and settle use it. The
 * pager must be assigned before either suspend call.
 */
package app.ui2

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import o0.e0_2
import q0.b0_2
import w0.d0_2

class PageWindow(
    initialCapacity: Int
) {
    private var baseIndex = 0
    private var windowStart by mutableIntStateOf(initialCapacity)
    private var windowEnd by mutableIntStateOf(initialCapacity)

    lateinit var pager: d0_2

    val capacity by mutableIntStateOf(initialCapacity)

    val firstIndex: Int
        get() = windowStart

    val lastIndex: Int
        get() = windowEnd

    // Pager pages are numbered relative to baseIndex.
    suspend fun scrollToPage(targetGlobal: Int) {
        // With baseIndex 10, a target of 7 maps to local page 0 rather than -3.
        val targetLocal = (targetGlobal - baseIndex).coerceAtLeast(0)
        pager.k(targetLocal)
    }

    fun setBaseIndex(value: Int) {
        baseIndex = value
    }

    fun setWindow(start: Int, end: Int) {
        // Negative bounds are clamped, so setWindow(-3, 5) stores 0 and 5.
        windowStart = start.coerceAtLeast(0)
        windowEnd = end.coerceAtLeast(0)
    }

    // Stops any running scroll, then moves the pager to the window start if it has pages.
    suspend fun settle() {
        b0_2.d(pager, e0_2.PreventUserInput)
        val total = pager.s()
        if (total == 0) return
        pager.J((windowStart - baseIndex).coerceAtLeast(0))
    }
}
