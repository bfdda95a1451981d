/*
 * Keeps a versioned weather resource pack under files/weather_res_ver. preDownloadResZip starts a
 * background check when the network is up; otherwise syncLocaleFile reconciles what is already on
 * disk. checkAndUpdate picks a server config (the cached decrypted file if under 24 hours old,
 * else a fresh download), compares its ver with the config in use, and calls startDownload when a
 * newer pack is needed. DownloadListener and ZipCallback carry the config string through download
 * and unzip, and store it only after unzipping succeeds. The shared downloading flag stops a
 * second start and makes getResFilePath return an empty path until downloadZip's callback clears
 * it.
 */
package app.forecast.model

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.attrs.StringDecoder
import app.settings2.AppSettings4
import app.splash.ExploreCallback
import app.splash.NetworkUtils
import app.splash.ResourceStorage
import app.splash.UnzipThread
import app.steps.AppSettings
import crypto.ConfigCipher
import download.DownloadCallbackAdapter
import download.DownloadRequest
import download.DownloadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 天气资源下载：根据远端配置中的ver，下载对应的zip包到 files/weather_res_ver/ver/weather_res.zip，
 * 并解压到 files/weather_res_ver/ver 目录下
 */
@Suppress("KotlinConstantConditions")
object WeatherResDownloader {

    private const val TAG = "WeatherResDownloadUtil"

    /**
     * Receives the end of one checkAndUpdate run. onResult(true) comes only from ZipCallback after
     * a new pack was unzipped, and onResult(false) means the existing pack is kept. onError
     * carries the message of any failure in checking, downloading or unzipping, and downloadZip
     * retries on it.
     */
    interface ResultCallback {
        fun onResult(isNewVersion: Boolean)
        fun onError(msg: String)
    }

    /**
     * Set by preDownloadResZip before the async check. It is cleared by downloadZip's callbacks,
     * by setDownloading, or by the no-network branch. While it is true, getResFilePath returns an
     * empty string.
     */
    private var downloading = false

    /** The resource server's base URL (a setting: the weather server's stand-in serves the pack too). */
    @JvmStatic
    var resourceHost: String = "https://resource.example/"
    private fun notifyResult(callback: ResultCallback, isDownloadedRes: Boolean) {
        callback.onResult(isDownloadedRes)
    }

    private fun notifyError(callback: ResultCallback, msg: String) {
        callback.onError(msg)
    }

    /**
     * The application context is used so that background work started here holds no Activity. The
     * retry counter is a one-element array so that downloadZip's anonymous callback can increment
     * one value shared across every retry of this call.
     */
    @JvmStatic
    fun preDownloadResZip(context: Context) {
        val appContext = context.applicationContext
        // 使用数组包装重试计数
        val retries = intArrayOf(0)

        // With a network connection, a check starts unless one is already running. Without one,
        // the flag is cleared and only local state is reconciled on an IO coroutine.
        if (NetworkUtils.isNetworkConnected(appContext)) {
            if (!downloading) {
                //是否在下载中
                downloading = true
                // 异步请求远端配置，把配置文件保存到本地
                if (AppSettings.isLoggingEnabled()) {
                    Log.e(TAG, "preDownloadAchResZip downloadZip")
                }
                downloadZip(appContext, retries)
            } else {
                if (AppSettings.isLoggingEnabled()) {
                    Log.e(TAG, "preDownloadAchResZip already is downloading")
                }
            }
        } else {
            downloading = false
            if (AppSettings.isLoggingEnabled()) {
                Log.e(TAG, "preDownloadAchResZip  NO NETWORK!")
            }
            //无网络时，同步本地已下载的资源与配置
            GlobalScope.launch(Dispatchers.IO) { syncLocaleFile(appContext) }
        }
    }


    /**
     * Public setter that lets the callbacks release the in-progress flag.
     */
    fun setDownloading(d: Boolean) {
        downloading = d
    }

