package download

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads url into file with OkHttp on the thread that runs it. The body goes to a part file
 * beside the target, which replaces the target only once complete; the callback hears progress,
 * then success or the error.
 */
class DownloadRequest : DownloadTask {
    private var file: File? = null
    private var url: String? = null
    private var callback: DownloadCallbackAdapter? = null

    override fun getFile(): File? = file
    override fun setFile(file: File?) { this.file = file }
    override fun getUrl(): String? = url
    override fun setUrl(url: String?) { this.url = url }
    override fun getCallback(): DownloadCallbackAdapter? = callback
    override fun setCallback(callback: DownloadCallbackAdapter?) { this.callback = callback }
    override fun setListener(listener: DownloadCallbackAdapter?) { this.callback = listener }

    override fun run() {
        val target = file
        val address = url
        try {
            if (target == null || address.isNullOrEmpty()) throw IOException("no file or url")
            target.parentFile?.mkdirs()
            val part = File(target.parentFile, target.name + ".part")
            client.newCall(Request.Builder().url(address).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code + " " + response.message)
                val body = response.body ?: throw IOException("empty body")
                val total = body.contentLength()
                body.byteStream().use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var loaded = 0L
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            loaded += n
                            callback?.onDownloadProgress(loaded, total)
                        }
                    }
                }
            }
            if (target.exists()) target.delete()
            if (!part.renameTo(target)) throw IOException("cannot move " + part + " to " + target)
            callback?.onDownloadSuccess(target)
        } catch (t: Throwable) {
            DownloadLog.logError("download failed: $address", t)
            callback?.onDownloadError(t)
        }
    }

    companion object {
        private val client by lazy { OkHttpClient.Builder().build() }
    }
}
