/*
 * Turns predictive-back progress events into a Flow that a suspending onBack handler consumes.
 * Construction launches onBack at once in the given scope. receiveEvent pushes events into a
 * buffered channel, pollPending closes the channel so the flow ends normally, and cancel stops
 * both the channel and the job. If onBack returns before the flow has completed, the job fails.
 */
package backhandler

import androidx.activity.BackEventCompat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

internal class PredictiveBackController(
    coroutineScope: CoroutineScope,
    enabled: Boolean,
    onBack: suspend (Flow<BackEventCompat>) -> Unit,
) {

    /**
     * Only stored here; nothing in this class reads it.
     */
    var enabled: Boolean = enabled

    val events = Channel<BackEventCompat>(capacity = Channel.BUFFERED, onBufferOverflow = BufferOverflow.SUSPEND)

    /**
     * Despite its name, this holds the Job returned by launch.
     */
    private val scope = coroutineScope.launch {
        // set once the progress flow has been collected to its end
        var completed = false
        // onCompletion also runs when collection ends by cancellation or an exception, so any
        // finished collection sets the flag.
        val collectedFlow = events.receiveAsFlow().onCompletion {
            completed = true
        }
        onBack(collectedFlow)
        // Fires if onBack returned without collecting the flow to its end.
        if (!completed) throw IllegalStateException("You must collect the progress flow")
    }

    fun cancel() {
        events.cancel(CancellationException("onBack cancelled"))
        scope.cancel()
    }

    fun pollPending(): Boolean {
        // Returns true only when this call closed the channel and false when it was already
        // closed; buffered events can still be collected.
        return events.close()
    }

    /**
     * trySend does not suspend, so it returns a failed result when the buffer is full or the
     * channel is closed.
     */
    fun receiveEvent(event: BackEventCompat) = events.trySend(event)
}
