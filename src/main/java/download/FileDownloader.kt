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

class FileDownloader private constructor() : DownloadFileNames() {

    companion object {

        private val lazyInstance = lazy {

            FileDownloader()
        }
        fun getInstance() = lazyInstance.value

        private fun checkLocal(f: File, url: String, emitter: vm.c<String>) {

            if (DownloadHelper.isDownloaded(f)) {

                emitter.onSuccess(StringDecoder.decode("", ""))
                return
            }

            val network = NetworkUtil.isNetworkConnected(AppContext.appContext)
            if (!network) {

                emitter.onSuccess(StringDecoder.decode("", ""))
                return
            }

            if (Composer.shouldSkipDownload()) {

                emitter.onSuccess(StringDecoder.decode("", ""))
                return
            }

            emitter.onSuccess(url)
        }

        private fun selectDownload(
            bm: FileDownloader,
            url: String,
            fileName: String,
            priority: Int,
            backupUrl: String,
            f: File,
            tagDescription: String,
            checkResult: String
        ): vm.f_2<RequestResult> {

            return when (checkResult) {

                StringDecoder.decode("", "") -> {
                    vm.b_2.e(RequestResult(false, url, null, AppException(), null, fileName))
                }

                StringDecoder.decode("", "") -> {
                    vm.b_2.e(RequestResult(true, url, null, null, null, fileName))
                }

                StringDecoder.decode("", "") -> {
                    bm.createSingle(backupUrl, f, url, fileName, priority, tagDescription)
                }

                else -> {
                    bm.createBackupTask(checkResult, f, backupUrl, fileName, priority, tagDescription)
                }
            }
        }

        private fun retryIfNeeded(bm: FileDownloader, backupUrl: String, f: File, url: String, fileName: String, priority: Int, tagDescription: String, result: RequestResult): vm.f_2<RequestResult> {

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

            return vm.b_2.e(result)
        }

        private fun moveDownloadedFile(f: File, r: RequestResult) {

            if (!DownloadHelper.isDownloaded(f) && r.isSuccess && r.response != null) {
                // 目标文件未就绪且下载成功时，复制下载的文件

                try {

                    r.response!!.l()!!.copyTo(f, true)
                } catch (e: Exception) {

                    e.printStackTrace()
                    reportFailure(StringDecoder.decode("", ""), e::class.java.simpleName + StringDecoder.decode("", "") + e.message)
                }
            } else if (!r.isSuccess && r.error is RetryableException) {

                val detail = "${StringDecoder.decode("", "")}${r.detail}${StringDecoder.decode("", "")}${r.error?.message}"

                logInfo("${StringDecoder.decode("", "")}${detail}${StringDecoder.decode("", "")}${r.message}")

                reportFailure(StringDecoder.decode("", ""), "${detail}${StringDecoder.decode("", "")}${r.message.take(29)}")

                ErrorRecorder.record("${detail}${StringDecoder.decode("", "")}${r.message}")
            }
        }

        private fun runDownload(
            backupUrl: String,
            f: File,
            bm: FileDownloader,
            priority: Int,
            url: String,
            fileName: String,
            tagDescription: String,
            emitter: vm.c<RequestResult>
        ) {

            val task = hh.c.a_2(backupUrl, f.parentFile!!)
                .b(bm.getTempFile(f).name)
                .c(priority)
                .a()

            val listener = object : sh.a_2() {

                override fun f(task: hh.c, info: kh.b_2) {
                }

                override fun g(task: hh.c, b: Int, cumulated: Long, total: Long) {

                    task.i(0, total)
                }

                override fun h(t: hh.c, info: th.a_2.b_2) {
                }

                override fun k(task: hh.c, cumulated: Long, total: Long) {
                }

                override fun n(task: hh.c, cause: kh.a_2, realCause: Exception?, info: th.a_2.b_2) {

                    if (cause == kh.a_2.COMPLETED) {

                        val actualDetail = StringDecoder.decode("", "")

                        val result = RequestResult(true, url, task, null, actualDetail, fileName)

                        reportFailure("${StringDecoder.decode("", "")}${tagDescription}", backupUrl)

                        emitter.onSuccess(result)

                        return
                    }

                    val curFileSize = task.C(0) as? Long // 连接时记录的文件总长度

                    val message: String? = realCause?.message

                    if (curFileSize != null && message != null) {

                        if (message.contains(StringDecoder.decode("", ""))) {
                            // 检查文件是否已完整下载

                            if (curFileSize == task.l()?.length()) {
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

                    when (cause) {

                        kh.a_2.CANCELED -> {
                            logInfo("${url}${StringDecoder.decode("", "")}${cause}${StringDecoder.decode("", "")}${realCause?.printStackTrace()}")
                            exception = CanceledException()
                        }

                        kh.a_2.SAME_TASK_BUSY -> {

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

                    val result = RequestResult(false, url, task, exception, null, fileName)

                    emitter.onSuccess(result)
                }
            }

            bm.taskManager.b(task, listener)
        }

        private fun runBackupDownload(url: String, f: File, bm: FileDownloader, priority: Int, fileName: String, tagDescription: String, backupUrl: String, emitter: vm.c<RequestResult>) {

            val task = hh.c.a_2(url, f.parentFile!!)
                .b(bm.getPartFile(f).name)
                .c(priority)
                .a()

            val listener = object : sh.a_2() {

                override fun f(t: hh.c, info: kh.b_2) {
                }

                override fun g(t: hh.c, b: Int, cumulated: Long, total: Long) {

                    t.i(0, total)
                }

                override fun h(t: hh.c, info: th.a_2.b_2) {
                }

                override fun k(task: hh.c, cumulated: Long, total: Long) {

                    if (backupUrl.isEmpty()) {

                        val percent = if (total > 0) (cumulated * 100 / total).toInt() else 0

                        ListenerRegistry.notifyProgress(url, percent)
                    }
                }

                override fun n(t: hh.c, cause: kh.a_2, realCause: Exception?, info: th.a_2.b_2) {

                    if (cause == kh.a_2.COMPLETED) {

                        val actualFileMD5 = Md5Util.fileMd5(bm.getPartFile(f))

                        val actualDetail =
                            "${StringDecoder.decode("", "")}${t.p()}${StringDecoder.decode("", "")}${actualFileMD5}"

                        if (Composer.hashIndex().hasUrl(url)) {

                            if (t.x().isNotEmpty() && actualFileMD5 != t.p()) {

                                logError("${StringDecoder.decode("", "")}${url} ${fileName} ${actualDetail}")

                                reportFailure("${StringDecoder.decode("", "")}${tagDescription}", url)
                                reportError(
                                    RetryableException(
                                        "${fileName}${StringDecoder.decode("", "")}${actualDetail}${StringDecoder.decode("", "")}${url}${StringDecoder.decode("", "")}${f.toString()}"
                                    )
                                )

                                val downloadedFile = t.l()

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

                        if (actualFileMD5 == null) {

                            logError(StringDecoder.decode("", ""))
                            reportError(
                                HashMismatchException(
                                    "${fileName}${StringDecoder.decode("", "")}${actualDetail}${StringDecoder.decode("", "")}${url}${StringDecoder.decode("", "")}${f.toString()}"
                                )
                            )
                        } else if (Composer.hashIndex().hasUrl(url) && t.p() == actualFileMD5) {

                            logInfo("${StringDecoder.decode("", "")}${url} ${fileName} ${t.p()}")
                        }

                        logInfo("${StringDecoder.decode("", "")}${url} ${fileName} ${actualDetail}")

                        reportFailure("${StringDecoder.decode("", "")}${tagDescription}", "${url} ${t.p()}")

                        val r = RequestResult(true, url, t, null, StringDecoder.decode("", ""), fileName)

                        emitter.onSuccess(r)
                    } else {

                        val curFileSize = backhandler.C(0) as? Long

                        val message: String? = realCause?.message

                        if (curFileSize != null && message != null) {

                            if (message.contains(StringDecoder.decode("", ""))) {

                                if (curFileSize == t.l()?.length()) {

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

                            kh.a_2.CANCELED -> {

                                logInfo("${url}${StringDecoder.decode("", "")}${cause}${StringDecoder.decode("", "")}${realCause?.printStackTrace()}")
                                exception = CanceledException()
                            }

                            kh.a_2.SAME_TASK_BUSY -> {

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

                                exception = UnknownFailureException()
                            }
                        }

                        when (realCause) {

                            is oh.i_2 -> {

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

            bm.taskManager.b(task, listener)
        }

        private fun logError(tag: String, error: Throwable) {

            logException("${StringDecoder.decode("", "")}$tag", error)

            ListenerRegistry.notifyComplete(tag, "", error.message)
        }

        private fun logResult(tag: String, result: RequestResult) {

            if (result.isSuccess) {

                logInfo("${result.tag}${StringDecoder.decode("", "")}${result.message} ${result.detail}")

                ListenerRegistry.notifyError(result.message, tag)
            } else {

                if (result.error !is CanceledException) {

                    logError("${result.tag}${StringDecoder.decode("", "")}${result.message} ${result.detail}")
                    ListenerRegistry.notifyComplete(result.message, result.detail, result.error?.message)
                }
            }
        }
    } // companion object

    private val taskManager by lazy {

        hh.h_2()
    }

    private val executorService by lazy {

        Executors.newFixedThreadPool(5)
    }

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

        val originCompleted = hh.g_2.d(url, getPartFile(downloadFile))

        val tmpCompleted = if (backupUrl.isNotEmpty()) {

            hh.g_2.d(backupUrl, getTempFile(downloadFile))
        } else {
            false
        }

        if (originCompleted || tmpCompleted) {

            logInfo("${StringDecoder.decode("", "")}${url} ${fileName}")
        } else {

            downloadAsync(url, downloadFile, backupUrl, fileName, priority, from).g({

                logResult(fileName, it)
            }, {

                logError(url, it)
            })
        }
    }

    fun downloadAsync(url: String, downloadFile: File, backupUrl: String, fileName: String, priority: Int, from: String): vm.b_2<RequestResult> {

        return vm.b_2.b<String> { emitter: vm.c<String> ->

            checkLocal(downloadFile, url, emitter)
        }.i(xm.a_2.a())
            .d { checkResult: String ->
                selectDownload(this, url, fileName, priority, backupUrl, downloadFile, from, checkResult)
            }
            .d { result: RequestResult ->
                retryIfNeeded(this, backupUrl, downloadFile, url, fileName, priority, from, result)
            }
            .f(jn.a_2.a(executorService))
            .c { result: RequestResult ->
                moveDownloadedFile(downloadFile, result)
            }
            .f(xm.a_2.a())
    }

    private fun createSingle(
        backupUrl: String, f: File, url: String, fileName: String, priority: Int, tagDescription: String
    ): vm.b_2<RequestResult> {

        logWarning("${StringDecoder.decode("", "")}${url}${StringDecoder.decode("", "")}${backupUrl} ${fileName}")
        reportFailure("${StringDecoder.decode("", "")}${tagDescription}", backupUrl)

        return vm.b_2.b<RequestResult> { emitter: vm.c<RequestResult> ->
            runDownload(backupUrl, f, this, priority, url, fileName, tagDescription, emitter)
        }
    }

    private fun createBackupTask(
        url: String, f: File, backupUrl: String, fileName: String, priority: Int, tagDescription: String
    ): vm.b_2<RequestResult> {

        logWarning("${StringDecoder.decode("", "")}${url} ${fileName}")
        reportFailure("${StringDecoder.decode("", "")}${tagDescription}", url)

        return vm.b_2.b<RequestResult> { emitter: vm.c<RequestResult> ->
            runBackupDownload(url, f, this, priority, fileName, tagDescription, backupUrl, emitter)
        }
    }

    private fun createRetryTask(
        backupUrl: String, f: File, url: String, fileName: String, priority: Int, tagDescription: String
    ): vm.b_2<RequestResult> {

        logWarning("${StringDecoder.decode("", "")}${url}${StringDecoder.decode("", "")}${backupUrl} ${fileName}")
        reportFailure("${StringDecoder.decode("", "")}${tagDescription}", url)

        return createBackupTask(url, f, backupUrl, fileName, priority, tagDescription)
    }
}
