package flowext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Collects the flow into [collector]. */
suspend fun <T> Flow<T>.collectInto(collector: FlowCollector<T>) = collect(collector)
