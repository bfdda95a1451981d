/*
 * Calls a_2.f with the held object, 1.0f, a k_2.k value built from 250 and the current
 * continuation, so run() suspends only if that call asks it to.
 */
package app.home

import n0.a_2
import n0.k_2
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class FadeInCoroutineCopy(private val animatable: a_2<*, *>) {
    suspend fun run() {
        // Animates to 1f over 250 ms
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            a_2.f(animatable, 1.0f, k_2.k(250, 0, null, 6, null), null, null, continuation, 12, null)
        }
    }
}
