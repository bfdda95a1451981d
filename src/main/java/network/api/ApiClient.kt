package network.api

import android.content.Context
import android.util.Log
import okhttp3.OkHttpClient
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The app's HTTP client for its own servers: one OkHttp client, the codec that encodes request
 * bodies and decodes answers, the identity every request carries, and the handlers that hear each
 * request with its response (RequestLogger in debug builds).
 */
class ApiClient(
    val context: Context,
    val codec: TextCodec,
    val clientInfo: ClientInfo,
) {
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    val listeners: MutableList<ResponseHandler> = CopyOnWriteArrayList()

    /** The identity headers of every request, read anew each time (the language may change). */
    val headers: Map<String, String>
        get() = linkedMapOf(
            "apiKey" to clientInfo.apiKey,
            "deviceId" to clientInfo.deviceId,
            "platform" to clientInfo.platform,
            "appVersion" to clientInfo.appVersion,
        )

    fun addHandler(handler: ResponseHandler) {
        listeners.add(handler)
    }

    fun logFailure(url: String, body: String, message: String) {
        Log.w("ApiClient", "$url failed: $message, body=$body")
    }
}
