/*
 * Callable handler that cancels the given TimeoutCoroutine with the received cause.
 */
package app.timeout

class CancelHandler(private val coroutine: TimeoutCoroutine) : (Throwable?) -> Unit {
    fun handleThrowable(e: Throwable?) {
        coroutine.cancelWith(e)
    }

    override fun invoke(p1: Throwable?) {
        handleThrowable(p1)
    }
}
