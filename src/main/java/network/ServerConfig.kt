package network

import network.api.ApiClient
import network.api.JsonMediaTypes
import network.api.Signer
import network.api.TextCodec
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.security.MessageDigest

/**
 * How the weather client talks to the weather server: [urls] resolves an endpoint path against
 * the server's base URL (the [signer] of the chosen server config, or [weatherServerUrl] when that
 * setting is given), [requestFactory] builds the signed POST request, and [responseParser] reads
 * the answer: the codec-encoded JSON `{"code", "message", "data"}`, where code [SUCCESS_CODE]
 * carries the record as `data`.
 *
 * The signature: header [HEADER_TIMESTAMP] holds the request time in milliseconds and
 * [HEADER_SIGN] the lowercase hex SHA-256 of the client's apiKey header, that time and the
 * (encoded) body, joined in that order.
 */
open class ServerConfig(private val signer: Signer) {

    val urls: Urls = Urls { path -> weatherServerUrl?.let { it.trimEnd('/') + "/" + path.trimStart('/') } ?: signer.sign(path) }

    val requestFactory: RequestFactory = RequestFactory { headers, url, body, method ->
        val time = System.currentTimeMillis().toString()
        Request.Builder()
            .url(url)
            .apply { headers.forEach { (name, value) -> header(name, value) } }
            .header(HEADER_TIMESTAMP, time)
            .header(HEADER_SIGN, sign(headers["apiKey"].orEmpty(), time, body))
            .method(method, body.toRequestBody(JsonMediaTypes.getJsonMediaType()))
            .build()
    }

    val responseParser: ResponseParser = object : ResponseParser {
        override val successCode: Int = SUCCESS_CODE

        override fun parse(body: String, codec: TextCodec): ParsedAnswer {
            val json = JSONObject(codec.decode(body))
            return ParsedAnswer(
                json.getInt("code"),
                json.optString("message"),
                if (json.isNull("data")) null else json.get("data").toString()
            )
        }
    }

    fun interface Urls {
        fun resolve(path: String): String
    }

    fun interface RequestFactory {
        fun create(headers: Map<String, String>, url: String, body: String, method: String): Request
    }

    interface ResponseParser {
        val successCode: Int
        fun parse(body: String, codec: TextCodec): ParsedAnswer
    }

    class ParsedAnswer(val code: Int, val message: String?, val data: String?)

    companion object {
        const val SUCCESS_CODE = 0
        const val HEADER_TIMESTAMP = "timestamp"
        const val HEADER_SIGN = "sign"

        /** The weather server's base URL; when null, the server config's own address is used. */
        @JvmStatic
        var weatherServerUrl: String? = null

        @JvmStatic
        fun sign(apiKey: String, time: String, body: String): String =
            MessageDigest.getInstance("SHA-256").digest((apiKey + time + body).toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
    }
}

/** The weather server takes POST requests. */
val ApiClient.requestOptions: String get() = "POST"
