package events

import kotlinx.coroutines.flow.Flow

/** Handles every one-off event of a screen's flow, in order, while the caller runs. */
suspend fun <T> Flow<T>.collectEvents(action: suspend (T) -> Unit) = collect { action(it) }

@JvmName("collectEventsOf")
suspend fun <T> collectEvents(flow: Flow<T>, action: suspend (T) -> Unit) = flow.collectEvents(action)
