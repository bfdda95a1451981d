package app.result

import com.liulishuo.okdownload.DownloadTask

/**
 * Outcome of one file download: whether it succeeded, the URL it was for (message), the task
 * that ran, the error if any, a detail text and the file name it was started with (tag).
 */
class RequestResult(
    val isSuccess: Boolean,
    val message: String,
    val response: DownloadTask?,
    val error: Throwable?,
    val detail: String?,
    val tag: String,
)
