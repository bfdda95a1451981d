/*
 * Runs one backup sync cycle as an Android service, reconciling the step app's local backup data
 * with a per-user file in Firebase Storage. A start posts msgStartSync. RestoreFilesTask checks
 * the network, the signed-in user and the stored sync id, then downloads the cloud copy, and
 * success or a missing object posts msgMerge. mergeBackups combines remote and local data through
 * SyncManager.sync, restores locally if needed and may post msgUpload, which leads to SaveFileTask
 * uploading the merged file. Every path ends in msgStop, which may broadcast an outcome code and
 * stops the service; syncFlags, syncUserId and backupData are shared across threads and callbacks.
 */
package stepcounter.steptracker.pedometer.calorie.backup

import android.annotation.SuppressLint
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.IBinder
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.steps.ErrorReporter
import app.steps.AppLogger
import app.steps.FileUtils
import app.steps.AppSettings
import app.splash.NetworkUtils
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageException
import com.google.firebase.storage.UploadTask
import app.attrs.StringDecoder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.state.ResultCallback
import app.state.CallbackRegistrar
import app.text.TextConstants
import messaging.CallbackHandler

/**
 * The service is also its own CallbackHandler callback, so each step hands off to the next by
 * posting a what-code to mHandler rather than calling it directly; handleMessage is the single
 * dispatcher.
 */
@SuppressLint("LogNotTimber")
class DriveSyncDataService : Service(), CallbackHandler.Callback {
    /**
     * onStartCommand reads the EXTRA_SOURCE string extra and stores it in startSource.
     */
    companion object {
        @JvmField
        val EXTRA_SOURCE = StringDecoder.decode("", "")
        @JvmField
        val SOURCE_AUTO = StringDecoder.decode("", "")
        @JvmField
        val SOURCE_MANUAL = StringDecoder.decode("", "")
    }

    /**
     * Created in onCreate; until then every mHandler?.send call is silently dropped.
     */
    private var mHandler: CallbackHandler? = null
    /**
     * Built lazily by obtainResultCallback, so repeated authorization requests register the same
     * instance.
     */
    private var resultCallback: ResultCallback? = null
    /**
     * Holds the merged result of the last mergeBackups run and is passed to
     * BackupManager.onServiceDestroyed; failure paths reset it to null.
     */
    private var backupData: BackupData? = null
    /**
     * Set to the GoogleDriveSync instance in onCreate; when null, authentication problems end the
     * run with msgStop instead of asking for authorization.
     */
    private var authRegistrar: CallbackRegistrar? = null

    /**
     * What-code 0 ends the cycle; every success, failure and cancel path finishes by posting it.
     */
    private var msgStop = 0

    /**
     * handleMessage compares msg.what against these by equality in one if-else chain, so each code
     * must differ from msgStop (0) and from the others.
     */
    private val msgRestoreDone = 1
    private val msgSyncFailed = 2
    private val msgShowNotice = 3
    private val msgShowHint = 4
    private val msgShowAlert = 5
    private val msgUploadStarted = 6
    private val msgUploadSuccess = 7
    private val msgUploadFailed = 8
    private val msgMerge = 9
    private val msgUpload = 10
    private val msgNothingToUpload = 11
    private val msgDownloadSuccess = 13
    private val msgDownloadFailed = 14
    private val msgNoBackup = 15
    private val msgDownloadProgress = 16
    private val msgUploadProgress = 17
    private val msgAuthorize = 18
    private val msgStartSync = 20
    private val msgReloadUser = 21

    /**
     * Copied from TextConstants.enabled in onCreate; it gates every toast and progress message,
     * while the sync steps themselves run either way.
     */
    private var showToasts = false
    // arg1 marking a stop caused by a missing-permission result
    private val permissionErrorArg = 100 + 1

    /**
     * Last backup time captured in onCreate; at stop, a different positive value means this run
     * recorded a new backup.
     */
    private var startBackupTime: Long = 0

    // bit 1: cloud backup downloaded, bit 4: upload finished, bit 8: authorization answered
    private var syncFlags = 0

    /**
     * Stays null until the first onStartCommand, which is what limits the service to one sync
     * cycle even if it is started several times.
     */
    private var startSource: String? = null

    /**
     * Lets RestoreFilesTask request a user reload exactly once; the rerun after the reload sees
     * true and goes on.
     */
    private var userReloaded = false

