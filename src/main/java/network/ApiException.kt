package network

/**
 * A request that got an answer but no record: an HTTP error ([httpCode]) or, with HTTP success,
 * a business code other than the success code or an unreadable answer ([businessCode]).
 */
class ApiException(
    val httpCode: Int = 200,
    val businessCode: Int = 0,
    message: String? = null
) : Exception(message)
