/*
 * Wraps a state so that each call returns its current Boolean through getValue_2.
 */
package app.ads2

import l1.r4_2

class ReadBooleanState(private val state: r4_2<Boolean>) : () -> Boolean {
    override fun invoke(): Boolean {
        return state.getValue_2()
    }
}