    @SuppressLint("LogNotTimber")
    private inner class RestoreFilesTask : Thread() {
        override fun run() {
            try {
                val isConnected = NetworkUtils.isNetworkConnected(this@DriveSyncDataService)
                if (AppSettings.isDebugEnabled()) {
                    Log.d(tag, "" + isConnected)
                }
                // With no connection the run ends at once; the msgStop branch then broadcasts
                // because the network is still down.
                if (!isConnected) {
                    mHandler?.sendEmptyMessage(msgStop)
                    return
                }
                GoogleDriveSync.getVersionName(this@DriveSyncDataService)

                val currentUser = BackupManager.getAuth()?.currentUser
                // With no signed-in user, a registrar allows asking for authorization; its
                // callback restarts the sync through msgStartSync on success.
                if (currentUser == null) {
                    if (AppSettings.isDebugEnabled()) {
                        AppLogger.logVerbose(tag, "" + (authRegistrar != null))
                    }
                    if (authRegistrar != null) {
                        mHandler?.sendEmptyMessage(msgAuthorize)
                    } else {
                        mHandler?.sendEmptyMessage(msgStop)
                    }
                    return
                }

                // The first pass stops here and posts msgReloadUser; the handler refreshes the
                // user and posts msgStartSync, which starts a new RestoreFilesTask with
                // userReloaded true.
                if (!userReloaded) {
                    mHandler?.sendEmptyMessage(msgReloadUser)
                    return
                }

                // The download happens only when the signed-in email equals the expected sync id;
                // any mismatch, including an empty id, falls to the plain stop in the else branch.
                if (syncUserId == currentUser.email) {
                    AppLogger.appendLog(this@DriveSyncDataService, "" + syncUserId)

                    if (AppSettings.isDebugEnabled()) {
                        Log.d(tag, StringDecoder.decode("", ""))
                    }

                    val rootRef = FirebaseStorage.getInstance().reference
                    val userFolder = currentUser.uid
                    AppLogger.appendLog(this@DriveSyncDataService, "" + userFolder)
                    // The object path is built from the user's uid, the same path SaveFileTask
                    // uploads to, so each account has one cloud copy.
                    val storageRef = rootRef.child("" + userFolder + "")

                    // The download writes to the down-sync path; mergeBackups reads that file and
                    // later deletes it.
                    val downloadTask =
                        storageRef.getFile(File(SyncManager.getDownSyncPath(this@DriveSyncDataService)))

                    downloadTask.addOnProgressListener { snapshot: FileDownloadTask.TaskSnapshot ->
                        val completed = snapshot.bytesTransferred
                        val total = snapshot.totalByteCount
                        if (AppSettings.isDebugEnabled()) {
                            Log.d(tag, "" + completed + "" + total)
                        }
                        // Progress can fire many times per transfer, and each call posts a
                        // separate toast message whose text is completed and total joined
                        // together.
                        if (showToasts) {
                            val msg = Message.obtain()
                            msg.what = msgDownloadProgress
                            msg.obj = completed.toString() + "" + total
                            mHandler?.sendMessage(msg)
                        }
                    }

                    downloadTask.addOnSuccessListener { snapshot: FileDownloadTask.TaskSnapshot? ->
                        if (snapshot != null) {
                            val total = snapshot.totalByteCount

                            AppLogger.appendLog(
                                this@DriveSyncDataService,
                                "" + total
                            )
                        }

                        if (AppSettings.isDebugEnabled()) {
                            Log.d(tag, StringDecoder.decode("", ""))
                        }

                        // Bit 1 records that the cloud side was handled; without it, the msgStop
                        // branch would report the run as unchanged (key 13).
                        syncFlags = syncFlags or 1
                        mHandler?.sendEmptyMessage(msgMerge)

                        if (showToasts) {
                            mHandler?.sendEmptyMessage(msgDownloadSuccess)
                        }
                    }

                    downloadTask.addOnFailureListener { e: Exception ->
                        if (AppSettings.isDebugEnabled()) {
                            Log.e(tag, "" + e)
                        }
                        if (e is StorageException) {
                            when (e.errorCode) {
                                // A missing project, bucket or object is treated as no cloud
                                // backup yet, and the run goes on to mergeBackups as after a
                                // successful download, so local data can still be uploaded.
                                StorageException.ERROR_PROJECT_NOT_FOUND,
                                StorageException.ERROR_BUCKET_NOT_FOUND,
                                StorageException.ERROR_OBJECT_NOT_FOUND -> {
                                    syncFlags = syncFlags or 1
                                    mHandler?.sendEmptyMessage(msgMerge)
                                    if (showToasts) {
                                        mHandler?.sendEmptyMessage(msgNoBackup)
                                    }
                                    AppLogger.appendLog(
                                        this@DriveSyncDataService,
                                        StringDecoder.decode("", "")
                                    )
                                    return@addOnFailureListener
                                }

                                // For authentication errors, authorization is requested when
                                // possible. Otherwise the stored and in-memory sync id are cleared
                                // and the code falls through to the generic failure handling.
                                StorageException.ERROR_NOT_AUTHENTICATED,
                                StorageException.ERROR_NOT_AUTHORIZED -> {
                                    if (AppSettings.isDebugEnabled()) {
                                        Log.e(tag, "" + (authRegistrar != null))
                                    }
                                    if (authRegistrar != null) {
                                        mHandler?.sendEmptyMessage(msgAuthorize)
                                        return@addOnFailureListener
                                    }
                                    AppSettings.setSyncUserId("", false)
                                    syncUserId = ""
                                }

                                else -> {}
                            }
                        }
                        if (showToasts) {
                            mHandler?.sendEmptyMessage(msgDownloadFailed)
                        }
                        // A last backup time of -1 marks failure; the msgStop branch maps any
                        // negative value to key 15.
                        AppSettings.setLastBackupTime(-1, false)
                        ErrorReporter.getInstance().reportException(this@DriveSyncDataService, e)
                        AppLogger.appendLog(this@DriveSyncDataService, "" + e)

                        mHandler?.sendEmptyMessage(msgStop)
                    }
                } else {
                    mHandler?.sendEmptyMessage(msgStop)
                }
            } catch (e: Throwable) {
                if (AppSettings.isDebugEnabled()) {
                    Log.d(tag, "" + e)
                }

                AppSettings.setLastBackupTime(-1, false)
                ErrorReporter.getInstance().reportException(this@DriveSyncDataService, e)
                AppLogger.appendLog(this@DriveSyncDataService, "" + e)
                mHandler?.sendEmptyMessage(msgStop)
            }
        }
    }

