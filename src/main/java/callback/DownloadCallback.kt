package callback

/**
 * Listener of one file download, keyed by the URL it was registered for (see
 * download.ListenerRegistry): progress in percent, then either success or an error.
 */
interface DownloadCallback {
    fun onProgress(url: String, percent: Int)

    fun onSuccess(url: String, fileName: String)

    fun onError(url: String, fileName: String, error: String?)
}
