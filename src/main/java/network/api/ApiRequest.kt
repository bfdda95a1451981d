package network.api

import okhttp3.Request

/**
 * One request as the listeners of a client see it: the plain body (before the codec encodes it),
 * the OkHttp request that was sent and when it was started.
 */
class ApiRequest(val body: String, val request: Request, val startTime: Long) {
    val url: String get() = request.url.toString()

    companion object {
        @JvmStatic
        fun create(body: String, request: Request, startTime: Long): ApiRequest = ApiRequest(body, request, startTime)
    }
}

/** The name the weather client and the attribution config use for the request record. */
typealias CitySelection = ApiRequest
