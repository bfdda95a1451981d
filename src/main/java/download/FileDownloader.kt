/*
 * Downloads a file with okdownload and copies it to a target path, reporting the outcome to
 * listeners registered per url. downloadAsync first runs checkLocal on the main thread, which
 * emits either one of three decoded markers (file already present, no network, debug switch) or
 * the url itself. selectDownload turns that into an immediate result, a download of backupUrl into
 * the temp file, or a download of the url into the part file. retryIfNeeded restarts a
 * RetryableException failure once with a timestamped url, then moveDownloadedFile copies on a
 * five-thread pool and the result returns to the main thread. One singleton holds the shared task
 * manager and pool.
 */
package download

import callback.DownloadCallback
import app.core3.AppContext
import app.core3.NetworkUtil
import errors.AppException
import errors.BusyException
import errors.CanceledException
import errors.DownloadFailedException
import errors.HashMismatchException
import errors.RetryableException
import errors.UnexpectedStatusException
import errors.UnknownFailureException
import java.io.File
import java.util.concurrent.Executors
import app.result.RequestResult
import app.attrs.StringDecoder
import util.ErrorRecorder
import util.Md5Util
import download.DownloadLog.logError
import download.DownloadLog.logInfo
import download.DownloadLog.logWarning
import download.DownloadLog.reportError
import download.DownloadLog.reportFailure
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.UnifiedListenerManager
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.exception.ServerCanceledException
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Singleton with a private constructor, so every caller shares the same task manager and copy pool
 * through getInstance.
 */
class FileDownloader private constructor() : DownloadFileNames() {

