/*
 * Returns isThirdFlagSet for the held state, evaluated anew each call.
 */
package app.home

import l1.x1_2

internal class IsThirdFlagSupplier(
    private val state: x1_2
) : Function0<Boolean> {
    override fun invoke(): Boolean = isThirdFlagSet(state)
}