    @SuppressLint("LogNotTimber")
    private inner class SaveFileTask : Thread() {
        override fun run() {
            try {
                val isConnected = NetworkUtils.isNetworkConnected(this@DriveSyncDataService)
                if (!isConnected) {
                    AppLogger.appendLog(this@DriveSyncDataService, StringDecoder.decode("", ""))
                    mHandler?.sendEmptyMessage(msgStop)
                    return
                }
                if (AppSettings.isDebugEnabled()) {
                    Log.d(tag, StringDecoder.decode("", ""))
                }

                val currentUser = BackupManager.getAuth()?.currentUser
                // The account is checked again because the user may have changed since the
                // download. A mismatch clears the stored sync id so a later run cannot upload into
                // another user's folder.
                if (currentUser == null || syncUserId != currentUser.email) {
                    AppSettings.setSyncUserId("", false)
                    syncUserId = ""
                    mHandler?.sendEmptyMessage(msgStop)
                    return
                }

                if (AppSettings.isDebugEnabled()) {
                    Log.d(tag, StringDecoder.decode("", ""))
                }

                val storageRef =
                    FirebaseStorage.getInstance().reference
                        .child("" + currentUser.uid + "")

                // putFile targets the same uid path as the download, replacing the cloud copy with
                // the merged data.
                val uploadTask = storageRef.putFile(Uri.fromFile(File(SyncManager.getSyncPath(this@DriveSyncDataService))))

                if (showToasts) {
                    mHandler?.sendEmptyMessage(msgUploadStarted)
                }

                uploadTask.addOnProgressListener { taskSnapshot: UploadTask.TaskSnapshot ->
                    val completed = taskSnapshot.bytesTransferred
                    val total = taskSnapshot.totalByteCount
                    if (AppSettings.isDebugEnabled()) {
                        Log.d(tag, "" + completed + "" + total)
                    }
                    if (showToasts) {
                        val msg = Message.obtain()
                        msg.what = msgUploadProgress
                        msg.obj = completed.toString() + "" + total
                        mHandler?.sendMessage(msg)
                    }
                }

                // The completion listener runs on both success and failure. It deletes the local
                // upload file, sets bit 4 and always ends with msgStop.
                uploadTask.addOnCompleteListener { task ->
                    if (AppSettings.isDebugEnabled()) {
                        Log.d(tag, StringDecoder.decode("", ""))
                    }
                    val file = File(SyncManager.getSyncPath(this@DriveSyncDataService))
                    if (file.exists()) {
                        file.delete()
                    }

                    syncFlags = syncFlags or 4

                    if (task.isSuccessful) {
                        // Recording the current time makes the stop branch see a positive value
                        // different from startBackupTime, which gives broadcast key 14.
                        AppSettings.setLastBackupTime(System.currentTimeMillis(), false)
                        AppLogger.appendLog(this@DriveSyncDataService, StringDecoder.decode("", ""))
                        if (showToasts) {
                            mHandler?.sendEmptyMessage(msgUploadSuccess)
                        }
                    } else {
                        val e = task.exception
                        AppSettings.setLastBackupTime(-1, false)
                        AppLogger.appendLog(this@DriveSyncDataService, "" + e)

                        if (showToasts) {
                            mHandler?.sendEmptyMessage(msgUploadFailed)
                        }
                        ErrorReporter.getInstance().reportException(this@DriveSyncDataService, e)

                        // Only the in-memory id is cleared here; saveFiles reloads it from
                        // settings before the next upload.
                        syncUserId = ""
                    }
                    mHandler?.sendEmptyMessage(msgStop)
                }
            } catch (e: Throwable) {
                if (AppSettings.isDebugEnabled()) {
                    Log.d(tag, "" + e)
                }

                AppSettings.setLastBackupTime(-1, false)
                AppLogger.appendLog(this@DriveSyncDataService, "" + e)
                ErrorReporter.getInstance().reportException(this@DriveSyncDataService, e)
                mHandler?.sendEmptyMessage(msgStop)
            }
        }
    }

