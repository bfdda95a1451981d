package network.api

/**
 * The outcome of one request as the listeners of a client see it: the HTTP status and message,
 * the business code and message the server put in the body, the body's data and when the answer
 * came. A failure before any answer has the HTTP code -1.
 */
class ApiResponse @JvmOverloads constructor(
    val httpCode: Int,
    val httpMessage: String?,
    val code: Int,
    val message: String?,
    val data: String?,
    val endTime: Long,
    val successCode: Int = 0
) {
    val isSuccessful: Boolean get() = httpCode in 200..299 && code == successCode
}
