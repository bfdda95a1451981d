/*
 * Builds shared and state flows from a cold upstream flow. prepareSharing chooses the extra buffer
 * size, overflow policy and context, taking them from a fusible ChannelFlow upstream when there is
 * one. The caller then creates the mutable flow, launchSharing starts a coroutine that copies
 * upstream into it as the SharingStarted policy directs, and the result is wrapped read-only
 * together with that job.
 */
package app.flow2

import app.flow3.ChannelFlow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Passes a null job because no sharing coroutine stands behind these wrappers.
 */
internal fun <T> MutableSharedFlow<T>.asReadOnlyShared(): SharedFlow<T> =
    ReadOnlySharedFlow(this, null)

internal fun <T> MutableStateFlow<T>.asReadOnlyState(): StateFlow<T> =
    ReadOnlyStateFlow(this, null)

private fun <T> Flow<T>.prepareSharing(replay: Int): SharingConfig<T> {
    // This is the extra buffer beyond replay. With the default capacity of 64, replay 1 gives 63
    // and replay 100 gives 0.
    var capacity = replay.coerceAtLeast(Channel.CHANNEL_DEFAULT_CAPACITY) - replay
    var flow = this
    var onBufferOverflow = BufferOverflow.SUSPEND
    var context: CoroutineContext = EmptyCoroutineContext
    if (this is ChannelFlow<T>) {
        // Only a successful fusion replaces the defaults; if it returns null, the original flow
        // and the computed capacity are kept.
        val fuseResult = fuseChannelFlow()
        if (fuseResult != null) {
            flow = fuseResult
            val requested = this.capacity
            // RENDEZVOUS with SUSPEND gives 0, and BUFFERED or OPTIONAL_CHANNEL with SUSPEND keep
            // the default. Under a dropping policy the value is 1 when replay is 0, so a slot
            // exists, and 0 otherwise because replay already stores values. Explicit sizes pass
            // through unchanged.
            capacity = when (requested) {
                // Special capacities are mapped to a concrete extra buffer size
                Channel.OPTIONAL_CHANNEL, Channel.BUFFERED, Channel.RENDEZVOUS -> when {
                    this.onBufferOverflow == BufferOverflow.SUSPEND ->
                        if (requested == Channel.RENDEZVOUS) 0 else capacity
                    replay == 0 -> 1
                    else -> 0
                }
                else -> requested
            }
            onBufferOverflow = this.onBufferOverflow
            context = this.context
        }
    }
    return SharingConfig(flow, capacity, onBufferOverflow, context)
}

@Suppress("UNCHECKED_CAST")
private fun <T> CoroutineScope.launchSharing(
    context: CoroutineContext,
    upstream: Flow<T>,
    shared: MutableSharedFlow<T>,
    started: SharingStarted,
    initialValue: Any?,
): Job = launch(
    context,
    start = if (started == SharingStarted.Eagerly) CoroutineStart.DEFAULT else CoroutineStart.UNDISPATCHED
) {
    when {
        started === SharingStarted.Eagerly -> upstream.collect(shared)
        started === SharingStarted.Lazily -> {
            // Lazily waits for the first subscriber, then collects for as long as the scope lives
            // and never stops.
            shared.subscriptionCount.first { it > 0 }
            upstream.collect(shared)
        }
        else -> started.command(shared.subscriptionCount)
            .distinctUntilChanged()
            .collectLatest { command ->
                when (command) {
                    SharingCommand.START -> upstream.collect(shared)
                    SharingCommand.STOP -> { }
                    SharingCommand.STOP_AND_RESET_REPLAY_CACHE -> {
                        // shareIn passes NO_VALUE, so its replay cache is cleared; stateIn passes
                        // its initial value, which is emitted back so the state returns to it.
                        if (initialValue === NO_VALUE) shared.resetReplayCache() else shared.tryEmit(
                            initialValue as T
                        )
                    }
                }
            }
    }
}

internal fun <T> Flow<T>.shareIn(
    scope: CoroutineScope,
    started: SharingStarted,
    replay: Int,
): SharedFlow<T> {
    val config = prepareSharing(replay)
    val shared = MutableSharedFlow<T>(replay, config.capacity, config.onBufferOverflow)
    val job = scope.launchSharing(config.context, config.flow, shared, started, NO_VALUE)
    return ReadOnlySharedFlow(shared, job)
}

internal fun <T> Flow<T>.stateIn(
    scope: CoroutineScope,
    started: SharingStarted,
    initialValue: T,
): StateFlow<T> {
    // Only the flow and context from the config are used, because MutableStateFlow has its own
    // fixed buffer and ignores capacity and overflow settings.
    val config = prepareSharing<T>(replay = 1)
    val state = MutableStateFlow(initialValue)
    val job = scope.launchSharing(config.context, config.flow, state, started, initialValue)
    return ReadOnlyStateFlow(state, job)
}