    /**
     * Builds the callback handed to authRegistrar.register. Success restarts the sync via
     * msgStartSync. A failure with String data posts msgStop, with arg1 set to 101 when the text
     * contains both marker strings, and a plain stop otherwise.
     */
    private fun obtainResultCallback(): ResultCallback? {
        if (resultCallback == null) {
            resultCallback = object : ResultCallback {
                override fun onResult(success: Boolean, data: Any?) {
                    if (AppSettings.isDebugEnabled()) {
                        Log.d(tag, "" + success + "" + data)
                    }

                    // Bit 8 is set whether or not authorization succeeded.
                    syncFlags = getSyncFlags() or 8

                    if (success) {
                        StringDecoder.decode("", "") == getStartSource()
                        getHandler()?.sendEmptyMessage(msgStartSync)
                    } else {
                        StringDecoder.decode("", "") == getStartSource()
                        if (data != null) {
                            val notification_state = data as String
                            if (notification_state.contains(StringDecoder.decode("", ""))
                                && notification_state.contains(StringDecoder.decode("", ""))
                            ) {
                                // Message.obtain binds the message to the handler and places
                                // permissionErrorArg in arg1, so the stop branch skips its "no
                                // cloud data" case for this stop.
                                val out = Message.obtain(
                                    getHandler(),
                                    msgStop, permissionErrorArg, 0
                                )
                                out.sendToTarget()
                            } else {
                                getHandler()?.sendEmptyMessage(msgStop)
                            }
                        }
                    }
                }
            }
        }

        return resultCallback
    }

    /**
     * Accessor used by the anonymous callbacks and the coroutine to reach the handler.
     */
    fun getHandler(): CallbackHandler? {
        return mHandler
    }

    fun getStartSource(): String? {
        return startSource
    }

    /**
     * Reads the current bitmask of cycle stages reached.
     */
    fun getSyncFlags(): Int {
        return syncFlags
    }

    /**
     * Replaces the whole bitmask instead of OR-ing bits in.
     */
    fun setSyncFlags(stage: Int) {
        syncFlags = stage
    }

