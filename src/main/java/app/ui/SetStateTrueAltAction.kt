/*
 * A no-argument function that calls setSecondFlag with the held state and true on each invocation.
 */
package app.ui

import androidx.compose.runtime.MutableState

internal class SetStateTrueAltAction(
    private val state: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = setStateTrueAlt()

    private fun setStateTrueAlt() = setSecondFlag(state, true)
}
