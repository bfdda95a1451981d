package app.log

/** A problem handed to the crash reporter: what happened, with the exception behind it. */
class ReportEntry(message: String, cause: Throwable?) : Exception(message, cause)
