/*
 * Returns state.e(), read anew on every call and never cached.
 */
package app.home

import l1.u1_2

internal class IntValueSupplier(
    private val state: u1_2
) : Function0<Int> {
    override fun invoke(): Int = state.e()
}
