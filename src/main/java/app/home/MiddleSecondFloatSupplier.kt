/*
 * Returns getSecondFloatValue for the held state, read on every call.
 */
package app.home

import l1.s1_2

internal class MiddleSecondFloatSupplier(
    private val state: s1_2
) : Function0<Float> {
    override fun invoke(): Float = getSecondFloatValue(state)
}