    /**
     * Offline reconciliation. It needs both the saved server config and the in-use config to have
     * a positive ver, and the server ver's directory to hold a non-empty zip. Example: server ver
     * 5, in-use ver 3, dir 5 holds weather_res.zip. Every other root entry, including dir 3 and
     * the weather_res_config file, is deleted, and the in-use config becomes the server one.
     */
    private suspend fun syncLocaleFile(context: Context) {
        val serviceConfigString = readServiceConfig()
        val serviceConfigNewVer = parseVersion(serviceConfigString)
        val currentConfigString = readLocalConfig()
        val currentConfigVer = parseVersion(currentConfigString)
        if (AppSettings.isLoggingEnabled()) {
            Log.e(
                TAG,
                "syncLocaleFile serviceConfigString = " + serviceConfigString + ", currentConfigString=" + currentConfigString
            )
        }
        // parseVersion yields 0 for empty or malformed text and -1 for JSON without ver, so either
        // case leaves everything untouched.
        if (!(serviceConfigNewVer > 0 && currentConfigVer > 0)) {
            return
        }
        // listFiles returns null when the root cannot be listed, and then there is nothing to
        // clean.
        val dirs = File(
            getResRootDir(
                context
            ).absolutePath
        ).listFiles() ?: return
        val isDownloadedRes =
            isVersionDownloaded(context, serviceConfigNewVer.toString())
        if (AppSettings.isLoggingEnabled()) {
            Log.e(TAG, "syncLocaleFile: isDownloadedRes=" + isDownloadedRes)
        }
        if (!isDownloadedRes) {
            return
        }
        //删除除了最新资源以外的其他文件
        try {
            // The listing was taken before the download check. Entries are kept only when their
            // name exactly equals the version number's text.
            for (file in dirs) {
                if (file != null && !TextUtils.equals(
                        serviceConfigNewVer.toString(),
                        file.name
                    )
                ) {
                    ResourceStorage.deletePath(file.absolutePath)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        //比对本地配置中的ver与服务端配置中ver谁高
        if (currentConfigVer >= serviceConfigNewVer) {
            return
        }
        //替换本地配置文件的新的ver
        emitCurrentConfig(serviceConfigString)
    }

    /**
     * Returns true only when the root has a subdirectory named exactly inferStr that contains a
     * weather_res.zip of non-zero length. Unzipped content is not checked. It returns false at the
     * first matching directory that has files but no such zip.
     */
    private fun isVersionDownloaded(
        context: Context,
        inferStr: String
    ): Boolean {
        val dirs = File(
            getResRootDir(
                context
            ).absolutePath
        ).listFiles()
        if (dirs != null) {
            for (file in dirs) {
                if (file.name == inferStr) {
                    if (file.listFiles() != null && file.listFiles().isNotEmpty()) {
                        val files = file.listFiles()
                        if (files != null) {
                            for (myFile in files) {
                                if (myFile.exists() && myFile.name == "weather_res.zip") {
                                    // The length test matters because getZipFile creates an empty
                                    // placeholder zip before downloading, so mere existence would
                                    // also count a download that never finished.
                                    if (myFile.length() > 0) {
                                        return true
                                    }
                                }
                            }
                        }
                        return false
                    }
                }
            }
        }
        return false
    }

    /**
     * 检查远端配置是否更新，更新才下载
     */
    private suspend fun checkAndUpdate(context: Context, callback: ResultCallback) {
        // Two phases. First serverConfigString is obtained, from the cached file or a new
        // download. Then it is compared with the in-use ver to decide the outcome. Any exception,
        // including a JSONException from malformed config, ends in notifyError, which downloadZip
        // turns into a retry.
        try {
            //取本地缓存的配置文件
            //判断是否超过24小时
            //没超过24小时，从磁盘取最新的，并校验是否下载过，下载过直接返回
            //没下载过，超过24小时，从服务器拿最新的配置文件
            var isServerError = false
            var serverConfigString = ""
            var compareVersion = false
            val configFile = getConfigFile(context)
            // The cache window is 24 × 60 × 60 × 1000 = 86,400,000 ms, counted from the timestamp
            // stored on the last successful config download. The product fits in Int.
            val useCache =
                (System.currentTimeMillis() - readCachedTimestamp()) < 24 * 60 * 60 * 1000
            // getConfigFile creates the file when it is absent, so exists() is true here and
            // length() > 0 is the real test.
            if (configFile.exists() && configFile.length() > 0 && useCache) {

                serverConfigString = readConfig(configFile)
                if (AppSettings.isLoggingEnabled()) {
                    Log.e(TAG, "local config decrypt content: " + serverConfigString)
                }
                val serverConfig =
                    JSONObject(serverConfigString)
                val serverConfigNewVer = serverConfig.optInt("ver", 0)
                // If the cached config's pack is already on disk, the run ends with
                // onResult(false). Otherwise control falls through to the comparison with the
                // cached string.
                if (serverConfigNewVer <= 0 || !isVersionDownloaded(
                        context,
                        serverConfigNewVer.toString()
                    )
                ) {
                    compareVersion = true
                } else {
                    compareVersion = false
                }
                if (AppSettings.isLoggingEnabled()) {
                    Log.e(
                        TAG,
                        "checkAndUpdate , local has cache config, and, not reach time to request server, isDownloadedRes= " + !compareVersion
                    )
                }
                if (!compareVersion) {
                    notifyResult(callback, false)
                    return
                }
            } else {
                if (AppSettings.isLoggingEnabled()) {
                    Log.e(
                        TAG,
                        "checkAndUpdate, local has no cache config, or reach time to request server(24h)"
                    )
                }
                // If the download fails, serverConfigString stays empty, and the fallback below
                // uses the saved server config instead.
                isServerError = !downloadConfig(context)
                if (!isServerError) {
                    serverConfigString = readNewConfig(context)
                    if (AppSettings.isLoggingEnabled()) {
                        Log.e(TAG, "config decrypt content= " + serverConfigString)
                    }
                }
            }


            //对比本地正在使用的资源版本和远程资源版本
            val currentUseConfig = readLocalConfig()
            // currentVer stays 0 when no in-use config exists, as on a fresh install. Later checks
            // treat 0 as nothing installed.
            var currentVer = 0
            if (!TextUtils.isEmpty(currentUseConfig)) {
                val currentConfig = JSONObject(currentUseConfig)
                currentVer = currentConfig.optInt("ver", 0)
            } //如果本地正在使用的ver》=远程服务器的ver，说明已经是最新
            if (AppSettings.isLoggingEnabled()) {
                Log.e(
                    TAG,
                    "compare server version and local version，judge if need download new data, serverConfig= " + serverConfigString + ", currentUseConfig=" + currentUseConfig
                )
            }
            var serverConfigNewVer = 0
            var isDownloadedRes = false
            if (TextUtils.isEmpty(serverConfigString)) { //服务端配置获取失败
                //取出已保存的服务端配置
                val currentConfigString = readServiceConfig()
                if (TextUtils.isEmpty(currentConfigString)) { //本地无配置，默认给ver = 1
                    // Example: nothing saved and no config downloaded. The config becomes
                    // {"ver":1}, and the ver-1 pack is downloaded unless dir 1 already holds a
                    // non-empty zip, in which case the tail reports onResult(false).
                    val currentConfigVer = 1
                    serverConfigString = "{\"ver\":$currentConfigVer}"
                    serverConfigNewVer = currentConfigVer
                    //看有没有下载过这个资源
                    isDownloadedRes = isVersionDownloaded(context, currentConfigVer.toString())
                    compareVersion = !isDownloadedRes
                } else { //已保存有服务端配置，检查其ver的资源是否已下载
                    serverConfigString = currentConfigString
                    serverConfigNewVer = JSONObject(currentConfigString).optInt("ver", 0)
                    isDownloadedRes = isVersionDownloaded(context, serverConfigNewVer.toString())
                    if (isDownloadedRes) {
                        notifyResult(callback, false)
                    } else {
                        compareVersion = true
                    }
                }
            } else {
                val serverConfig = JSONObject(
                    serverConfigString
                )
                if (!serverConfig.has("ver")) {
                    if (AppSettings.isLoggingEnabled()) {
                        Log.e(TAG, "onComplete: RemoteConfig update error")
                    }
                    return
                }
                serverConfigNewVer = serverConfig.getInt("ver")
                // Examples with current 4. Server 4 replaces the in-use string with the server one
                // (same ver, other fields may differ) and reports false. Server 3 only reports
                // false. Server 5 goes to download. With current 0, any ver is downloaded.
                if (currentVer != 0 && serverConfigNewVer <= currentVer) {
                    if (currentVer == serverConfigNewVer) {
                        if (AppSettings.isLoggingEnabled()) {
                            Log.e(
                                TAG,
                                "local version is same with server，no need update"
                            )
                        }
                        // 用服务端配置替换本地当前配置
                        emitCurrentConfig(serverConfigString)
                    }
                    notifyResult(callback, false)
                    return
                } else {
                    compareVersion = true
                }
            }
            if (AppSettings.isLoggingEnabled()) {
                Log.e(TAG, "FirebaseRemoteConfig onComplete shouldDownload= " + compareVersion)
            }
            if (compareVersion) {
                // The fourth argument is the config string, not a URL. It travels through
                // DownloadListener to ZipCallback, so a new ver is stored only after its pack has
                // been unzipped.
                startDownload(
                    context,
                    currentVer,
                    serverConfigNewVer,
                    serverConfigString,
                    callback
                )
            } else {
                if (isDownloadedRes) {
                    notifyResult(callback, false)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            notifyError(callback, e.message ?: "")
        }
    }



    /***
     * 下载config并保存到到本地
     */
    private suspend fun downloadConfig(context: Context): Boolean {
        // Streams the encrypted config over HttpURLConnection into weather_res_config, with 5 s
        // connect and read timeouts, overwriting the file. An HTTP error status makes inputStream
        // throw. Success records the time that starts the 24 h cache window. On failure the file
        // is deleted, so the next run has no usable cache and downloads again.
        var isSuccess = false
        val newConfigFile = getConfigFile(context)
        try {
            val downloadUrl =
                URL(resourceHost + "appself/stepcounter.steptracker.pedometer.calorie/weather/weather_res_config")
            val connection = downloadUrl.openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.connect()
            val inputStream = connection.inputStream
            val outputStream = FileOutputStream(newConfigFile)
            val buffer = ByteArray(1024)
            var length: Int
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((inputStream.read(buffer).also { length = it }) != -1) {
                outputStream.write(buffer, 0, length)
            }
            outputStream.flush()
            outputStream.close()
            inputStream.close()
            connection.disconnect()
            if (AppSettings.isLoggingEnabled()) {
                Log.e(TAG, "new config file download success")
            }
            //更新配置成功，记录本次下载的时间戳
            emitTimestamp()
            isSuccess = true
        } catch (t: Throwable) {
            if (AppSettings.isLoggingEnabled()) {
                Log.e(TAG, "new config file download failed: " + t)
            }
            deleteConfigFile(context)
        }
        return isSuccess
    }

    /**
     * Time of the last successful config download, taken as the first value of startTimeFlow.
     */
    private suspend fun readCachedTimestamp(): Long {
        return AppSettings4.startTimeFlow.first()
    }

    private suspend fun emitTimestamp() {
        AppSettings4.startTimeFlow.emit(System.currentTimeMillis())
    }

    private fun deleteConfigFile(context: Context) {
        val configFile = getConfigFile(context)
        if (configFile.exists()) {
            configFile.delete()
        }
    }

    /***
     * 删除zip包
     */
    private fun deleteResZip(context: Context, newVer: Int) {
        // Removes a failed download so isVersionDownloaded will not count it. The version
        // directory itself stays.
        val newZipFile = getZipFile(context, newVer)
        if (newZipFile.exists()) {
            newZipFile.delete()
        }
    }

    /**
     * Unzips into the pack's own version directory on a separate UnzipThread. This catch covers
     * only creating or starting that thread. Errors inside the thread reach ZipCallback.onError
     * instead.
     */
    private fun handleDownloadedZip(context: Context, newVer: Int, downloadFile: File, currentConfigString: String, callback: ResultCallback) {
        // 下载成功，开始解压
        if (AppSettings.isLoggingEnabled()) {
            Log.e(TAG, "update:doAfterDownload:" + downloadFile)
        }
        try {
            UnzipThread(downloadFile.absolutePath, getVersionDirPath(context, newVer), ZipCallback(currentConfigString, callback)).start()
        } catch (t: Throwable) {
            t.printStackTrace()
            val msg = "unzip catch error:" + t.message
            if (AppSettings.isLoggingEnabled()) {
                Log.e(TAG, msg)
            }
            notifyError(callback, msg)
        }
    }

    /**
     * Downloads the pack on a new plain thread into the placeholder made by getZipFile. The URL
     * ends with the version number, e.g. newVer 7 ends in weather_res7.zip.
     */
    private fun startDownload(context: Context, currentVer: Int, newVer: Int, downLoadUrl: String, callback: ResultCallback) {
        val newZipFile = getZipFile(context, newVer)
        val request: DownloadTask = DownloadRequest()
        request.setFile(newZipFile)
        request.setUrl(resourceHost + "appself/stepcounter.steptracker.pedometer.calorie/weather/weather_res$newVer.zip")
        request.setListener(DownloadListener(context, newVer, newZipFile, downLoadUrl, callback))
        val downloadThread = Thread(request)
        downloadThread.start()
    }

    /**
     * 下载zip包
     * 失败最多重试2次
     */
    private fun downloadZip(context: Context, retries: IntArray) {
        // Each attempt is a new IO coroutine running checkAndUpdate, and any result clears the
        // flag. On errors the shared counter goes 1 and 2, and each time the check retries at
        // once. The third error makes it 3, which is greater than 2, so it gives up and clears the
        // flag. That allows at most three attempts per preDownloadResZip call.
        GlobalScope.launch(Dispatchers.IO) {
            checkAndUpdate(context, object : ResultCallback {
                override fun onResult(isDownloadedRes: Boolean) {
                    if (AppSettings.isLoggingEnabled()) {
                        Log.e(
                            StringDecoder.decode("", ""),
                            "download success or check data success，is new version=" + isDownloadedRes
                        )
                    }
                    setDownloading(false)
                }

                override fun onError(msg: String) {
                    retries[0]++

                    if (retries[0] > 2) {
                        if (AppSettings.isLoggingEnabled()) {
                            Log.e(StringDecoder.decode("", ""), "downloadZip error: " + msg)
                        }
                        setDownloading(false)
                    } else {
                        if (AppSettings.isLoggingEnabled()) {
                            Log.e(
                                StringDecoder.decode("", ""),
                                "onError: retry download times= " + retries[0] + " ,msg: " + msg
                            )
                        }
                        // 不等待，立即重试
                        downloadZip(context, retries)
                    }
                }
            })
        }
    }


    /**
     * Creates an empty file on first access, so callers test length() rather than exists().
     */
    private fun getConfigFile(context: Context): File {
        val rootDir = getResRootDir(context)
        val configFilePath =
            rootDir.toString() + File.separator + "weather_res_config"
        val configFile = File(configFilePath)
        if (!configFile.exists()) {
            configFile.createNewFile()
        }
        return configFile
    }

    /**
     * Builds the path only and does not create the directory. Version 5 maps to
     * files/weather_res_ver/5.
     */
    private fun getVersionDirPath(context: Context, version: Int): String {
        val rootDir = getResRootDir(context)
        return File("$rootDir${File.separator}$version").absolutePath
    }

    /**
     * Creates the version directory and an empty weather_res.zip up front, and the downloader
     * writes into that file. The second mkdirs is another attempt in case the first left no
     * directory.
     */
    private fun getZipFile(context: Context, version: Int): File {
        val rootDir = getResRootDir(context)
        val libDirStr = rootDir.toString() + File.separator + version
        val libDir = File(libDirStr)
        if (!libDir.exists()) {
            libDir.mkdirs()
            if (!libDir.isDirectory) {
                libDir.mkdirs()
            }
        }
        val separator = File.separator
        val bytesStr =
            libDir.toString() + separator + "weather_res.zip"
        val downloadFileZip = File(bytesStr)
        if (!downloadFileZip.exists()) {
            downloadFileZip.createNewFile()
        }

        return downloadFileZip
    }

    /**
     * Uses the in-use config's ver, not the saved server one, so paths switch to a new pack only
     * after ZipCallback promotes it. Example: in-use {"ver":5} gives …/weather_res_ver/5, and no
     * config gives …/0. Malformed in-use JSON throws to the caller.
     */
    private suspend fun resolveVersionDir(context: Context): String {
        //取出当前正在使用的配置版本ver对应的目录，全新安装时ver默认为0
        val currentConfigString = readLocalConfig()
        val uuid = if (!TextUtils.isEmpty(currentConfigString)) {
            JSONObject(currentConfigString).optInt("ver", 0)
        } else {
            0
        }
        return getVersionDirPath(context, uuid)
    }

    /**
     * While a check or download runs, this returns an empty string that callers get instead of a
     * path. Otherwise it joins child onto the in-use version directory without checking that the
     * file exists.
     */
    suspend fun getResFilePath(context: Context, child: String): String {
        if (downloading) {
            return ""
        }
        val dir = resolveVersionDir(context)
        return dir + File.separator + child
    }

    /**
     * 下载回调
     */
    class DownloadListener(var context: Context, private val newVer: Int, private val newZipFile: File, private val currentConfigString: String, private val callback: ResultCallback) : DownloadCallbackAdapter() {
        /**
         * Progress is logged as a fraction, e.g. 512 of 2048 bytes logs 0.25.
         */
        override fun onDownloadProgress(
            currentBytes: Long,
            totalBytes: Long
        ) {
            super.onDownloadProgress(currentBytes, totalBytes)
            if (AppSettings.isLoggingEnabled()) {
                Log.i(
                    StringDecoder.decode("", ""),
                    "onDownloadProgress: " + currentBytes.toFloat() / totalBytes * 1.0f
                )
            }
        }

        /**
         * 下载错误
         */
        override fun onDownloadError(t: Throwable) {
            // Deletes the partial zip so a retried check does not count it, then reports the error
            // that drives downloadZip's retry.
            t.printStackTrace()
            if (AppSettings.isLoggingEnabled()) {
                Log.e(
                    StringDecoder.decode("", ""),
                    "WeatherResDownloadUtil onDownloadError: " + t.message + "  "
                )
            }
            val msg =
                "onDownloadError:" + t.message
            deleteResZip(context, newVer)
            notifyError(callback, msg)
        }

        /**
         * 下载完成
         *
         */
        override fun onDownloadSuccess(zipFile: File) {
            if (AppSettings.isLoggingEnabled()) {
                Log.i(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
            }
            // Unzips newZipFile, the file given at construction, rather than the zipFile argument.
            handleDownloadedZip(context, newVer, newZipFile, currentConfigString, callback)
        }
    }

    /** 解压 回调 */
    class ZipCallback(private val currentConfigString:String, private val callback: ResultCallback) : ExploreCallback {
        override fun onStart() {

        }
        override fun onProgress(percent: Int) {

        }

        /**
         * Stores the config as both the saved server config and the in-use config before reporting
         * true, so resolveVersionDir then points at the new directory. With no dispatcher given,
         * GlobalScope.launch runs on Dispatchers.Default.
         */
        override fun onSuccess() {
            //解压成功，保存新的配置
            GlobalScope.launch {
                emitServiceConfig(currentConfigString)
                emitCurrentConfig(currentConfigString)
                notifyResult(callback, true)
                if (AppSettings.isLoggingEnabled()) {
                    Log.e(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )
                }
            }
        }

        /**
         * The message is built by concatenation, so a null exception message becomes the text
         * "null".
         */
        override fun onError(e: Exception) {
            val msg =
                "" + e.message
            if (AppSettings.isLoggingEnabled()) {
                Log.e(StringDecoder.decode("", ""), msg)
            }
            notifyError(callback, msg)
        }

    }

    /**
     * Returns 0 for empty or malformed text, and -1 for valid JSON whose ver is absent or not
     * numeric. Callers accept only positive values.
     */
    private fun parseVersion(config: String): Int {
        return if (TextUtils.isEmpty(config)) {
            0
        } else try {
            JSONObject(config).optInt("ver", -1)
        } catch (e: JSONException) {
            e.printStackTrace()
            0
        }
    }

    /**
     * The root lives in internal storage at files/weather_res_ver and is created on demand. Every
     * path in this object is built under it.
     */
    private fun getResRootDir(context: Context): File {
        val docRoot = context.filesDir
        val rootDirStr =
            docRoot.toString() + File.separator + "weather_res_ver"
        val rootDir = File(rootDirStr)
        if (!rootDir.exists()) {
            rootDir.mkdirs()
            if (!rootDir.isDirectory) {
                rootDir.mkdirs()
            }
        }
        return rootDir
    }

    private fun readNewConfig(context: Context): String {
        return readConfig(getConfigFile(context))
    }

    /**
     * The file holds encrypted text, and ConfigCipher.decrypt turns it into the JSON config.
     * readText decodes the file as UTF-8.
     */
    private fun readConfig(configFile: File): String {
        return ConfigCipher.decrypt(configFile.readText())
    }

    /**
     * regionFlow holds the server config whose pack was last unzipped, and only ZipCallback writes
     * it. syncLocaleFile and checkAndUpdate read it as a fallback.
     */
    private suspend fun readServiceConfig(): String {
        return AppSettings4.regionFlow.first()
    }

    private suspend fun emitServiceConfig(serviceConfigJson: String) {
        AppSettings4.regionFlow.emit(serviceConfigJson)
    }

    /**
     * deviceIdFlow holds the config in use. Its ver selects the directory that getResFilePath
     * resolves.
     */
    private suspend fun readLocalConfig(): String {
        return AppSettings4.deviceIdFlow.first()
    }

    /**
     * Replacing the in-use config immediately changes which directory resolveVersionDir returns.
     */
    private suspend fun emitCurrentConfig(configString: String) {
       AppSettings4.deviceIdFlow.emit(configString)
    }
}
