/*
 * Stateless helpers that check whether a download is on disk and snapshot the callbacks registered
 * for a URL.
 */
package download

import callback.DownloadCallback
import app.attrs.StringDecoder
import java.io.File

object DownloadHelper {
    @JvmField
    val prefix = StringDecoder.decode("", "")

    @JvmStatic
    fun isDownloaded(downloadFile: File): Boolean {
        // A missing file or a zero-length file counts as not downloaded.
        return downloadFile.exists() && downloadFile.length() > 0
    }

    @JvmStatic
    fun getListeners(
        url: String,
        realListenerMap: MutableMap<String, ArrayList<DownloadCallback?>>,
    ): Array<DownloadCallback?>? {
        val listeners: List<DownloadCallback?>? = realListenerMap[url]
        if (listeners == null || listeners.size <= 0) {
            return null
        }
        // Returns a new array, so the caller may remove the URL's list while it iterates over the
        // result.
        return listeners.toTypedArray<DownloadCallback?>()
    }
}
