/*
 * Callback that writes each Int it receives into the shared MutableIntState, replacing the
 * previous value.
 */
package app.layout

import androidx.compose.runtime.MutableIntState

class IntStateCallback(
    private val state: MutableIntState
) : (Int) -> Unit {
    fun setIntValue(value: Int) {
        state.intValue = value
    }

    override fun invoke(p1: Int) = setIntValue(p1)
}
