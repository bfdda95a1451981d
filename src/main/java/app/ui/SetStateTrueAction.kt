/*
 * A no-argument function that calls setFirstFlag with the held state and true on each invocation.
 */
package app.ui

import androidx.compose.runtime.MutableState

internal class SetStateTrueAction(
    private val state: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = setStateTrue()

    private fun setStateTrue() = setFirstFlag(state, true)
}
