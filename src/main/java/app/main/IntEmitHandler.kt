/*
 * Forwards each positive collected value as a CountChanged event to the state holder; zero and
 * negatives are dropped.
 */
package app.main

import kotlinx.coroutines.flow.FlowCollector

internal class IntEmitHandler(
    private val activity: BroadcastRegistrar
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value > 0) {
            activity.getStateHolder().sendEvent(ViewEvent.CountChanged)
        }
    }
}