    @Synchronized
    private fun mergeBackups() {
        if (AppSettings.isDebugEnabled()) {
            Log.d(tag, StringDecoder.decode("", ""))
        }
        if (showToasts) {
            Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                if (AppSettings.isDebugEnabled()) {
                    Log.d(tag, StringDecoder.decode("", ""))
                }

                // The old upload file is deleted first, so the existence check after saveToFile
                // reflects only this run's write.
                val uploadPath = SyncManager.getSyncPath(this@DriveSyncDataService)
                var file: File = File(uploadPath)
                if (file.exists()) {
                    file.delete()
                }

                val remoteData = BackupData.readFromFile(
                    this@DriveSyncDataService,
                    SyncManager.getDownSyncPath(this@DriveSyncDataService)
                )
                val localData = BackupData.collectBackup(this@DriveSyncDataService)

                var needUpload = false
                var writeSuccess = true
                // SyncManager.sync reports a conflict, meaning the cloud must be updated, and
                // changed, meaning local data must be restored from report.data.
                val report: SyncManager.SyncResult = SyncManager.sync(localData, remoteData, false)
                needUpload = needUpload or report.conflict
                val needRestore: Boolean = report.changed

                backupData = report.data
                // The merged file is written only when there is something to upload or restore;
                // otherwise no upload file exists.
                if (needUpload || needRestore) {
                    report.data.saveToFile(this@DriveSyncDataService, uploadPath)
                }

                file = File(uploadPath)
                // A missing file counts as a failure only if a write was expected. For example,
                // needUpload true with no file on disk gives writeSuccess false and the failure
                // branch.
                if (!file.exists()) {
                    if (needUpload || needRestore) {
                        writeSuccess = false
                    }
                } else if (needRestore) {
                    // When restoring the merged data locally fails, the merged file is copied into
                    // the crash directory and the run is marked failed.
                    if (BackupData.restoreBackup(this@DriveSyncDataService, report.data)) {
                        AppLogger.appendLog(this@DriveSyncDataService, StringDecoder.decode("", ""))
                        if (showToasts) {
                            getHandler()?.sendEmptyMessage(msgRestoreDone)
                        }
                    } else {
                        // keep a copy of the merged file that could not be applied
                        AppLogger.appendLog(this@DriveSyncDataService, StringDecoder.decode("", ""))
                        val logDir = AppLogger.getCrashDir(this@DriveSyncDataService)
                        val oldCopy = File(logDir, StringDecoder.decode("", ""))
                        if (oldCopy.exists()) {
                            oldCopy.delete()
                        }
                        FileUtils.copyFileAsync(file, File(logDir + ""))
                        writeSuccess = false
                    }
                }

                // The downloaded cloud copy is removed whatever the outcome, so the next download
                // starts clean.
                file = File(SyncManager.getDownSyncPath(this@DriveSyncDataService))
                if (file.exists()) {
                    file.delete()
                }
                if (AppSettings.isDebugEnabled()) {
                    Log.d(tag, "" + writeSuccess + "" + needUpload)
                }
                // There are three outcomes: upload, finish with nothing to upload (backup time set
                // to now), or failure (-1 and backupData cleared). For example, conflict false,
                // changed true and a successful restore take the middle path.
                if (writeSuccess && needUpload) {
                    getHandler()?.sendEmptyMessage(msgUpload)
                } else if (writeSuccess) {
                    if (showToasts) {
                        getHandler()?.sendEmptyMessage(msgNothingToUpload)
                    }
                    AppLogger.appendLog(this@DriveSyncDataService, StringDecoder.decode("", ""))
                    AppSettings.setLastBackupTime(System.currentTimeMillis(), false)

                    getHandler()?.sendEmptyMessage(msgStop)
                } else {
                    if (showToasts) {
                        getHandler()?.sendEmptyMessage(msgSyncFailed)
                    }
                    AppSettings.setLastBackupTime(-1, false)
                    backupData = null

                    getHandler()?.sendEmptyMessage(msgStop)
                }
                if (writeSuccess) {
                    StringDecoder.decode("", "") == getStartSource()
                } else {
                    StringDecoder.decode("", "") == getStartSource()
                }
            } catch (e: Exception) {
                // Any exception during the merge ends the run as a failure; the inner try swallows
                // errors raised while reporting it.
                try {
                    if (showToasts) {
                        getHandler()?.sendEmptyMessage(msgSyncFailed)
                    }
                    AppSettings.setLastBackupTime(-1, false)
                    backupData = null

                    getHandler()?.sendEmptyMessage(msgStop)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * syncUserId is refreshed from settings before the upload thread starts, because earlier
     * failure paths may have cleared the in-memory value.
     */
    @Synchronized
    private fun saveFiles() {
        if (AppSettings.isDebugEnabled()) {
            Log.d(tag, StringDecoder.decode("", ""))
        }
        if (showToasts) {
            Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
        }
        syncUserId = AppSettings.getSyncUserId()
        SaveFileTask().start()
    }

    /**
     * Starts the download stage. The stored id is loaded only when the in-memory one is empty, so
     * an email adopted after a user reload is kept.
     */
    private fun restoreFiles() {
        if (AppSettings.isDebugEnabled()) {
            Log.d(tag, StringDecoder.decode("", ""))
        }
        if (showToasts) {
            Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
        }

        if (TextUtils.isEmpty(syncUserId)) {
            syncUserId = AppSettings.getSyncUserId()
        }

        RestoreFilesTask().start()
    }

    @SuppressLint("LogNotTimber")
    override fun handleMessage(msg: Message) {
        if (AppSettings.isDebugEnabled()) {
            Log.d(tag, "" + msg.what)
        }

        // Picks the broadcast key with startBackupTime 5000. A value of 9000 gives 14. A value of
        // -1 gives 15. 5000 while offline gives 11. 5000 online with bit 1 unset and no permission
        // arg gives 13. 5000 with bit 1 set sends nothing.
        if (msg.what == msgStop) {
            ErrorReporter.getInstance().logMessage(this, StringDecoder.decode("", ""))

            var syncUnavailable = false
            var broadcast = false
            var msgKey = 11
            val mLastModified = AppSettings.getLastBackupTime()
            if (mLastModified > 0 && mLastModified != startBackupTime) {
                msgKey = 14
                broadcast = true
            } else if (mLastModified < 0) {
                msgKey = 15
                broadcast = true
            } else if (!NetworkUtils.isNetworkConnected(this)) {
                broadcast = true
            } else if (mLastModified == startBackupTime && (syncFlags and 1) == 0 && msg.arg1 != permissionErrorArg) {
                msgKey = 13
                broadcast = true
            }

            // The second extra tells receivers whether GoogleDriveSync.getInstance returned no
            // instance.
            if (broadcast) {
                if (GoogleDriveSync.getInstance(null) != null) {
                    syncUnavailable = false
                } else {
                    syncUnavailable = true
                }
                val broadcastIntent = Intent(StringDecoder.decode("", ""))
                broadcastIntent.putExtra(StringDecoder.decode("", ""), msgKey)
                broadcastIntent.putExtra(StringDecoder.decode("", ""), syncUnavailable)
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent)
            }

            // stopSelf leads to onDestroy, which unregisters the receiver and hands backupData to
            // BackupManager.
            stopSelf()
        } else if (msg.what == msgRestoreDone) {
            Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
        } else if (msg.what == msgSyncFailed) {
            Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
        } else if (msg.what == msgShowHint) {
            Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
        } else if (msg.what == msgShowNotice) {
            Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
        } else if (msg.what == msgShowAlert) {
            Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
        } else if (msg.what == msgUploadStarted) {
            Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
        } else if (msg.what == msgUploadSuccess) {
            Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
        } else if (msg.what == msgUploadFailed) {
            Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
        } else if (msg.what == msgDownloadSuccess) {
            Toast.makeText(
                this,
                StringDecoder.decode("", ""),
                Toast.LENGTH_SHORT
            ).show()
        } else if (msg.what == msgDownloadFailed) {
            Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
        } else if (msg.what == msgNoBackup) {
            Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
        } else if (msg.what == msgDownloadProgress) {
            // msg.obj holds the progress text built by the download or upload progress listener.
            Toast.makeText(this, "" + msg.obj, Toast.LENGTH_SHORT).show()
        } else if (msg.what == msgUploadProgress) {
            Toast.makeText(this, "" + msg.obj, Toast.LENGTH_SHORT).show()
        } else if (msg.what == msgMerge) {
            // The merge is launched from the handler thread and then runs on the IO dispatcher.
            mergeBackups()
        } else if (msg.what == msgUpload) {
            saveFiles()
        } else if (msg.what == msgNothingToUpload) {
            Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
        } else if (msg.what == msgAuthorize) {
            // With no registrar this does nothing, and nothing else ends the run from here.
            authRegistrar?.register(obtainResultCallback())
        } else if (msg.what == msgStartSync) {
            restoreFiles()
        } else if (msg.what == msgReloadUser) {
            // Set before reloading so RestoreFilesTask does not request another reload when it
            // runs again.
            userReloaded = true

            val firebaseUser = BackupManager.getAuth()?.currentUser

            if (firebaseUser != null) {
                val reloadTask = firebaseUser.reload()
                // The reload is asynchronous: once the listener is attached, this method returns
                // and the listener posts the next step. The stop below runs only when there is no
                // user or no task.
                if (reloadTask != null && reloadTask.addOnCompleteListener { task ->
                        AppLogger.logVerbose(
                            tag,
                            "" + task.isSuccessful
                        )
                        if (task.isSuccessful) {
                            // After a successful reload, the account email becomes the sync id
                            // only if none was known, and it is saved to settings as well.
                            if (TextUtils.isEmpty(syncUserId)) {
                                syncUserId = firebaseUser.email ?: ""
                                AppSettings.setSyncUserId(firebaseUser.email ?: "", false)
                            }
                            mHandler?.sendEmptyMessage(msgStartSync)
                        } else {
                            val e = task.exception
                            AppLogger.logVerbose(tag, "" + e)
                            AppLogger.logVerbose(tag, "" + (authRegistrar != null))
                            if (authRegistrar != null) {
                                mHandler?.sendEmptyMessage(msgAuthorize)
                            } else {
                                mHandler?.sendEmptyMessage(msgStop)
                            }
                        }
                    } != null
                ) {
                    return
                }
            }
            mHandler?.sendEmptyMessage(msgStop)
        }
    }

    /**
     * Prepares shared state before any message can be handled: the handler, the toast flag, the
     * active flag, the registrar, the backup time snapshot and the cancel receiver.
     */
    override fun onCreate() {
        if (AppSettings.isDebugEnabled()) {
            Log.d(tag, StringDecoder.decode("", ""))
        }
        super.onCreate()

        mHandler = CallbackHandler(this)
        showToasts = TextConstants.enabled
        AppSettings.activeFlag = true

        val sync = GoogleDriveSync.getInstance(null)
        if (sync != null) {
            sync.setActive(false)
        }
        authRegistrar = sync
        // This snapshot is what the msgStop branch compares against to tell whether this run
        // recorded a backup.
        startBackupTime = AppSettings.getLastBackupTime()

        BackupManager.onServiceCreated(this)

        AppLogger.appendLog(this, StringDecoder.decode("", ""))

        if (syncReceiver != null) {
            val intentFilter = IntentFilter(StringDecoder.decode("", ""))
            LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver!!, intentFilter)
        }
    }

    /**
     * Undoes the setup from onCreate and passes the merged result, possibly null, to
     * BackupManager.
     */
    override fun onDestroy() {
        if (AppSettings.isDebugEnabled()) {
            Log.d(tag, StringDecoder.decode("", ""))
        }
        super.onDestroy()

        try {
            if (syncReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With the receiver nulled, a repeated onDestroy skips unregistering.
        syncReceiver = null

        AppSettings.activeFlag = false

        GoogleDriveSync.reset()

        BackupManager.onServiceDestroyed(this, backupData)

        AppLogger.appendLog(this, StringDecoder.decode("", ""))
    }

    /**
     * Only the first start, while startSource is still null, sets the source and posts
     * msgStartSync; later starts leave the running cycle alone. A missing or empty extra is stored
     * as "".
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val result = super.onStartCommand(intent, flags, startId)
        if (startSource == null) {
            val startIntent = intent?.getStringExtra(EXTRA_SOURCE)
            startSource = if (TextUtils.isEmpty(startIntent)) "" else startIntent
            mHandler?.sendEmptyMessage(msgStartSync)
        }

        return result
    }

    /**
     * The email the cycle expects the signed-in user to have; an empty value means no account is
     * known yet.
     */
    private var syncUserId: String = ""

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Log tag used by every Log and AppLogger call in this service.
     */
    private val tag = StringDecoder.decode("", "")

    /**
     * When the matching local broadcast arrives, all queued handler messages are dropped and a
     * stop is posted, ending the cycle early. Firebase listeners that are already attached can
     * still post messages afterwards.
     */
    private var syncReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            val action = intent.action
            if (StringDecoder.decode("", "") == action) {
                val handler = getHandler()

                if (handler != null) {
                    handler.removeCallbacksAndMessages(null)
                    handler.sendEmptyMessage(msgStop)
                    AppLogger.logVerbose(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )
                }
            }
        }
    }
}
