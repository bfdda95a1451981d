package app.errors

/** Reported when a screen could not be started for an ad. */
class LoadFailure(message: String, cause: Throwable) : Exception(message, cause)
