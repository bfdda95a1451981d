/*
 * Keeps a splash resource bundle for each ExploreType current in two stages. update downloads the
 * remote config JSON, and ConfigDownloadCallback reads it back and hands the text to
 * RemoteConfigCallback. RemoteConfigCallback compares its "ver" with the saved config's; when the
 * remote one is newer, it downloads and unzips that version's archive through ZipDownloadCallback,
 * doAfterDownload and ZipCallback. A successful unzip stores the JSON only as the pending config
 * and reports onFinished(true). cleanStaleFiles later promotes the pending config to the saved one
 * once its version directory is complete, and removes the other directories. Outcomes reach the
 * caller's listener through notifyResult or notifyError.
 */
package app.splash

import android.content.Context
import android.text.TextUtils
import com.liulishuo.okdownload.OkDownloadProvider
import remoteconfig.ConfigCallback
import download.FileDownloader
import explorer.ExploreManager
import callback.DownloadCallback
import java.io.File
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import network.UrlProvider
import types.ExploreType

object SplashConfigUpdater {

    /**
     * Receives the result of update: onFinished(true) after a new archive is unzipped,
     * onFinished(false) when no download was needed, and onError with a message when a step fails.
     */
    interface UpdateListener {
        fun onFinished(updated: Boolean)
        fun onError(message: String?)
    }

    @Throws(IOException::class)
    fun update(context: Context, iExploreType: ExploreType, listener: UpdateListener?) {
        // Starts with a floor of -1, so RemoteConfigCallback accepts any remote version of 0 or
        // more. The result arrives later through the callbacks, not on return.
        getRemoteConfig(
            context,
            iExploreType,
            RemoteConfigCallback(listener, context, iExploreType, minVersion = -1)
        )
    }