    companion object {

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls to getInstance still
         * build a single FileDownloader.
         */
        private val lazyInstance = lazy {

            FileDownloader()
        }
        fun getInstance() = lazyInstance.value

        /**
         * Runs inside Single.create and calls onSuccess exactly once on every path. The order sets
         * priority: an already downloaded file wins over a missing network, and the network check
         * wins over the debug switch. Only when all three checks pass does it emit the url itself,
         * which selectDownload's else branch treats as the address to download.
         */
        private fun checkLocal(f: File, url: String, emitter: SingleEmitter<String>) {

            if (DownloadHelper.isDownloaded(f)) {

                emitter.onSuccess(StringDecoder.decode("", ""))
                return
            }

            val network = NetworkUtil.isNetworkConnected(AppContext.appContext)
            if (!network) {

                emitter.onSuccess(StringDecoder.decode("", ""))
                return
            }

            if (DownloadDebug.isEnabled()) {

                emitter.onSuccess(StringDecoder.decode("", ""))
                return
            }

            emitter.onSuccess(url)
        }

        /**
         * Maps checkLocal's output to a Single. The three decoded markers give an immediate
         * failure carrying a new AppException, an immediate success, or a download of backupUrl.
         * Any other value is taken as an address and downloaded into the part file. Immediate
         * results have a null response, so moveDownloadedFile never copies anything for them.
         */
        private fun selectDownload(
            bm: FileDownloader,
            url: String,
            fileName: String,
            priority: Int,
            backupUrl: String,
            f: File,
            tagDescription: String,
            checkResult: String
        ): SingleSource<RequestResult> {

            return when (checkResult) {

                StringDecoder.decode("", "") -> {
                    Single.just(RequestResult(false, url, null, AppException(), null, fileName))
                }

                StringDecoder.decode("", "") -> {
                    Single.just(RequestResult(true, url, null, null, null, fileName))
                }

                StringDecoder.decode("", "") -> {
                    bm.createSingle(backupUrl, f, url, fileName, priority, tagDescription)
                }

                else -> {
                    bm.createBackupTask(checkResult, f, backupUrl, fileName, priority, tagDescription)
                }
            }
        }

        /**
         * Only a failed result whose error is a RetryableException is retried, and only once. The
         * Single from createRetryTask is returned straight into the chain and its outcome is not
         * checked again. Appending the current milliseconds gives the retry an address that
         * differs from the failed one, while it still writes to the same part file.
         */
        private fun retryIfNeeded(bm: FileDownloader, backupUrl: String, f: File, url: String, fileName: String, priority: Int, tagDescription: String, result: RequestResult): SingleSource<RequestResult> {

            if (!result.isSuccess) {

                when (result.error) {

                    is RetryableException -> {

                        logInfo(StringDecoder.decode("", "") + result.message)
                        // 用带时间戳的地址重试下载
                        return bm.createRetryTask(backupUrl, f, url + StringDecoder.decode("", "") + System.currentTimeMillis(), fileName, priority, tagDescription)
                    }

                    else -> {}
                }
            }

            return Single.just(result)
        }

        /**
         * Called on the executor pool at the end of downloadAsync, and on the caller's thread from
         * download for a task that had already finished. The copy overwrites f and is skipped when
         * f already counts as downloaded. Copy errors are caught, printed and reported instead of
         * failing the Single. A RetryableException failure that gets this far is always the
         * retry's own result.
         */
        private fun moveDownloadedFile(f: File, r: RequestResult) {

            if (!DownloadHelper.isDownloaded(f) && r.isSuccess && r.response != null) {
                // 目标文件未就绪且下载成功时，复制下载的文件

                try {

                    r.response!!.file!!.copyTo(f, true)
                } catch (e: Exception) {

                    e.printStackTrace()
                    reportFailure(StringDecoder.decode("", ""), e::class.java.simpleName + StringDecoder.decode("", "") + e.message)
                }
            } else if (!r.isSuccess && r.error is RetryableException) {

                val detail = "${StringDecoder.decode("", "")}${r.detail}${StringDecoder.decode("", "")}${r.error?.message}"

                logInfo("${StringDecoder.decode("", "")}${detail}${StringDecoder.decode("", "")}${r.message}")

                // take(29) caps the message at 29 characters in this report, while the log and
                // ErrorRecorder get the whole message.
                reportFailure(StringDecoder.decode("", ""), "${detail}${StringDecoder.decode("", "")}${r.message.take(29)}")

                ErrorRecorder.record("${detail}${StringDecoder.decode("", "")}${r.message}")
            }
        }

        /**
         * Downloads backupUrl, not url, into the temp file beside f. The emitter is resolved
         * later, from taskEnd. Results still carry url and fileName, so listeners and logs stay
         * keyed by the original address.
         */
        private fun runDownload(
            backupUrl: String,
            f: File,
            bm: FileDownloader,
            priority: Int,
            url: String,
            fileName: String,
            tagDescription: String,
            emitter: SingleEmitter<RequestResult>
        ) {

            // parentFile!! throws when f has no parent directory. Single.create routes that throw
            // to the subscriber's error handler, which ends in onDownloadError.
            val task = DownloadTask.Builder(backupUrl, f.parentFile!!)
                .setFilename(bm.getTempFile(f).name)
                .setPriority(priority)
                .build()

            val listener = object : DownloadListener1() {

                override fun retry(task: DownloadTask, info: ResumeFailedCause) {
                }

                override fun connected(task: DownloadTask, b: Int, cumulated: Long, total: Long) {

                    // Tag key 0 stores the total length announced on connect. taskEnd compares it
                    // with the file length to accept a download that ended in an error but is
                    // already complete.
                    task.addTag(0, total)
                }

                override fun taskStart(t: DownloadTask, info: Listener1Assist.Listener1Model) {
                }

                override fun progress(task: DownloadTask, cumulated: Long, total: Long) {
                }

                override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, info: Listener1Assist.Listener1Model) {

                    if (cause == EndCause.COMPLETED) {

                        val actualDetail = StringDecoder.decode("", "")

                        val result = RequestResult(true, url, task, null, actualDetail, fileName)

                        reportFailure("${StringDecoder.decode("", "")}${tagDescription}", backupUrl)

                        emitter.onSuccess(result)

                        return
                    }

                    // Example: connect reported 4096 bytes, the task ends with an error whose
                    // message contains the decoded marker, and the file holds 4096 bytes, so the
                    // download is treated as a success. If the file holds 4000 bytes, or connect
                    // never fired and the tag is null, control falls through to the error mapping.
                    val curFileSize = task.getTag(0) as? Long // 连接时记录的文件总长度

                    val message: String? = realCause?.message

                    if (curFileSize != null && message != null) {

                        if (message.contains(StringDecoder.decode("", ""))) {
                            // 检查文件是否已完整下载

                            if (curFileSize == task.file?.length()) {
                                // 文件已完整下载，视为下载成功

                                logError(url + StringDecoder.decode("", ""))

                                val result =
                                    RequestResult(true, url, task, null, StringDecoder.decode("", ""), fileName)

                                reportFailure("${StringDecoder.decode("", "")}${tagDescription}", backupUrl)

                                emitter.onSuccess(result)

                                return
                            }
                        }
                    }

                    val exception: Exception

                    // Cancel and busy are only logged as info. Every other cause is logged and
                    // reported, then wrapped in UnexpectedStatusException with the cause name.
                    when (cause) {

                        EndCause.CANCELED -> {
                            logInfo("${url}${StringDecoder.decode("", "")}${cause}${StringDecoder.decode("", "")}${realCause?.printStackTrace()}")
                            exception = CanceledException()
                        }

                        EndCause.SAME_TASK_BUSY -> {

                            logInfo("${url}${StringDecoder.decode("", "")}${realCause?.printStackTrace()}")
                            exception = BusyException()
                        }

                        else -> {

                            logError("${url}${StringDecoder.decode("", "")}${cause}${StringDecoder.decode("", "")}${realCause?.printStackTrace()}")

                            reportFailure("${StringDecoder.decode("", "")}${tagDescription}", backupUrl)
                            reportError(Exception("${url}${StringDecoder.decode("", "")}${tagDescription}${StringDecoder.decode("", "")}${cause}${StringDecoder.decode("", "")}${realCause?.message}"))

                            exception = UnexpectedStatusException(cause.name)
                        }
                    }

                    // Failures are also delivered through onSuccess, with isSuccess false. The Rx
                    // error path therefore sees only exceptions thrown by the chain itself.
                    val result = RequestResult(false, url, task, exception, null, fileName)

                    emitter.onSuccess(result)
                }
            }

            bm.taskManager.enqueueTaskWithUnifiedListener(task, listener)
        }

