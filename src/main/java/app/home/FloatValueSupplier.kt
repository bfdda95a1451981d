/*
 * Returns state.a(), read anew on every call and never cached.
 */
package app.home

import l1.s1_2

internal class FloatValueSupplier(
    private val state: s1_2
) : Function0<Float> {
    override fun invoke(): Float = state.a()
}
