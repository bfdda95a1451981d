/*
 * Waits timeMillis in total, then resumes a continuation still held by the coroutine with
 * TimeoutException; if it was already taken, nothing happens. A timeMillis below 8 makes the first
 * delay non-positive, so the wait is 8 ms.
 */
package app.timeout

import kotlinx.coroutines.delay
import kotlin.coroutines.resumeWithException

class DelayedResume(private val timeMillis: Long, private val coroutine: TimeoutCoroutine) {
    suspend fun run() {
        delay(timeMillis - DELAY_AHEAD)
        delay(DELAY_AHEAD)
        val cont = TimeoutCoroutine.takeContinuation(coroutine)
        if (cont != null) {
            val fail = TimeoutException(timeMillis)
            cont.resumeWithException(fail)
        }
    }

    companion object {
        const val DELAY_AHEAD = 8L
    }
}