        /**
         * Downloads url into the part file. Unlike runDownload, it reports percentage progress and
         * checks the finished file against the server's etag. Progress goes to ListenerRegistry
         * only when backupUrl is empty.
         */
        private fun runBackupDownload(url: String, f: File, bm: FileDownloader, priority: Int, fileName: String, tagDescription: String, backupUrl: String, emitter: SingleEmitter<RequestResult>) {

            val task = DownloadTask.Builder(url, f.parentFile!!)
                .setFilename(bm.getPartFile(f).name)
                .setPriority(priority)
                .build()

            val listener = object : DownloadListener1() {

                override fun retry(t: DownloadTask, info: ResumeFailedCause) {
                }

                override fun connected(t: DownloadTask, b: Int, cumulated: Long, total: Long) {

                    t.addTag(0, total)
                }

                override fun taskStart(t: DownloadTask, info: Listener1Assist.Listener1Model) {
                }

                override fun progress(task: DownloadTask, cumulated: Long, total: Long) {

                    if (backupUrl.isEmpty()) {

                        // Integer percent, for example 512 of 2048 bytes gives 25. Multiplying
                        // before dividing keeps the Long arithmetic exact enough for whole
                        // percents. A total of zero or less reports 0 instead of dividing by zero.
                        val percent = if (total > 0) (cumulated * 100 / total).toInt() else 0

                        ListenerRegistry.notifyProgress(url, percent)
                    }
                }

                override fun taskEnd(t: DownloadTask, cause: EndCause, realCause: Exception?, info: Listener1Assist.Listener1Model) {

                    if (cause == EndCause.COMPLETED) {

                        // The MD5 is read from getPartFile(f), the same name the task was built
                        // with.
                        val actualFileMD5 = Md5Util.fileMd5(bm.getPartFile(f))

                        val actualDetail =
                            "${StringDecoder.decode("", "")}${t.info?.etag}${StringDecoder.decode("", "")}${actualFileMD5}"

                        // The etag is compared only when the task info still records this exact
                        // url and the etag is non-empty, so a server without an etag skips the
                        // check. The comparison is plain string equality with the MD5 text.
                        if (t.info?.url == url) {

                            if (t.info?.etag.orEmpty().isNotEmpty() && actualFileMD5 != t.info?.etag) {

                                logError("${StringDecoder.decode("", "")}${url} ${fileName} ${actualDetail}")

                                reportFailure("${StringDecoder.decode("", "")}${tagDescription}", url)
                                reportError(
                                    RetryableException(
                                        "${fileName}${StringDecoder.decode("", "")}${actualDetail}${StringDecoder.decode("", "")}${url}${StringDecoder.decode("", "")}${f.toString()}"
                                    )
                                )

                                // The mismatched file is deleted before the failure is emitted, so
                                // its bytes are not left under the part file name that the retry
                                // writes to again.
                                val downloadedFile = t.file

                                downloadedFile?.delete()

                                val r = RequestResult(
                                    false,
                                    url,
                                    t,
                                    RetryableException(actualDetail),
                                    StringDecoder.decode("", ""),
                                    fileName
                                )

                                emitter.onSuccess(r)

                                return
                            }
                        }

                        // A null MD5 is logged and reported as a HashMismatchException, but the
                        // code below still emits a success.
                        if (actualFileMD5 == null) {

                            logError(StringDecoder.decode("", ""))
                            reportError(
                                HashMismatchException(
                                    "${fileName}${StringDecoder.decode("", "")}${actualDetail}${StringDecoder.decode("", "")}${url}${StringDecoder.decode("", "")}${f.toString()}"
                                )
                            )
                        } else if (t.info?.url == url && t.info?.etag == actualFileMD5) {

                            logInfo("${StringDecoder.decode("", "")}${url} ${fileName} ${t.info?.etag}")
                        }

                        logInfo("${StringDecoder.decode("", "")}${url} ${fileName} ${actualDetail}")

                        reportFailure("${StringDecoder.decode("", "")}${tagDescription}", "${url} ${t.info?.etag}")

                        val r = RequestResult(true, url, t, null, StringDecoder.decode("", ""), fileName)

                        emitter.onSuccess(r)
                    } else {

                        // Same rule as in runDownload: if the length recorded on connect matches
                        // the file, an ended task still counts as a success.
                        val curFileSize = t.getTag(0) as? Long

                        val message: String? = realCause?.message

                        if (curFileSize != null && message != null) {

                            if (message.contains(StringDecoder.decode("", ""))) {

                                if (curFileSize == t.file?.length()) {

                                    logError(url + StringDecoder.decode("", ""))

                                    reportFailure(
                                        "${StringDecoder.decode("", "")}${tagDescription}",
                                        url
                                    )

                                    val r =
                                        RequestResult(true, url, t, null, StringDecoder.decode("", ""), fileName)

                                    emitter.onSuccess(r)

                                    return
                                }
                            }
                        }

                        val exception: Exception

                        when (cause) {

                            EndCause.CANCELED -> {

                                logInfo("${url}${StringDecoder.decode("", "")}${cause}${StringDecoder.decode("", "")}${realCause?.printStackTrace()}")
                                exception = CanceledException()
                            }

                            EndCause.SAME_TASK_BUSY -> {

                                logInfo("${url}${StringDecoder.decode("", "")}${realCause?.printStackTrace()}")
                                exception = BusyException()
                            }

                            else -> {

                                logError("${url}${StringDecoder.decode("", "")}${cause}${StringDecoder.decode("", "")}${realCause?.printStackTrace()}")

                                reportFailure("${StringDecoder.decode("", "")}${tagDescription}", url)
                                reportError(
                                    Exception(
                                        "${url}${StringDecoder.decode("", "")}${tagDescription}${StringDecoder.decode("", "")}${cause}${StringDecoder.decode("", "")}${realCause?.message}"
                                    )
                                )

                                // Here the catch-all cause maps to UnknownFailureException, unlike
                                // runDownload's UnexpectedStatusException.
                                exception = UnknownFailureException()
                            }
                        }

                        // A ServerCanceledException is logged and reported in addition to the
                        // cause mapping. It does not change the exception placed in the result.
                        when (realCause) {

                            is ServerCanceledException -> {

                                val prefix = "${StringDecoder.decode("", "")}${url}${StringDecoder.decode("", "")}${fileName}"

                                logError(prefix)

                                reportFailure(StringDecoder.decode("", ""), "${url}${StringDecoder.decode("", "")}${fileName}")
                                reportError(DownloadFailedException(prefix))
                            }

                            else -> {
                            }
                        }

                        val r = RequestResult(false, url, t, exception, null, fileName)

                        emitter.onSuccess(r)
                    }
                }
            }

            bm.taskManager.enqueueTaskWithUnifiedListener(task, listener)
        }

