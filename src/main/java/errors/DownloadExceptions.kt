package errors

/** Why a resource download failed, as the downloader reports it. */

/** The download was cancelled. */
class CanceledException(message: String = "canceled") : Exception(message)

/** The same file is being downloaded already. */
class BusyException(message: String = "busy") : Exception(message)

/** The server answered with a status the downloader does not handle. */
class UnexpectedStatusException(message: String) : Exception(message)

/** The download failed in a way worth trying again. */
class RetryableException(message: String) : Exception(message)

/** The downloaded file does not have the expected MD5. */
class HashMismatchException(message: String) : Exception(message)

/** The download failed for an unknown cause. */
class UnknownFailureException(message: String = "unknown") : Exception(message)

/** A download failed for good. */
class DownloadFailedException(message: String) : Exception(message)
