/*
 * Adapts one call into a function value: each invoke passes the given modifier and the stored
 * columnHelper to o0_2.a.
 */
package app.layout

import g4.k0_2
import g4.o0_2
import m3.y_2

class ApplyModifierAction(
    private val columnHelper: k0_2
) : (y_2) -> Unit {
    fun applyTo(modifier: y_2) {
        o0_2.a(modifier, columnHelper)
    }

    override fun invoke(modifier: y_2) {
        applyTo(modifier)
    }
}