        /**
         * Reached only when the Rx chain itself errors. It notifies listeners under the url tag
         * with an empty detail and the error's message.
         */
        private fun onDownloadError(tag: String, error: Throwable) {

            logError("${StringDecoder.decode("", "")}$tag", error)

            ListenerRegistry.notifyComplete(tag, "", error.message)
        }

        /**
         * Called with fileName as the tag, while onDownloadError uses the url. Cancelled failures
         * are neither logged nor forwarded. Every other result reaches ListenerRegistry exactly
         * once.
         */
        private fun logResult(tag: String, result: RequestResult) {

            if (result.isSuccess) {

                logInfo("${result.tag}${StringDecoder.decode("", "")}${result.message} ${result.detail}")

                ListenerRegistry.notifyError(result.message, tag)
            } else {

                if (result.error !is CanceledException) {

                    logError("${result.tag}${StringDecoder.decode("", "")}${result.message} ${result.detail}")
                    ListenerRegistry.notifyComplete(result.message, result.detail.orEmpty(), result.error?.message)
                }
            }
        }
    } // companion object

    /**
     * One UnifiedListenerManager is shared by every task this instance enqueues. It is created on
     * the first download.
     */
    private val taskManager by lazy {

        UnifiedListenerManager()
    }

    /**
     * Five threads run the file copies in moveDownloadedFile. The pool is created on first use.
     */
    private val executorService by lazy {

        Executors.newFixedThreadPool(5)
    }

    /**
     * Fire-and-forget entry point. It registers callback under url before any check, so even an
     * already finished task notifies it. It asks okdownload's stored status about the part file
     * with url and, when backupUrl is set, the temp file with backupUrl. A hit skips the network
     * and copies synchronously on the calling thread. Otherwise it subscribes to downloadAsync
     * without keeping the Disposable.
     */
    fun download(
        url: String,
        downloadFile: File,
        backupUrl: String = "",
        callback: DownloadCallback? = null,
        fileName: String = "",
        priority: Int = 0,
        from: String = ""
    ) {

        if (callback != null) {

            ListenerRegistry.addListener(url, callback)
        }

        val originCompleted = getPartFile(downloadFile).let { StatusUtil.isCompleted(url, it.parent, it.name) }

        val tmpCompleted = if (backupUrl.isNotEmpty()) {

            getTempFile(downloadFile).let { StatusUtil.isCompleted(backupUrl, it.parent, it.name) }
        } else {
            false
        }

        if (originCompleted || tmpCompleted) {

            logInfo("${StringDecoder.decode("", "")}${url} ${fileName}")

            // 已下载完成：与下载成功时一样复制到目标文件并通知回调
            val done = if (originCompleted) getPartFile(downloadFile) else getTempFile(downloadFile)
            // The result wraps a newly built task pointing at the finished file.
            // moveDownloadedFile can then copy from it just as after a real download.
            val result = RequestResult(true, url, DownloadTask.Builder(url, done.parentFile!!).setFilename(done.name).build(), null, null, fileName)
            moveDownloadedFile(downloadFile, result)
            logResult(fileName, result)
        } else {

            downloadAsync(url, downloadFile, backupUrl, fileName, priority, from).subscribe({

                logResult(fileName, it)
            }, {

                onDownloadError(url, it)
            })
        }
    }

    /**
     * Nothing runs until subscription. subscribeOn puts checkLocal on the main thread. Downloads
     * resolve when okdownload calls taskEnd, the copy moves to the pool, and the final result is
     * delivered on the main thread. The from argument is passed on as tagDescription.
     */
    fun downloadAsync(url: String, downloadFile: File, backupUrl: String, fileName: String, priority: Int, from: String): Single<RequestResult> {

        return Single.create<String> { emitter: SingleEmitter<String> ->

            checkLocal(downloadFile, url, emitter)
        }.subscribeOn(AndroidSchedulers.mainThread())
            .flatMap { checkResult: String ->
                selectDownload(this, url, fileName, priority, backupUrl, downloadFile, from, checkResult)
            }
            .flatMap { result: RequestResult ->
                retryIfNeeded(this, backupUrl, downloadFile, url, fileName, priority, from, result)
            }
            .observeOn(Schedulers.from(executorService))
            .doOnSuccess { result: RequestResult ->
                moveDownloadedFile(downloadFile, result)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The log and report run when flatMap builds this Single, while the download itself starts
     * only when Single.create is subscribed.
     */
    private fun createSingle(
        backupUrl: String, f: File, url: String, fileName: String, priority: Int, tagDescription: String
    ): Single<RequestResult> {

        logWarning("${StringDecoder.decode("", "")}${url}${StringDecoder.decode("", "")}${backupUrl} ${fileName}")
        reportFailure("${StringDecoder.decode("", "")}${tagDescription}", backupUrl)

        return Single.create<RequestResult> { emitter: SingleEmitter<RequestResult> ->
            runDownload(backupUrl, f, this, priority, url, fileName, tagDescription, emitter)
        }
    }

    /**
     * Passes url through as the download address. backupUrl is used only to decide whether
     * runBackupDownload reports progress.
     */
    private fun createBackupTask(
        url: String, f: File, backupUrl: String, fileName: String, priority: Int, tagDescription: String
    ): Single<RequestResult> {

        logWarning("${StringDecoder.decode("", "")}${url} ${fileName}")
        reportFailure("${StringDecoder.decode("", "")}${tagDescription}", url)

        return Single.create<RequestResult> { emitter: SingleEmitter<RequestResult> ->
            runBackupDownload(url, f, this, priority, fileName, tagDescription, backupUrl, emitter)
        }
    }

    /**
     * Adds its own log and report, then delegates to createBackupTask. The timestamped url becomes
     * the download address, and backupUrl keeps only its role of gating progress reports.
     */
    private fun createRetryTask(
        backupUrl: String, f: File, url: String, fileName: String, priority: Int, tagDescription: String
    ): Single<RequestResult> {

        logWarning("${StringDecoder.decode("", "")}${url}${StringDecoder.decode("", "")}${backupUrl} ${fileName}")
        reportFailure("${StringDecoder.decode("", "")}${tagDescription}", url)

        return createBackupTask(url, f, backupUrl, fileName, priority, tagDescription)
    }
}
