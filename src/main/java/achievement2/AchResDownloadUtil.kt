/*
 * Keeps a versioned resource zip in the app's files directory in step with a remote config.
 * preDownloadAchResZip is the entry point: without a network it only tidies local version folders
 * through syncLocaleFile; otherwise it sets the downloading flag and runs checkAndUpdate on the IO
 * dispatcher, retrying with a shared counter. checkAndUpdate uses a cached config file or fetches
 * a fresh one at most once per 24 hours, compares its version with the stored current config, and
 * calls downloadZip when an update is needed. downloadZip runs a DownloadRequest on a new thread,
 * then doAfterDownload unzips the file into the version folder and, on success, stores the config
 * as both server config and current config. Stored values live in three DisplaySettings flows,
 * read with first() and written with emit().
 */
package achievement2

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.attrs.StringDecoder
import app.settings2.DisplaySettings
import app.splash.ExploreCallback
import app.splash.NetworkUtils
import app.splash.ResourceStorage
import app.splash.UnzipThread
import app.steps.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import assets.AssetReader
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import download.DownloadCallbackAdapter
import download.DownloadRequest
import download.DownloadTask

/**
 * A singleton, so the downloading flag and the file layout are shared by every caller in the
 * process.
 */
object AchResDownloadUtil {

    /**
     * Completion callback for one check cycle; onResult receives true only after a new zip has
     * been downloaded and unzipped, and false whenever the existing resources are kept.
     */
    interface ResultListener {
        fun onResult(haveNewVersion: Boolean)
        fun onError(errorMsg: String)
    }

    /**
     * Prevents overlapping check cycles; it is set to true before launchPreDownload and cleared by
     * the listener on success, on the final failure, or by an offline call.
     */
    private var downloading = false

    fun isDownloading(): Boolean {
        return downloading
    }

    fun setDownloading(v: Boolean) {
        downloading = v
    }

