package flows

import kotlinx.coroutines.flow.Flow

/** Collects every value of a flow of one-off effects. */
object FlowObserver {
    suspend fun <T> collectAll(flow: Flow<T>, action: suspend (T) -> Unit) {
        flow.collect { action(it) }
    }
}
