package app.ads4

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Follows the app going to the background and back. An ad click takes the user out of the app;
 * its event is kept and logged when the app comes back.
 */
object AdLifecycleObserver : DefaultLifecycleObserver {
    private var isStopped = false
    private var pendingEvent: Pair<String, String>? = null

    fun registerLifecycle() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun getIsStopped(): Boolean = isStopped

    fun setPendingEvent(event: String, tag: String) {
        pendingEvent = event to tag
    }

    override fun onStart(owner: LifecycleOwner) {
        isStopped = false
        pendingEvent?.let { (event, tag) ->
            pendingEvent = null
            AdManager.logEventAsync(event, tag)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        isStopped = true
    }
}
