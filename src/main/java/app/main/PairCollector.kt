/*
 * Collects a flow of integer pairs. Each pair is passed to the registrar's `runStepSync` as two
 * separate arguments.
 */
package app.main

import kotlinx.coroutines.flow.FlowCollector

internal class PairCollector(
    private val registrar: BroadcastRegistrar
) : FlowCollector<Pair<Int, Int>> {

    override suspend fun emit(value: Pair<Int, Int>) {
        collectPair(value)
    }

    /**
     * `first` becomes the first argument and `second` the second. Each emission is handled in turn
     * as it is collected.
     */
    private suspend fun collectPair(pair: Pair<Int, Int>) {
        registrar.run {
            runStepSync(pair.first, pair.second)
        }
    }
}
