/*
 * Waits 300 milliseconds, then reports true to the given callback.
 */
package app.chat2

import kotlinx.coroutines.delay

class DelayedCallback(private val callback: (Boolean) -> Unit) {
    suspend fun run() {
        delay(300)
        callback(true)
    }
}
