package shareutil

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Puts the shared picture on the GIF host, off the main thread, and hands back its address (the
 * answer's body) for the share text; without a host ([uploadUrl] unset) or when the upload fails,
 * the picture itself is shared ([Callback.onFailure]).
 */
class GifShareTask(private val filePath: String, private val callback: Callback) : Thread() {

    interface Callback {
        fun onFailure(gifPath: String)
        fun onSuccess(gifUrl: String)
    }

    override fun run() {
        val host = uploadUrl
        if (host.isNullOrEmpty()) {
            callback.onFailure(filePath)
            return
        }
        try {
            val connection = URL(host).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.outputStream.use { it.write(File(filePath).readBytes()) }
            val address = connection.inputStream.bufferedReader().use { it.readText() }.trim()
            if (connection.responseCode == HttpURLConnection.HTTP_OK && address.isNotEmpty()) {
                callback.onSuccess(address)
            } else {
                callback.onFailure(filePath)
            }
        } catch (e: Exception) {
            callback.onFailure(filePath)
        }
    }

    companion object {
        /** The GIF host's upload address; none is set in this build. */
        @JvmStatic
        var uploadUrl: String? = null
    }
}
