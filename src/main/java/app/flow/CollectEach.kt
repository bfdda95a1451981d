package app.flow

import kotlinx.coroutines.flow.Flow

/** Runs [action] for every value of the flow, in order, until the flow ends or the caller is cancelled. */
suspend fun <T> Flow<T>.collectEach(action: suspend (T) -> Unit) = collect { action(it) }

@JvmName("collectEachOf")
suspend fun <T> collectEach(flow: Flow<T>, action: suspend (T) -> Unit) = flow.collectEach(action)
