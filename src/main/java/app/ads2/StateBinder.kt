/*
 * Passes each received y_2, together with layoutHandler, to o0_2.a.
 */
package app.ads2

import g4.k0_2
import g4.o0_2
import m3.y_2

class StateBinder(
    private val layoutHandler: k0_2,
) : (y_2) -> Unit {
    override fun invoke(receiver: y_2) {
        o0_2.a(receiver, layoutHandler)
    }
}
