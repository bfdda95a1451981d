/*
 * Sends four weather requests as suspend calls over OkHttp and turns each asynchronous reply into
 * a typed forecast model or an exception. Each fetch method resolves its endpoint path, serializes
 * the place info, encodes it with the client codec, builds a request through the server config's
 * request factory, and enqueues it with the matching nested callback. That callback reads and
 * parses the response envelope, reports the outcome to the client's listeners, records failures,
 * and resumes the suspended coroutine. Cancelling the coroutine cancels the in-flight call through
 * invokeOnCancellation, and the one ApiClient and ServerConfig given to the constructor serve
 * every request.
 */
package app.http

import android.util.Log
import weather.forecast.CityForecast
import weather.forecast.CurrentWeather
import weather.forecast.HourlyWeather
import weather.forecast.TomorrowWeather
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import model.ResponseModel
import network.ApiException
import network.api.CitySelection
import network.api.ApiClient
import network.api.PlaceInfo
import network.api.ApiResponse
import network.requestOptions
import network.api.RuntimeFlags
import network.ServerConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Holds one ApiClient and one ServerConfig and passes both unchanged to every callback it creates,
 * so a request and its reply use the same listeners, codec, headers and response parser.
 */
class WeatherClient(
    httpClient: ApiClient,
    pipeline: ServerConfig
) {
    private val client = httpClient
    /**
     * Supplies URL resolution, request construction and envelope parsing; whether a reply counts
     * as a business success is decided only against its responseParser.successCode.
     */
    private val serverConfig = pipeline

    /**
     * Suspends until CurrentWeatherCallback resumes the continuation. The continuation is typed as
     * ResponseModel, and the cast after the block holds because that callback only resumes with a
     * CurrentWeather instance; errors surface as the OkHttp IOException or as an ApiException.
     */
    suspend fun fetchCurrentWeather(placeInfo: PlaceInfo): CurrentWeather {
        return suspendCancellableCoroutine<ResponseModel> { continuation ->
            val path = serverConfig.urls.resolve("v1/step5/platform/current_weather")
            // The plain body string is kept for logging, listener reports and failure records,
            // while only the encoded form from client.codec is sent.
            val body = placeInfo.body().toString()
            // Request bodies reach logcat only while RuntimeFlags is enabled; the same gate covers
            // every log call in this file.
            if (RuntimeFlags.isEnabled()) {
                Log.d("HttpClient", "request($path) body = $body")
            }
            val requestBody = client.codec.encode(body)
            val request = serverConfig.requestFactory.create(client.headers, path, requestBody, client.requestOptions)
            // Taken after the request is built and handed to the callback, so listeners can
            // compare it with the callback's end timestamp.
            val start = System.currentTimeMillis()
            // The handler is registered before the call exists and reads this var only when
            // cancellation fires. Once newCall has returned, cancelling the coroutine cancels the
            // HTTP call; a cancellation before that finds null and cancels nothing.
            var call: Call? = null
            continuation.invokeOnCancellation {
                call?.cancel()
            }
            call = client.httpClient.newCall(request)
            // enqueue returns at once; OkHttp runs the callback on one of its dispatcher threads,
            // and that is where the coroutine is later resumed.
            call.enqueue(CurrentWeatherCallback(continuation, client, request, body, path, start, serverConfig))
        } as CurrentWeather
    }

    /**
     * Same flow as fetchCurrentWeather against the day_weather path; DayWeatherCallback only
     * resumes with a CityForecast, which keeps the final cast valid.
     */
    suspend fun fetchDayWeather(placeInfo: PlaceInfo): CityForecast {
        return suspendCancellableCoroutine<ResponseModel> { continuation ->
            val path = serverConfig.urls.resolve("v1/step5/platform/day_weather")
            val body = placeInfo.body().toString()
            if (RuntimeFlags.isEnabled()) {
                Log.d("HttpClient", "request($path) body = $body")
            }
            val requestBody = client.codec.encode(body)
            // Headers and request options come from the shared client, so every endpoint here
            // sends the same ones.
            val request = serverConfig.requestFactory.create(client.headers, path, requestBody, client.requestOptions)
            val start = System.currentTimeMillis()
            var call: Call? = null
            continuation.invokeOnCancellation {
                call?.cancel()
            }
            call = client.httpClient.newCall(request)
            call.enqueue(DayWeatherCallback(continuation, client, request, body, path, start, serverConfig))
        } as CityForecast
    }

    /**
     * Same flow against the hour_weather path; HourWeatherCallback builds and resumes with an
     * HourlyWeather.
     */
    suspend fun fetchHourWeather(placeInfo: PlaceInfo): HourlyWeather {
        return suspendCancellableCoroutine<ResponseModel> { continuation ->
            val path = serverConfig.urls.resolve("v1/step5/platform/hour_weather")
            val body = placeInfo.body().toString()
            if (RuntimeFlags.isEnabled()) {
                Log.d("HttpClient", "request($path) body = $body")
            }
            val requestBody = client.codec.encode(body)
            val request = serverConfig.requestFactory.create(client.headers, path, requestBody, client.requestOptions)
            val start = System.currentTimeMillis()
            var call: Call? = null
            continuation.invokeOnCancellation {
                call?.cancel()
            }
            call = client.httpClient.newCall(request)
            // The callback gets the plain body string and the start time, not the encoded bytes,
            // for its listener and failure reports.
            call.enqueue(HourWeatherCallback(continuation, client, request, body, path, start, serverConfig))
        } as HourlyWeather
    }

    /**
     * Same flow against the tomorrow_weather path; TomorrowWeatherCallback resumes with a
     * TomorrowWeather, and errors propagate exactly as in the other fetch methods.
     */
    suspend fun fetchTomorrowWeather(placeInfo: PlaceInfo): TomorrowWeather {
        return suspendCancellableCoroutine<ResponseModel> { continuation ->
            val path = serverConfig.urls.resolve("v1/step5/platform/tomorrow_weather")
            val body = placeInfo.body().toString()
            if (RuntimeFlags.isEnabled()) {
                Log.d("HttpClient", "request($path) body = $body")
            }
            val requestBody = client.codec.encode(body)
            val request = serverConfig.requestFactory.create(client.headers, path, requestBody, client.requestOptions)
            val start = System.currentTimeMillis()
            var call: Call? = null
            continuation.invokeOnCancellation {
                call?.cancel()
            }
            call = client.httpClient.newCall(request)
            call.enqueue(TomorrowWeatherCallback(continuation, client, request, body, path, start, serverConfig))
        } as TomorrowWeather
    }

    /**
     * Turns one OkHttp outcome for the current-weather call into listener notifications, a failure
     * record when needed, and a resume of the continuation. It carries the request context that
     * fetchCurrentWeather captured, so one instance belongs to one call.
     */
    class CurrentWeatherCallback(
        private val continuation: CancellableContinuation<ResponseModel>,
        private val client: ApiClient,
        private val request: Request,
        private val requestBody: String,
        private val path: String,
        private val startTs: Long,
        private val serverConfig: ServerConfig
    ) : Callback {
        /**
         * Reached when no HTTP response was obtained. OkHttp also reports a cancelled call here,
         * and the isCancelled check keeps that case from being reported, logged or resumed.
         */
        override fun onFailure(call: Call, e: IOException) {
            if (!continuation.isCancelled) {
                // With no Response to read, listeners get -1 in both code slots, the exception
                // class name in the HTTP message slot and an empty body, stamped with the failure
                // time.
                client.listeners.forEach {
                    it.handle(
                        CitySelection.create(requestBody, request, startTs),
                        ApiResponse(-1, e.javaClass.simpleName, -1, e.message, "", System.currentTimeMillis())
                    )
                }
                client.logFailure(request.url.toString(), requestBody, "http error:${e.javaClass.simpleName}:${e.message}")
                if (RuntimeFlags.isEnabled()) {
                    Log.e("HttpClient", "request($path) onFailure = $e")
                }
                // The IOException itself is rethrown from fetchCurrentWeather.
                continuation.resumeWithException(e)
            }
        }

        /**
         * Sorts the reply into three outcomes: a model (2xx, success business code, parse
         * completed), a business error (any other 2xx), or an HTTP error. response.use closes the
         * response on every path, including thrown exceptions.
         */
        override fun onResponse(call: Call, response: Response) {
            response.use {
                // Defaults to successCode, so a non-2xx reply, which is never parsed, reports
                // successCode as its business code. For example, HTTP 503 gives listeners
                // ApiResponse(503, message, successCode, null, null, endTs, successCode) and then
                // ApiException(httpCode = 503).
                var businessCode = serverConfig.responseParser.successCode
                var businessBody: String? = null
                var businessMsg: String? = null
                // Taken before the body is read, so the end timestamp excludes body download and
                // parsing.
                val endTs = System.currentTimeMillis()
                var result: ResponseModel? = null
                if (it.isSuccessful) {
                    // string() reads the whole body into memory and can be consumed only once, so
                    // this one string feeds both logging and parsing.
                    val responseBodyString = it.body!!.string()
                    if (RuntimeFlags.isEnabled()) {
                        Log.d("HttpClient", "response($path onResponse responseBodyString $responseBodyString")
                    }
                    try {
                        // If parse throws, businessCode keeps its successCode default. Listeners
                        // then see the success code with the exception message, and the caller
                        // gets ApiException(businessCode = successCode).
                        val parsed = serverConfig.responseParser.parse(responseBodyString, client.codec)
                        businessCode = parsed.code
                        businessMsg = parsed.message
                        businessBody = parsed.data
                        // Only an exact match with successCode builds a model. It is built by
                        // reflection, which needs a no-argument constructor; a missing constructor
                        // throws inside the try and is handled like a parse failure.
                        if (parsed.code == serverConfig.responseParser.successCode) {
                            // The model is created before parsing; a failed parse clears it below
                            result = CurrentWeather::class.java.getDeclaredConstructor().newInstance()
                            // Null or empty data still counts as success, and the caller receives
                            // the default-constructed model with nothing parsed into it.
                            if (!parsed.data.isNullOrEmpty()) {
                                if (RuntimeFlags.isEnabled()) {
                                    Log.d("HttpClient", "response($path = ${parsed.data}")
                                }
                                // If the model's parse throws, businessCode already equals
                                // successCode, so the catch yields a business error carrying the
                                // success code and the parse exception's message.
                                result.parse(parsed.data!!)
                            }
                        }
                    } catch (e: Exception) {
                        // Only the message survives; the exception object is dropped and its stack
                        // trace is not logged.
                        businessMsg = e.message
                        result = null
                    }
                }
                // Every response, successful or not, is reported before the continuation is
                // resumed, and each listener gets the same start and end timestamps.
                client.listeners.forEach { listener ->
                    listener.handle(
                        CitySelection.create(requestBody, request, startTs),
                        ApiResponse(
                            it.code,
                            it.message,
                            businessCode,
                            businessMsg,
                            businessBody,
                            endTs,
                            serverConfig.responseParser.successCode
                        )
                    )
                }
                if (result != null) {
                    if (RuntimeFlags.isEnabled()) {
                        Log.w("HttpClient", "request($path)  success resume")
                    }
                    // isActive is false once the coroutine is cancelled or already completed, so a
                    // reply that arrives late is still reported to listeners but not delivered.
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } else if (it.isSuccessful) {
                    // Reached for a non-success business code or for a body whose parsing threw.
                    client.logFailure(request.url.toString(), requestBody, "business error:$businessCode:$businessMsg")
                    if (RuntimeFlags.isEnabled()) {
                        Log.e("HttpClient", "request($path)  response.isSuccessful resumeWithException businessCode $businessCode, businessMsg：$businessMsg")
                    }
                    if (continuation.isActive) {
                        // Carries businessCode and businessMsg, which may be the parsed envelope's
                        // values or successCode plus a parse-exception message.
                        continuation.resumeWithException(ApiException(businessCode = businessCode, message = businessMsg))
                    }
                } else {
                    // Non-2xx replies skip parsing, so the body is never read and the record holds
                    // only the status code and reason phrase.
                    client.logFailure(request.url.toString(), requestBody, "http error:${it.code}:${it.message}")
                    if (RuntimeFlags.isEnabled()) {
                        Log.e("HttpClient", "request($path)  response.failure resumeWithException ${it.code}:${it.message}")
                    }
                    if (continuation.isActive) {
                        continuation.resumeWithException(ApiException(httpCode = it.code, message = it.message))
                    }
                }
            }
        }
    }

    /**
     * Same outcome handling as CurrentWeatherCallback for the day-weather call, building a
     * CityForecast on success.
     */
    class DayWeatherCallback(
        private val continuation: CancellableContinuation<ResponseModel>,
        private val client: ApiClient,
        private val request: Request,
        private val requestBody: String,
        private val path: String,
        private val startTs: Long,
        private val serverConfig: ServerConfig
    ) : Callback {
        /**
         * A cancelled coroutine is skipped entirely, including the listener report; any other
         * transport failure is reported with placeholder codes and rethrown.
         */
        override fun onFailure(call: Call, e: IOException) {
            if (!continuation.isCancelled) {
                client.listeners.forEach {
                    it.handle(
                        CitySelection.create(requestBody, request, startTs),
                        ApiResponse(-1, e.javaClass.simpleName, -1, e.message, "", System.currentTimeMillis())
                    )
                }
                client.logFailure(request.url.toString(), requestBody, "http error:${e.javaClass.simpleName}:${e.message}")
                if (RuntimeFlags.isEnabled()) {
                    Log.e("HttpClient", "request($path) onFailure = $e")
                }
                continuation.resumeWithException(e)
            }
        }

        /**
         * Closes the response through use and resumes at most once on each path, guarded by
         * isActive.
         */
        override fun onResponse(call: Call, response: Response) {
            response.use {
                var businessCode = serverConfig.responseParser.successCode
                var businessBody: String? = null
                var businessMsg: String? = null
                val endTs = System.currentTimeMillis()
                var result: ResponseModel? = null
                if (it.isSuccessful) {
                    // The body is read only for 2xx replies; an error status leaves it unread
                    // before use closes it.
                    val responseBodyString = it.body!!.string()
                    if (RuntimeFlags.isEnabled()) {
                        Log.d("HttpClient", "response($path onResponse responseBodyString $responseBodyString")
                    }
                    try {
                        val parsed = serverConfig.responseParser.parse(responseBodyString, client.codec)
                        businessCode = parsed.code
                        businessMsg = parsed.message
                        businessBody = parsed.data
                        // A mismatch, such as an envelope code other than successCode with HTTP
                        // 200, leaves result null and falls to the business-error branch with the
                        // parsed code and message.
                        if (parsed.code == serverConfig.responseParser.successCode) {
                            // The model is created before parsing; a failed parse clears it below
                            result = CityForecast::class.java.getDeclaredConstructor().newInstance()
                            if (!parsed.data.isNullOrEmpty()) {
                                if (RuntimeFlags.isEnabled()) {
                                    Log.d("HttpClient", "response($path = ${parsed.data}")
                                }
                                result.parse(parsed.data!!)
                            }
                        }
                    } catch (e: Exception) {
                        businessMsg = e.message
                        result = null
                    }
                }
                // Listeners receive the raw data string as businessBody even when the model's
                // parse later failed.
                client.listeners.forEach { listener ->
                    listener.handle(
                        CitySelection.create(requestBody, request, startTs),
                        ApiResponse(
                            it.code,
                            it.message,
                            businessCode,
                            businessMsg,
                            businessBody,
                            endTs,
                            serverConfig.responseParser.successCode
                        )
                    )
                }
                if (result != null) {
                    if (RuntimeFlags.isEnabled()) {
                        Log.w("HttpClient", "request($path)  success resume")
                    }
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } else if (it.isSuccessful) {
                    // Reached for a non-success business code or for a parse that threw; both
                    // cases are recorded with the business error prefix.
                    client.logFailure(request.url.toString(), requestBody, "business error:$businessCode:$businessMsg")
                    if (RuntimeFlags.isEnabled()) {
                        Log.e("HttpClient", "request($path)  response.isSuccessful resumeWithException businessCode $businessCode, businessMsg：$businessMsg")
                    }
                    if (continuation.isActive) {
                        continuation.resumeWithException(ApiException(businessCode = businessCode, message = businessMsg))
                    }
                } else {
                    client.logFailure(request.url.toString(), requestBody, "http error:${it.code}:${it.message}")
                    if (RuntimeFlags.isEnabled()) {
                        Log.e("HttpClient", "request($path)  response.failure resumeWithException ${it.code}:${it.message}")
                    }
                    // Skipped when the coroutine is no longer active, so the caller never sees
                    // this error after cancelling.
                    if (continuation.isActive) {
                        continuation.resumeWithException(ApiException(httpCode = it.code, message = it.message))
                    }
                }
            }
        }
    }

    /**
     * Same outcome handling for the hourly call, building an HourlyWeather on success.
     */
    class HourWeatherCallback(
        private val continuation: CancellableContinuation<ResponseModel>,
        private val client: ApiClient,
        private val request: Request,
        private val requestBody: String,
        private val path: String,
        private val startTs: Long,
        private val serverConfig: ServerConfig
    ) : Callback {
        /**
         * An IOException here means no HTTP response at all; a failure while reading the body in
         * onResponse does not come through this method.
         */
        override fun onFailure(call: Call, e: IOException) {
            if (!continuation.isCancelled) {
                client.listeners.forEach {
                    it.handle(
                        CitySelection.create(requestBody, request, startTs),
                        ApiResponse(-1, e.javaClass.simpleName, -1, e.message, "", System.currentTimeMillis())
                    )
                }
                client.logFailure(request.url.toString(), requestBody, "http error:${e.javaClass.simpleName}:${e.message}")
                if (RuntimeFlags.isEnabled()) {
                    Log.e("HttpClient", "request($path) onFailure = $e")
                }
                continuation.resumeWithException(e)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            response.use {
                // The business code starts at successCode and is overwritten only when parse
                // returns, which decides the business code an exception or listener report shows.
                var businessCode = serverConfig.responseParser.successCode
                var businessBody: String? = null
                var businessMsg: String? = null
                val endTs = System.currentTimeMillis()
                var result: ResponseModel? = null
                if (it.isSuccessful) {
                    // The reply is read only for 2xx status codes.
                    val responseBodyString = it.body!!.string()
                    if (RuntimeFlags.isEnabled()) {
                        Log.d("HttpClient", "response($path onResponse responseBodyString $responseBodyString")
                    }
                    try {
                        val parsed = serverConfig.responseParser.parse(responseBodyString, client.codec)
                        businessCode = parsed.code
                        businessMsg = parsed.message
                        businessBody = parsed.data
                        // Status 200 with a different envelope code gives result null and an
                        // ApiException built from parsed.code and parsed.message.
                        if (parsed.code == serverConfig.responseParser.successCode) {
                            // The model is created before parsing; a failed parse clears it below
                            result = HourlyWeather::class.java.getDeclaredConstructor().newInstance()
                            if (!parsed.data.isNullOrEmpty()) {
                                if (RuntimeFlags.isEnabled()) {
                                    Log.d("HttpClient", "response($path = ${parsed.data}")
                                }
                                result.parse(parsed.data!!)
                            }
                        }
                    } catch (e: Exception) {
                        businessMsg = e.message
                        result = null
                    }
                }
                // This report happens on every onResponse path before any resume, so listener code
                // runs on the OkHttp dispatcher thread.
                client.listeners.forEach { listener ->
                    listener.handle(
                        CitySelection.create(requestBody, request, startTs),
                        ApiResponse(
                            it.code,
                            it.message,
                            businessCode,
                            businessMsg,
                            businessBody,
                            endTs,
                            serverConfig.responseParser.successCode
                        )
                    )
                }
                if (result != null) {
                    if (RuntimeFlags.isEnabled()) {
                        Log.w("HttpClient", "request($path)  success resume")
                    }
                    if (continuation.isActive) {
                        // Delivers the parsed model, which fetchHourWeather then casts to
                        // HourlyWeather.
                        continuation.resume(result)
                    }
                } else if (it.isSuccessful) {
                    client.logFailure(request.url.toString(), requestBody, "business error:$businessCode:$businessMsg")
                    if (RuntimeFlags.isEnabled()) {
                        Log.e("HttpClient", "request($path)  response.isSuccessful resumeWithException businessCode $businessCode, businessMsg：$businessMsg")
                    }
                    if (continuation.isActive) {
                        continuation.resumeWithException(ApiException(businessCode = businessCode, message = businessMsg))
                    }
                } else {
                    // Records the HTTP status and reason phrase; businessCode here would still be
                    // the successCode default, so it is left out.
                    client.logFailure(request.url.toString(), requestBody, "http error:${it.code}:${it.message}")
                    if (RuntimeFlags.isEnabled()) {
                        Log.e("HttpClient", "request($path)  response.failure resumeWithException ${it.code}:${it.message}")
                    }
                    if (continuation.isActive) {
                        continuation.resumeWithException(ApiException(httpCode = it.code, message = it.message))
                    }
                }
            }
        }
    }

    /**
     * Same outcome handling for the tomorrow-weather call, building a TomorrowWeather on success.
     */
    class TomorrowWeatherCallback(
        private val continuation: CancellableContinuation<ResponseModel>,
        private val client: ApiClient,
        private val request: Request,
        private val requestBody: String,
        private val path: String,
        private val startTs: Long,
        private val serverConfig: ServerConfig
    ) : Callback {
        /**
         * Transport failures are reported with -1 codes and the exception class name, then
         * rethrown, unless the coroutine was already cancelled.
         */
        override fun onFailure(call: Call, e: IOException) {
            if (!continuation.isCancelled) {
                client.listeners.forEach {
                    it.handle(
                        CitySelection.create(requestBody, request, startTs),
                        ApiResponse(-1, e.javaClass.simpleName, -1, e.message, "", System.currentTimeMillis())
                    )
                }
                client.logFailure(request.url.toString(), requestBody, "http error:${e.javaClass.simpleName}:${e.message}")
                if (RuntimeFlags.isEnabled()) {
                    Log.e("HttpClient", "request($path) onFailure = $e")
                }
                continuation.resumeWithException(e)
            }
        }

        /**
         * The last of the four identical reply handlers; a change to envelope handling has to be
         * made in all four callback classes.
         */
        override fun onResponse(call: Call, response: Response) {
            response.use {
                var businessCode = serverConfig.responseParser.successCode
                var businessBody: String? = null
                var businessMsg: String? = null
                val endTs = System.currentTimeMillis()
                var result: ResponseModel? = null
                if (it.isSuccessful) {
                    // string() consumes the body, so it is read once and reused for both logging
                    // and parsing.
                    val responseBodyString = it.body!!.string()
                    if (RuntimeFlags.isEnabled()) {
                        Log.d("HttpClient", "response($path onResponse responseBodyString $responseBodyString")
                    }
                    try {
                        val parsed = serverConfig.responseParser.parse(responseBodyString, client.codec)
                        businessCode = parsed.code
                        businessMsg = parsed.message
                        businessBody = parsed.data
                        // With a matching code, result is set before parsing, so empty data still
                        // resumes with the default model.
                        if (parsed.code == serverConfig.responseParser.successCode) {
                            // The model is created before parsing; a failed parse clears it below
                            result = TomorrowWeather::class.java.getDeclaredConstructor().newInstance()
                            if (!parsed.data.isNullOrEmpty()) {
                                if (RuntimeFlags.isEnabled()) {
                                    Log.d("HttpClient", "response($path = ${parsed.data}")
                                }
                                result.parse(parsed.data!!)
                            }
                        }
                    } catch (e: Exception) {
                        // Keeps the exception message as businessMsg; result is cleared so the
                        // reply falls through to the business-error branch.
                        businessMsg = e.message
                        result = null
                    }
                }
                // Listeners receive the HTTP code, the business fields, the end timestamp and the
                // success code, so each can judge the outcome on its own.
                client.listeners.forEach { listener ->
                    listener.handle(
                        CitySelection.create(requestBody, request, startTs),
                        ApiResponse(
                            it.code,
                            it.message,
                            businessCode,
                            businessMsg,
                            businessBody,
                            endTs,
                            serverConfig.responseParser.successCode
                        )
                    )
                }
                // A non-null result can only come from a 2xx reply whose envelope code matched and
                // whose model parse completed.
                if (result != null) {
                    if (RuntimeFlags.isEnabled()) {
                        Log.w("HttpClient", "request($path)  success resume")
                    }
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } else if (it.isSuccessful) {
                    // The business-error record uses the request URL and plain body, the same
                    // context given to listeners.
                    client.logFailure(request.url.toString(), requestBody, "business error:$businessCode:$businessMsg")
                    if (RuntimeFlags.isEnabled()) {
                        Log.e("HttpClient", "request($path)  response.isSuccessful resumeWithException businessCode $businessCode, businessMsg：$businessMsg")
                    }
                    if (continuation.isActive) {
                        continuation.resumeWithException(ApiException(businessCode = businessCode, message = businessMsg))
                    }
                } else {
                    // Non-2xx replies end here with an ApiException built from the HTTP status,
                    // delivered only while the coroutine is still active.
                    client.logFailure(request.url.toString(), requestBody, "http error:${it.code}:${it.message}")
                    if (RuntimeFlags.isEnabled()) {
                        Log.e("HttpClient", "request($path)  response.failure resumeWithException ${it.code}:${it.message}")
                    }
                    if (continuation.isActive) {
                        continuation.resumeWithException(ApiException(httpCode = it.code, message = it.message))
                    }
                }
            }
        }
    }
}