    /**
     * The network state is checked before the downloading flag, so an offline call clears the flag
     * even while a cycle is running, and then only runs syncLocaleFile.
     */
    fun preDownloadAchResZip(context: Context) {
        val appContext = context.applicationContext

        // A one-element array that serves as a mutable retry counter shared by every attempt
        // started from this call; it starts at 0 and only onError increments it.
        val timeCount = IntArray(1)
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            downloading = false
            if (AppSettings.isLoggingEnabled()) {
                Log.e("AchResDownloadUtil", "preDownloadAchResZip  NO NETWORK!")
            }

            GlobalScope.launch(Dispatchers.IO) {
                syncLocaleFile(appContext)
            }
            return
        }
        if (downloading) {
            if (AppSettings.isLoggingEnabled()) {
                Log.e("AchResDownloadUtil", "preDownloadAchResZip already is downloading")
            }
            return
        }
        downloading = true
        if (AppSettings.isLoggingEnabled()) {
            Log.e("AchResDownloadUtil", "preDownloadAchResZip downloadZip")
        }
        launchPreDownload(appContext, timeCount)
    }

    /**
     * Launches one checkAndUpdate attempt on the IO dispatcher; the listener below either ends the
     * cycle or starts another attempt that reuses the same counter.
     */
    private fun launchPreDownload(appContext: Context, timeCount: IntArray) {
        GlobalScope.launch(Dispatchers.IO) {
            checkAndUpdate(appContext, object : ResultListener {
                override fun onResult(data: Boolean) {
                    if (AppSettings.isLoggingEnabled()) {
                        Log.e(StringDecoder.decode("", ""), "download success or check data success\uff0cis new version=" + data)
                    }
                    setDownloading(false)
                }

                // Trace: the first two errors raise the counter to 1 and then 2, and each starts a
                // new attempt; the third error raises it to 3, which exceeds 2, so the flag is
                // cleared and no further attempt starts.
                override fun onError(errorMsg: String) {
                    // gives up after the third failed attempt
                    if (++ timeCount[0] > 2) {
                        if (AppSettings.isLoggingEnabled()) {
                            Log.e(StringDecoder.decode("", ""), "downloadZip error: " + errorMsg)
                        }
                        setDownloading(false)
                    } else {
                        if (AppSettings.isLoggingEnabled()) {
                            Log.e(StringDecoder.decode("", ""), "onError: retry download times= " + timeCount[0] + " ,msg: " + errorMsg)
                        }

                        // The retry is a fresh coroutine launched by launchPreDownload, not a
                        // loop, so this callback returns right away.
                        launchPreDownload(appContext, timeCount)
                    }
                }
            })
        }
    }

    /**
     * Decides whether a new zip is needed and reports the outcome to callback. It first picks the
     * config source: the cached file when it is non-empty and the last fetch is under 24 hours
     * old, otherwise a fresh HTTP fetch. It then compares that config's version with the stored
     * current config. Any exception in the outer try is passed to onError with its message, which
     * drives the retry counter.
     */
    private suspend fun checkAndUpdate(context: Context, callback: ResultListener) {
        try {
            // Becomes true only on the cached path when that version's zip is missing; it then
            // decides the case where the config version is lower than the applied one.
            var shouldDownload = false
            var localResponse = ""
            // getConfigFile creates an empty file when none exists, so exists() alone does not
            // prove a config was cached; the length check below covers that case.
            val config = getConfigFile(context)
            val now = System.currentTimeMillis()
            // Time of the last successful fetch in milliseconds; for example, 86,000,000 ms ago is
            // under 24 × 60 × 60 × 1000 = 86,400,000, so the cached file is still used.
            val lastTime = readLastCheckTime()
            // the remote config is requested again only after 24 hours
            val expired = (now - lastTime >= 24 * 60 * 60 * 1000)
            if (config.exists() && (config.length() > 0L) && !expired) {
                localResponse = config.readText()
                localResponse = AssetReader.decrypt(localResponse)
                if (AppSettings.isLoggingEnabled()) {
                    Log.e("AchResDownloadUtil", "local config decrypt content: " + localResponse)
                }

                // Version of the cached config, or 0 when the field is absent; a value of 0 or
                // less is never treated as downloaded.
                val decodeNewChildSub = JSONObject(localResponse).optInt("", 0)
                val isDownloadedRes = (decodeNewChildSub > 0 && isDownloadedAchResZip(context, decodeNewChildSub.toString()))
                if (AppSettings.isLoggingEnabled()) {
                    Log.e("AchResDownloadUtil", "checkAndUpdate , local has cache config, and, not reach time to request server, isDownloadedRes= " + isDownloadedRes)
                }
                // The cached config is fresh and its zip is present, so no network work is done
                // and false is reported.
                if (isDownloadedRes) {
                    notifyResult(callback, false)
                    return
                }
                shouldDownload = true
            } else {
                if (AppSettings.isLoggingEnabled()) {
                    Log.e("AchResDownloadUtil", "checkAndUpdate, local has no cache config, or reach time to request server(24h)")
                }
                val configFile = getConfigFile(context)
                var downloadSuccess = false
                try {
                    // The response body overwrites the config file in place, and 5-second connect
                    // and read timeouts bound the attempt.
                    val url = URL(AchResSettings.baseUrl + "ach_res_config")
                    val conn = url.openConnection() as HttpURLConnection
                    conn.connectTimeout = 5000
                    conn.readTimeout = 5000
                    conn.connect()

                    val input = conn.inputStream
                    val fos = FileOutputStream(configFile)

                    val buffer = ByteArray(1024)
                    var len: Int
                    while ((input.read(buffer).also { len = it }) != -1) {
                        fos.write(buffer, 0, len)
                    }
                    fos.flush()
                    fos.close()
                    input.close()
                    conn.disconnect()
                    if (AppSettings.isLoggingEnabled()) {
                        Log.e("AchResDownloadUtil", "new config file download success")
                    }

                    // The timestamp is stored only after the whole body has been written, so a
                    // failed fetch leaves the 24-hour window unchanged and the next call fetches
                    // again.
                    emitTimestamp()
                    downloadSuccess = true
                } catch (e: Throwable) {
                    if (AppSettings.isLoggingEnabled()) {
                        Log.e("AchResDownloadUtil", "new config file download failed: " + e)
                    }
                    // Deleting the partial file sends the next call down the fetch path again, and
                    // it leaves localResponse empty so that the stored server config is used
                    // below.
                    deleteConfigFile(context)
                }
                if (downloadSuccess) {
                    localResponse = configFile.readText()
                    localResponse = AssetReader.decrypt(localResponse)
                    if (AppSettings.isLoggingEnabled()) {
                        Log.e("AchResDownloadUtil", "config decrypt content= " + localResponse)
                    }
                }
            }

            // useConfig becomes the target version; currentVersion is the version of the last
            // applied config, or 0 when none is stored.
            var useConfig = 0
            var currentVersion = 0
            val currentUseConfig = readCurrentConfig()
            if (!TextUtils.isEmpty(currentUseConfig)) {
                currentVersion = JSONObject(currentUseConfig).optInt("", 0)
            }
            var needToUpdate = false
            var isDownloaded = false
            if (AppSettings.isLoggingEnabled()) {
                Log.e("AchResDownloadUtil", "compare server version and local version\uff0cjudge if need download new data, serverConfig= " + localResponse + ", currentUseConfig=" + currentUseConfig)
            }

            // With no fresh or cached config text, the code falls back to the stored server
            // config, or to version 1 when nothing is stored.
            if (TextUtils.isEmpty(localResponse)) {
                val serverConfig = readServerConfig()
                if (serverConfig.isEmpty()) {
                    // With nothing stored, version 1 is assumed, and a minimal JSON object holding
                    // only that version is built so that later steps have a config to store.
                    useConfig = 1
                    localResponse = "{\"\":$useConfig}"
                    isDownloaded = isDownloadedAchResZip(context, useConfig.toString())
                    needToUpdate = !isDownloaded
                } else {
                    localResponse = serverConfig
                    useConfig = JSONObject(serverConfig).optInt("", 0)
                    isDownloaded = isDownloadedAchResZip(context, useConfig.toString())
                    if (isDownloaded) {
                        notifyResult(callback, false)
                    }
                    needToUpdate = if (isDownloaded) shouldDownload else true
                }
            } else {
                // A config was obtained. Its version field must be present; otherwise the cycle
                // ends without calling either listener method.
                val serverVersion = JSONObject(localResponse)
                if (serverVersion.has("")) {
                    useConfig = serverVersion.getInt("")
                    // Example: a stored current version of 3 and a config version of 4 trigger an
                    // update; a current version of 0 means nothing has been applied yet, so any
                    // version is downloaded.
                    if (currentVersion == 0 || useConfig > currentVersion) {
                        needToUpdate = true
                    } else if (currentVersion == useConfig) {
                        if (AppSettings.isLoggingEnabled()) {
                            Log.e("AchResDownloadUtil", "local version is same with server\uff0cno need update")
                        }
                        emitCurrentConfig(localResponse)
                        notifyResult(callback, false)
                        return
                    } else {
                        // The config version is lower than the applied one, and it is downloaded
                        // only when the cached path found its zip missing.
                        needToUpdate = shouldDownload
                    }
                } else {
                    if (AppSettings.isLoggingEnabled()) {
                        Log.e("AchResDownloadUtil", "onComplete: RemoteConfig update error")
                    }
                    return
                }
            }
            if (AppSettings.isLoggingEnabled()) {
                Log.e("AchResDownloadUtil", "FirebaseRemoteConfig onComplete shouldDownload= " + needToUpdate)
            }

            // localResponse is passed along so that the unzip step stores exactly the config that
            // selected this version.
            if (needToUpdate) {
                downloadZip(context, currentVersion, useConfig, localResponse, callback)
            } else {
                if (isDownloaded) {
                    notifyResult(callback, false)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            notifyError(callback, e.message ?: "")
        }
    }

    /**
     * Offline housekeeping that never calls a listener. When the stored server version's folder
     * holds a zip, it removes every other entry in the base directory; if that version is newer
     * than the current one, it also records the server config as current.
     */
    private suspend fun syncLocaleFile(context: Context) {
        val serverConfigString = readServerConfig()
        val serviceVersion = parseConfigVersion(serverConfigString)

        val currentConfigString = readCurrentConfig()
        val currentVersion = parseConfigVersion(currentConfigString)

        if (AppSettings.isLoggingEnabled()) {
            Log.e("AchResDownloadUtil", "syncLocaleFile serviceConfigString = " + serverConfigString + ", currentConfigString=" + currentConfigString)
        }
        // version abnormal
        if (serviceVersion <= 0 || currentVersion <= 0) return
        // listFiles returns null when the directory cannot be listed, which also ends the sync.
        val listFiles = getBaseDir(context).listFiles() ?: return
        val isDownloadedRes = isDownloadedAchResZip(context, serviceVersion.toString())
        if (AppSettings.isLoggingEnabled()) {
            Log.e("AchResDownloadUtil", "syncLocaleFile: isDownloadedRes=" + isDownloadedRes)
        }
        if (!isDownloadedRes) return

        try {
            // Any entry whose name differs from the server version is deleted, and that includes
            // the cached config file, which lives in the same base directory.
            for (file in listFiles) {
                if (file == null) continue
                if (!TextUtils.equals(serviceVersion.toString(), file.name)) {
                    ResourceStorage.deletePath(file.absolutePath)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Example: a server version of 5 and a current version of 4 make the server config
        // current; with versions 5 and 5 nothing more is stored.
        val versionChanged = currentVersion < serviceVersion

        if (!versionChanged) return
        emitCurrentConfig(serverConfigString)

    }

    /**
     * Returns true only when the base directory holds an entry named exactly lastVersion that
     * contains a non-empty ach_res.zip. A matching entry with no children is skipped, but the
     * first matching entry that has children decides the result without looking further.
     */
    private fun isDownloadedAchResZip(context: Context, lastVersion: String): Boolean {
        val base = getBaseDir(context)
        val listFiles = base.listFiles() ?: return false

        for (file in listFiles) {
            if (file.name == lastVersion && file.listFiles() != null) {
                val zips = file.listFiles()
                if (zips == null || zips.isEmpty()) continue

                val listZips = file.listFiles()
                if (listZips != null) {
                    for (zip in listZips) {
                        if (zip.exists() && zip.name == "ach_res.zip" && (zip.length() > 0L)) {
                            return true
                        }
                    }
                }

                return false
            }
        }
        return false
    }

    private fun notifyError(callback: ResultListener, msg: String) {
        callback.onError(msg)
    }

    private fun notifyResult(callback: ResultListener, haveNewVersion: Boolean) {
        callback.onResult(haveNewVersion)
    }

    /**
     * Returns 0 for empty text or unparsable JSON, and -1 when the version field is missing;
     * syncLocaleFile, the only caller, treats any value up to 0 as abnormal.
     */
    private fun parseConfigVersion(configString: String?): Int {
        if (TextUtils.isEmpty(configString)) return 0
        try {
            val json = JSONObject(configString)
            return json.optInt("", -1)
        } catch (e: JSONException) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * Base directory for the config file and the version folders under filesDir, created on first
     * use; the second mkdirs call retries when the first one left no directory.
     */
    private fun getBaseDir(context: Context): File {
        val base = context.filesDir.toString() + File.separator + ""
        val file = File(base)
        if (!file.exists()) {
            file.mkdirs()
            if (!file.isDirectory) {
                file.mkdirs()
            }
        }
        return file
    }

    /**
     * Path of a version's folder, for example the base directory, a separator and 7 for version 7;
     * unlike getZipFile, it does not create the folder.
     */
    private fun getVersionDir(context: Context, lastVersion: Int): String {
        var base = getBaseDir(context).toString() + File.separator
        val file = File(base + lastVersion)
        base = file.absolutePath
        return base
    }

    /**
     * Creates the version folder and an empty ach_res.zip if they are missing, so the downloader
     * always gets an existing target file; deleteZip goes through this method too, so the folder
     * remains after the zip is removed.
     */
    private fun getZipFile(context: Context, lastVersion: Int): File {
        val base = getBaseDir(context).toString() + File.separator
        val file = File(base + lastVersion)
        if (!file.exists()) {
            file.mkdirs()
            if (!file.isDirectory) {
                file.mkdirs()
            }
        }
        val zipFile = File(file.absolutePath + File.separator + "ach_res.zip")
        if (!zipFile.exists()) {
            zipFile.createNewFile()
        }
        return zipFile
    }

    /**
     * Also creates an empty config file when none exists, which is why checkAndUpdate checks the
     * file's length.
     */
    private fun getConfigFile(context: Context): File {
        val base = getBaseDir(context).toString() + File.separator
        val file = File(base + "ach_res_config")
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    /**
     * The last fetch time is kept in the DisplaySettings.size flow, and first() reads its current
     * value.
     */
    private suspend fun readLastCheckTime(): Long {
        return DisplaySettings.size.first()
    }

    private suspend fun emitTimestamp() {
        DisplaySettings.size.emit(System.currentTimeMillis())
    }

    /**
     * The last applied config text, kept in the title flow; its version identifies the folder that
     * is in use.
     */
    private suspend fun readCurrentConfig(): String {
        return DisplaySettings.title.first()
    }

    private suspend fun emitCurrentConfig(s: String) {
        DisplaySettings.title.emit(s)
    }

    /**
     * Config text of the last successfully unzipped download, kept in the name flow and used as
     * the fallback when no config text could be read.
     */
    private suspend fun readServerConfig(): String {
        return DisplaySettings.name.first()
    }

    private suspend fun emitServerConfig(s: String) {
        DisplaySettings.name.emit(s)
    }

    /**
     * Folder of the applied version; with no stored config, version 0 is used. A stored text that
     * is not valid JSON makes the JSONObject constructor throw.
     */
    suspend fun getCurrentVersionDir(ctx: Context): String? {
        val current = readCurrentConfig()
        var version = 0
        if (!TextUtils.isEmpty(current)) {
            version = JSONObject(current)
                .optInt("", 0)
        }
        return getVersionDir(ctx, version)
    }

    /**
     * Starts the zip download on a new thread and returns immediately; the outcome arrives through
     * the request's callbacks.
     */
    private fun downloadZip(
        context: Context,
        currentCloudVersion: Int,
        remoteCloudVersion: Int,
        serverConfig: String,
        callback: ResultListener
    ) {
        val zipFile = getZipFile(context, remoteCloudVersion)
        val request: DownloadTask = DownloadRequest()
        request.file = zipFile
        // Example: version 4 gives the base URL followed by ach_res4.zip.
        request.url = AchResSettings.baseUrl + "ach_res" + remoteCloudVersion + ".zip"
        request.callback = object : DownloadCallbackAdapter() {
            override fun onProgress(loadSize: Long, totalSize: Long) {
                super.onProgress(loadSize, totalSize)
                if (AppSettings.isLoggingEnabled()) {
                    // Progress is logged as the fraction of totalSize loaded so far.
                    Log.i(StringDecoder.decode("", ""), "" + loadSize * 1.0f / totalSize)
                }
            }

            override fun onFailure(ex: Throwable) {
                ex.printStackTrace()
                if (AppSettings.isLoggingEnabled()) {
                    Log.e(StringDecoder.decode("", ""), "" + ex.message + "  ")
                }
                val msg = "" + ex.message
                // The partial file is removed so that a later check does not count it as a
                // complete zip, and the error then drives the retry counter.
                deleteZip(context, remoteCloudVersion)
                notifyError(callback, msg)
            }

            override fun onSuccess(file: File) {
                if (AppSettings.isLoggingEnabled()) {
                    Log.i(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                // Uses the same zipFile that was given to the request, not the file passed to the
                // callback.
                doAfterDownload(context, remoteCloudVersion, zipFile, serverConfig, callback)
            }
        }
        val thread = Thread(request)
        thread.start()
    }

    /**
     * Extracts the zip into its version folder on an UnzipThread. The stored configs are updated,
     * and true is reported, only after a successful unzip, so a failed unzip leaves the previous
     * version in use.
     */
    private fun doAfterDownload(
        context: Context,
        remoteCloudVersion: Int,
        zipFile: File,
        serverConfig: String,
        callback: ResultListener
    ) {
        if (AppSettings.isLoggingEnabled()) {
            Log.e("AchResDownloadUtil", "update:doAfterDownload:" + zipFile)
        }
        try {
            val unZipThread = UnzipThread(
                zipFile.absolutePath,
                getVersionDir(context, remoteCloudVersion),
                object : ExploreCallback {
                    override fun onStart() {}
                    override fun onProgress(num: Int) {}
                    override fun onSuccess() {
                        // emit is a suspend call, so the stores run in a launched coroutine; the
                        // server config and the current config are both written before the
                        // listener is notified.
                        GlobalScope.launch {
                            emitServerConfig(serverConfig)
                            emitCurrentConfig(serverConfig)
                            notifyResult(callback, true)
                            if (AppSettings.isLoggingEnabled()) {
                                Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                            }
                        }
                    }

                    override fun onError(e: Exception) {
                        val msg = "" + e.message
                        if (AppSettings.isLoggingEnabled()) {
                            Log.e(
                                StringDecoder.decode("", ""), msg)
                        }
                        notifyError(callback, msg)
                    }
                })
            unZipThread.start()
        } catch (e: Throwable) {
            e.printStackTrace()
            val msg = "unzip catch error:" + e.message
            if (AppSettings.isLoggingEnabled()) {
                Log.e("AchResDownloadUtil", msg)
            }
            notifyError(callback, msg)
        }
    }

    /**
     * Goes through getConfigFile, which can create the file just before it is deleted.
     */
    private fun deleteConfigFile(context: Context) {
        val file = getConfigFile(context)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Removes only the zip file for that version.
     */
    private fun deleteZip(context: Context, cloudVersion: Int) {
        val file = getZipFile(context, cloudVersion)
        if (file.exists()) {
            file.delete()
        }
    }
}