    /**
     * Once the pending config's version directory holds all required files,
     * deletes the other version directories and stores the pending config as the saved one.
     */
    fun cleanStaleFiles(context: Context?, iExploreType: ExploreType) {
        if (context == null) return
        val remoteConfig = getPendingConfig(context, iExploreType)
        ExploreLogger.log(remoteConfig)
        // getVersion gives 0 for an empty pending config, so nothing happens here until
        // ZipCallback has stored one.
        val remoteVersion = getVersion(remoteConfig)
        val saveConfig = getSavedConfig(context, iExploreType)
        ExploreLogger.log(saveConfig)
        val saveVersion = getVersion(saveConfig)
        // Example: pending ver 5 with saved ver 3 proceeds. After promotion both read 5 and later
        // calls stop here, because the pending entry is not cleared.
        if (remoteVersion > 0 && saveVersion < remoteVersion) {
            var synced = false
            // Check if latest version is fully synced
            val baseDir = ResourceStorage.getBaseDir(context, iExploreType) ?: return
            val subDirs = baseDir.listFiles() ?: return
            // Only the subdirectory named exactly after the pending version, such as "5", is
            // inspected.
            for (assetsDir in subDirs) {
                if (assetsDir != null && TextUtils.equals("" + remoteVersion, assetsDir.name)) {
                    val fileList = assetsDir.listFiles()
                    if (fileList != null && fileList.isNotEmpty()) {
                        // Used as a set: each required name that is found is removed, so an empty
                        // map means every required entry exists. Extra files are ignored.
                        val fileNames = HashMap<String, String>()
                        // Files a complete version directory must contain
                        val configFileName = if (ExploreManager.isEnabled()) "config" else "config.json"
                        fileNames[configFileName] = ""
                        fileNames["strings"] = ""
                        fileNames["images"] = ""
                        for (assetsFile in fileList) {
                            ExploreLogger.log("SingleDownloader syncFile file " + assetsDir.name + " listFile: " + assetsFile.name)
                            if (fileNames.containsKey(assetsFile.name)) {
                                fileNames.remove(assetsFile.name)
                            }
                        }
                        if (fileNames.isEmpty()) {
                            synced = true
                        }
                    }
                }
            }
            // If the directory is missing or incomplete, nothing is deleted and the saved config
            // keeps its older version, so the next call checks again.
            if (synced) {
                try {
                    // Deletes every entry in the base directory that is not named after the
                    // pending version, including stray files as well as other version directories.
                    for (dirFile in subDirs) {
                        if (dirFile != null && !TextUtils.equals(
                                "" + remoteVersion,
                                dirFile.name
                            )
                        ) {
                            val path = dirFile.absolutePath
                            ResourceStorage.deletePath(path)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs even if a deletion threw, and uses the putStringSync path of saveConfig
                // (flag true).
                saveConfig(context, remoteConfig, true, iExploreType)
            }
        }
    }

    @Throws(IOException::class)
    private fun downloadSplashZip(
        context: Context,
        minVersion: Int,
        maxVersion: Int,
        configJson: String,
        iExploreType: ExploreType,
        listener: UpdateListener?
    ) {
        // Returns early with "netError" when offline, so no download callback fires for this
        // attempt.
        if (!NetworkUtils.isNetworkConnected(context)) {
            notifyError(listener, "netError")
            return
        }
        val downloadUrl = UrlProvider.getZipUrl(context, maxVersion, iExploreType)
        val file = ResourceStorage.getZipFile(context, maxVersion, iExploreType)
        // ZipDownloadCallback carries both versions and the config JSON forward, so they can be
        // saved and logged after the unzip.
        FileDownloader.getInstance().download(downloadUrl, file, "", ZipDownloadCallback(file, context, minVersion, maxVersion, configJson, listener, iExploreType), from = "SplashConfigZip")
    }

    private fun doAfterDownload(
        context: Context,
        minVersion: Int,
        maxVersion: Int,
        file: File,
        configJson: String,
        listener: UpdateListener?,
        isNormalSite: Boolean,
        iExploreType: ExploreType
    ) {
        ExploreLogger.log("update:doAfterDownload:" + file)
        try {
            // Unzips on a separate thread into the directory ResourceStorage gives for maxVersion.
            // ZipCallback reports the outcome later; this catch covers only failures while
            // creating or starting the thread.
            val unzipThread = UnzipThread(file.absolutePath, ResourceStorage.getIdDir(context, maxVersion, iExploreType), ZipCallback(file, context, configJson, iExploreType, isNormalSite, minVersion, maxVersion, listener))
            unzipThread.start()
        } catch (e: Exception) {
            e.printStackTrace()
            val msg = "ZipThread error:" + e.message
            ExploreLogger.log(msg)
            ExploreEvents.logUpdateError(minVersion, maxVersion, msg)
            notifyError(listener, msg)
        }
    }

    @Throws(IOException::class)
    private fun getRemoteConfig(context: Context, iExploreType: ExploreType, callback: ConfigCallback) {
        val configUrl = UrlProvider.getConfigUrl(context, iExploreType)
        val file = ResourceStorage.getTypeFile(context, iExploreType)
        ExploreLogger.log("SingleDownloader getRemoteConfig start download remoteconfig downloadFile " + file.absolutePath)
        // OkDownload needs a context. The application context is set only when none is set yet,
        // and it is not tied to the caller's activity.
        if (OkDownloadProvider.context == null) {
            OkDownloadProvider.context = context.applicationContext
        }
        // The config is written to the type's file and then read back by ConfigDownloadCallback,
        // rather than passed along in memory.
        FileDownloader.getInstance().download(configUrl, file, "", ConfigDownloadCallback(context, file, callback), from = "SplashConfigJson")
    }

    /**
     * Returns 0 for null, empty or unparsable text, and -1 for valid JSON without a usable "ver".
     * For example, {"ver":7} gives 7, {} gives -1 and abc gives 0.
     */
    fun getVersion(config: String?): Int {
        var version = 0
        if (!TextUtils.isEmpty(config)) {
            try {
                version = JSONObject(config).optInt("ver", -1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return version
    }

    /**
     * Saved and pending configs live in separate preference entries and default to an empty
     * string, which getVersion reads as 0.
     */
    fun getSavedConfig(context: Context?, iExploreType: ExploreType): String {
        return PrefsUtils.getString2(context, iExploreType.b(), "")
    }

    fun getPendingConfig(context: Context?, iExploreType: ExploreType): String {
        return PrefsUtils.getString2(context, iExploreType.d(), "")
    }

    fun notifyError(listener: UpdateListener?, message: String?) {
        listener?.onError(message)
    }

    fun notifyResult(listener: UpdateListener?, updated: Boolean) {
        listener?.onFinished(updated)
    }

    /**
     * With flag true the value is written through putStringSync, with false through
     * putStringAsync. cleanStaleFiles uses the first and RemoteConfigCallback the second.
     */
    fun saveConfig(
        context: Context?,
        config: String?,
        flag: Boolean,
        iExploreType: ExploreType
    ) {
        if (flag) {
            PrefsUtils.putStringSync(context, iExploreType.b(), config)
        } else {
            PrefsUtils.putStringAsync(context, iExploreType.b(), config)
        }
    }

    /**
     * ZipCallback calls this after a successful unzip. In this file the pending value reaches the
     * saved entry through cleanStaleFiles.
     */
    fun savePendingConfig(
        context: Context?,
        config: String?,
        iExploreType: ExploreType
    ) {
        PrefsUtils.putStringAsync(context, iExploreType.d(), config)
    }

    /**
     * Decides from the fetched config text whether a new archive is needed. An empty string, which
     * comes from a failed download or an unreadable file, ends as "RemoteConfig empty!".
     */
    internal class RemoteConfigCallback(
        private val listener: UpdateListener?,
        private val context: Context,
        private val iExploreType: ExploreType,
        private val minVersion: Int
    ) : ConfigCallback {

        override fun onSuccess(result: Any?) {
            if (result is String) {
                if (!TextUtils.isEmpty(result as String)) {
                    try {
                        val jsonResult = JSONObject(result as String)
                        if (!jsonResult.has("ver")) {
                            notifyError(listener, "RemoteConfig update data error")
                            return
                        }
                        // getInt throws JSONException for a non-integer "ver", and the catch below
                        // reports it through notifyError.
                        val maxVersion = jsonResult.getInt("ver")
                        var curVersion = 0
                        val curConfigJson = getSavedConfig(context, iExploreType)
                        if (!TextUtils.isEmpty(curConfigJson)) {
                            val curJsonResult = JSONObject(curConfigJson)
                            curVersion = curJsonResult.optInt("ver", 0)
                        }
                        // Downloads when nothing is saved or the remote version is newer, provided
                        // it also exceeds the floor. For example, saved 3, remote 5 and floor -1
                        // starts a download; a saved config without "ver" counts as 0.
                        if ((curVersion == 0 || maxVersion > curVersion) && maxVersion > minVersion) {
                            // The from-version used for logging is the higher of the saved version
                            // and the floor: max(3, -1) = 3.
                            val minVersion = Math.max(curVersion, this.minVersion)
                            downloadSplashZip(context, minVersion, maxVersion, result as String, iExploreType, listener)
                        } else if (curVersion == maxVersion) {
                            saveConfig(context, result as String, false, iExploreType)
                            notifyResult(listener, false)
                        } else {
                            // Covers a remote version older than the saved one, for example remote
                            // 2 with saved 3, and one not above the floor. Nothing is stored in
                            // either case.
                            notifyResult(listener, false)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        notifyError(listener, "RemoteConfig update onSuccess JSONException:" + e.message)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // The IOException declared by downloadSplashZip is reported to the
                        // listener rather than propagated.
                        notifyError(listener, "RemoteConfig update onSuccess IOException:" + e.message)
                    }
                } else {
                    notifyError(listener, "RemoteConfig empty!")
                }
            } else {
                notifyError(listener, "RemoteConfig update data error")
            }
        }
    }

    /**
     * Finishes an update after the unzip. serverUrl chooses which success event is logged, and it
     * is true on the path from ZipDownloadCallback.
     */
    internal class ZipCallback(
        private val file: File,
        private val context: Context,
        private val configJson: String,
        private val type: ExploreType,
        private val serverUrl: Boolean,
        private val fromVersion: Int,
        private val toVersion: Int,
        private val listener: UpdateListener?
    ) : ExploreCallback {

        override fun onStart() {}

        override fun onSuccess() {
            // The archive is deleted once extracted, and the JSON is stored as pending. The saved
            // version stays old until cleanStaleFiles verifies the directory.
            file.delete()
            savePendingConfig(context, configJson, type)
            if (serverUrl) {
                ExploreEvents.logServerUpdateSuccess(fromVersion, toVersion)
            } else {
                ExploreEvents.logUpdateSuccess(fromVersion, toVersion)
            }
            notifyResult(listener, true)
        }

        override fun onError(e: Exception) {
            val msg = "ZipThread zip error:" + e.message
            ExploreLogger.log(msg)
            ExploreEvents.logUpdateError(fromVersion, toVersion, msg)
            notifyError(listener, msg)
        }

        override fun onProgress(percent: Int) {}
    }

    /**
     * Reads the downloaded config file back as text. A read failure and a download error both pass
     * an empty string on, so RemoteConfigCallback reports both through one path.
     */
    internal class ConfigDownloadCallback(private val context: Context, private val file: File, private val callback: ConfigCallback) : DownloadCallback {

        override fun onProgress(fbUrl: String, percent: Int) {}

        override fun onSuccess(fbUrl: String, fileName: String) {
            var jsonData: String?
            try {
                jsonData = ResourceStorage.readFile2(context, file.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
                jsonData = ""
            }
            ExploreLogger.log("SingleDownloader getRemoteConfig Success config: " + jsonData)
            callback.onSuccess(jsonData)
        }

        override fun onError(fbUrl: String, fileName: String, error: String?) {
            ExploreLogger.log("SingleDownloader getRemoteConfig error: $error")
            callback.onSuccess("")
        }
    }

    /**
     * Starts extraction when the archive is downloaded. A failed download is logged as a server
     * update error and reported to the listener.
     */
    internal class ZipDownloadCallback(
        private val file: File,
        private val context: Context,
        private val minVersion: Int,
        private val maxVersion: Int,
        private val configJson: String,
        private val listener: UpdateListener?,
        private val type: ExploreType
    ) : DownloadCallback {

        override fun onProgress(fbUrl: String, progress: Int) {}

        override fun onSuccess(fbUrl: String, fileName: String) {
            ExploreLogger.log("zip onDownload onSuccess downloadFile: " + file.absolutePath)
            // Passes isNormalSite as true, which selects the server success event in ZipCallback.
            doAfterDownload(context, minVersion, maxVersion, file, configJson, listener, true, type)
        }

        override fun onError(fbUrl: String, fileName: String, error: String?) {
            ExploreLogger.log("onDownloadError from our server: $error")
            val msg = "Server update error: $error"
            ExploreEvents.logServerUpdateError(minVersion, maxVersion, msg)
            notifyError(listener, msg)
        }
    }
}
