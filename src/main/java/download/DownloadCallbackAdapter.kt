package download

import java.io.File

/**
 * Callback of a DownloadTask with empty defaults, so a caller overrides only what it needs. The
 * task calls the onDownload* forms; they pass on to the short forms, so either may be overridden.
 */
abstract class DownloadCallbackAdapter {
    open fun onDownloadProgress(currentBytes: Long, totalBytes: Long) = onProgress(currentBytes, totalBytes)

    open fun onDownloadError(t: Throwable) = onFailure(t)

    open fun onDownloadSuccess(zipFile: File) = onSuccess(zipFile)

    open fun onProgress(loadSize: Long, totalSize: Long) {}

    open fun onFailure(ex: Throwable) {}

    open fun onSuccess(file: File) {}
}
