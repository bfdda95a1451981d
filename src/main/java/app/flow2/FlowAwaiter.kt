package app.flow2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/** Waits for the current value of a flow (its first emission), e.g. of a stored setting. */
object FlowAwaiter {
    suspend fun <T> await(flow: Flow<T>): T = flow.first()

    suspend fun <T> awaitFirst(flow: Flow<T>): T = flow.first()

    suspend fun <T> awaitValue(flow: Flow<T>): T = flow.first()

    suspend fun <T> first(flow: Flow<T>): T = flow.first()

    suspend fun <T> collectAll(flow: Flow<T>, action: suspend (T) -> Unit) = flow.collect { action(it) }
}

suspend fun <T> Flow<T>.await(): T = first()

suspend fun <T> Flow<T>.awaitValue(): T = first()

suspend fun <T> awaitFirst(flow: Flow<T>): T = flow.first()
