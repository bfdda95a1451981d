/*
 * Wraps a nullable flow so that each null emission is skipped and every other value reaches the
 * collector in order, inside the collector's coroutine.
 */
package app.flow2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun <T> Flow<T?>.filterNonNull(): Flow<T> {
    return object : Flow<T> {
        override suspend fun collect(collector: FlowCollector<T>) {
            this@filterNonNull.collect { value ->
                if (value != null) {
                    collector.emit(value)
                }
            }
        }
    }
}
