package report

/** An error the splash hands to the crash reporter: what failed, and its cause when there is one. */
class ErrorLog(message: String, cause: Throwable? = null) : Exception(message, cause)
