package messaging

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * A Handler that passes its messages to a [Callback], on the given looper (by default the current
 * thread's, else the main one).
 */
class CallbackHandler @JvmOverloads constructor(
    private val callback: Callback,
    looper: Looper = Looper.myLooper() ?: Looper.getMainLooper()
) : Handler(looper) {

    interface Callback {
        fun handleMessage(msg: Message)
    }

    override fun handleMessage(msg: Message) {
        callback.handleMessage(msg)
    }
}
