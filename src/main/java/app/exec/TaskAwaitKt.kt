/*
 * Suspends the calling coroutine until a Google Play services Task finishes, then returns its
 * result, rethrows its exception or cancels the coroutine if the task was cancelled. A task that
 * is already complete is answered at once; otherwise a completion listener resumes the suspended
 * coroutine.
 */
package app.exec

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Passes no token source, so cancelling the awaiting coroutine does not cancel the task itself.
 */
suspend fun <T> Task<T>.await(): T? = awaitTask(null)

private suspend fun <T> Task<T>.awaitTask(
    cancellationTokenSource: CancellationTokenSource?
): T? {
    // An already finished task is handled without registering a listener, using the same
    // exception-then-cancelled-then-result order as the listener.
    if (this.isComplete) {
        val exception = this.exception
        return when {
            exception != null -> throw exception
            this.isCanceled -> throw CancellationException("Task $this was cancelled normally.")
            else -> result
        }
    }
    return suspendCancellableCoroutine { cont ->
        this.addOnCompleteListener(DirectExecutor.instance, OnCompleteListener { task ->
            val exception = task.exception
            // The exception is checked before isCanceled, so a task with an exception always
            // resumes by throwing it.
            if (exception != null) cont.resumeWithException(exception)
            else {
                // Cancelling the continuation makes the awaiting caller see a
                // CancellationException, matching the already-complete path.
                if (task.isCanceled) cont.cancel()
                else cont.resume(task.result)
            }
        })
        // Cancelling the coroutine also cancels the underlying task
        if (cancellationTokenSource != null) {
            cont.invokeOnCancellation {
                cancellationTokenSource.cancel()
            }
        }
    }
}
