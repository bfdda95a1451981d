/*
 * Keeps a list of download callbacks for each URL and passes events to them while holding the
 * object's monitor. Callers register with addListener. Each notify method snapshots the list
 * through DownloadHelper.getListeners and calls one callback method on every non-null entry. The
 * two terminal notifiers then drop the URL's list, while notifyProgress leaves it in place.
 */
package download

import callback.DownloadCallback

object ListenerRegistry {
    private val listenerMap = lazy { mutableMapOf<String, ArrayList<DownloadCallback?>>() }
    private val progressMap = lazy { mutableMapOf<String, ArrayList<DownloadCallback?>>() }

    private val realListenerMap get() = listenerMap.value

    @Synchronized
    fun addListener(url: String, fileDownloadListener: DownloadCallback) {
        var listeners = realListenerMap[url]
        if (listeners == null) {
            listeners = ArrayList()
            realListenerMap[url] = listeners
        }
        // A listener that is already present by equals is not added a second time.
        if (!listeners.contains(fileDownloadListener)) {
            listeners.add(fileDownloadListener)
        }
    }

    @Synchronized
    fun removeListeners(url: String) {
        realListenerMap.remove(url)
    }

    @Synchronized
    fun notifyComplete(url: String, fileName: String, s: String?) {
        val listeners = DownloadHelper.getListeners(url, realListenerMap) ?: return
        for (downloadListener in listeners) {
            downloadListener?.onError(url, fileName, s)
        }
        // This runs after the loop because the loop walks a copied array. Any later addListener
        // for this URL starts a new list.
        removeListeners(url)
    }

    @Synchronized
    fun notifyProgress(url: String, i: Int) {
        val listeners = DownloadHelper.getListeners(url, realListenerMap) ?: return
        for (downloadListener in listeners) {
            downloadListener?.onProgress(url, i)
        }
    }

    @Synchronized
    fun notifyError(url: String, fileName: String) {
        val listeners = DownloadHelper.getListeners(url, realListenerMap) ?: return
        for (downloadListener in listeners) {
            downloadListener?.onSuccess(url, fileName)
        }
        removeListeners(url)
    }
}
