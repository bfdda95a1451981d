/*
 * Watches free space on the data partition. startMemoryTicker samples it into currentSize on an IO
 * coroutine. updateCheckConfig, usually via refreshConfig from RemoteConfig, sets the threshold in
 * MB and the sampling interval. isMemoryLow compares the last sample with the threshold.
 * putCheckExtras copies the config into an Intent so another process can apply it with
 * updateCheckConfig. All three fields are shared object state and stay null until set.
 */
package app.steps

import android.content.Intent
import android.os.Environment
import android.os.StatFs
import android.util.Log
import app.attrs.StringDecoder
import app.remoteconfig.RemoteConfig
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object StorageChecker {
    /**
     * Last sampled free space in whole MB, written only by the ticker coroutine.
     */
    private var currentSize: Int? = null

    // 单位：MB
    private var requiredSpace: Int? = null
    private var delayTime: Long? = null

    fun putCheckExtras(intent: Intent) {
        val delayTime1 = delayTime
        val requiredSpace1 = requiredSpace
        // The locals are used only for the null check; the extras read the fields again after
        // refreshConfig, and those fields may still be null if the refresh failed.
        if (delayTime1 == null || requiredSpace1 == null) {
            refreshConfig()
        }
        intent.putExtra("bundle_key_check_delay_time", delayTime)
        intent.putExtra("bundle_key_check_req_size", requiredSpace)
    }

    // 查询磁盘空间大小
    fun availableSpaceMb():Float {
        var freeSpace = 0f
        try {
            val path: File = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            // Bytes are divided by 1024 twice to get MB, so 524288000 bytes gives 500.0; on any
            // failure the result stays 0.
            freeSpace = stat.availableBytes / 1024f / 1024f
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }

        return freeSpace
    }

    /**
     * 检查该进程中是否已经内存不足
     */
    fun isMemoryLow(isMainProcess: Boolean):Boolean {
        try {
            val lasCheckSpaceResult = currentSize
            val reqSpaceSize = requiredSpace
            // False while no sample or no threshold exists. Example: a sample of 450 MB against a
            // required 500 MB gives true.
            val result = lasCheckSpaceResult != null && reqSpaceSize != null && lasCheckSpaceResult < reqSpaceSize

            if (AppSettings.isLoggingEnabled()) {
                val printLog = "StorageCheckUtils memoryIsLow isMainProcess $isMainProcess " +
                        ",result:$result " +
                        ",lasCheckSpaceResult:${lasCheckSpaceResult}MB " +
                        ",reqSpaceSize:${reqSpaceSize}MB"
                if (result) {
                    Log.e("StorageCheck", printLog)
                } else if (isMainProcess) {
                    Log.d("StorageCheck", printLog)
                } else {
                    Log.i("StorageCheck", printLog)
                }
            }

            if (result) {
                return true
            }
            return false
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * 在当前进程中开启定时检查存储空间
     */
    fun startMemoryTicker(scope: CoroutineScope, isMainProcess: Boolean = true): Job {
        // Samples forever until the scope or Job is cancelled. Cancellation comes as a
        // CancellationException from delay, which the catch absorbs, so the job simply ends.
        return scope.launch(Dispatchers.IO) {
            try {
                while (isActive) {
                    currentSize = availableSpaceMb().toInt()
                    if (AppSettings.isLoggingEnabled()) {
                        val printLog = "StorageCheckUtils tickCheckMemory " +
                                "isMainProcess:$isMainProcess " +
                                ",currentSize:${currentSize}MB" +
                                ", reqSpaceSize:${requiredSpace}MB" +
                                ", delayTime:$delayTime"
                        if (isMainProcess) {
                            Log.d(StringDecoder.decode("", ""), printLog)
                        } else {
                            Log.i(StringDecoder.decode("", ""), printLog)
                        }
                    }

                    // Ten minutes is used until updateCheckConfig has set an interval.
                    var useDelayTime = 10 * 60 * 1000L
                    delayTime?.let {
                        useDelayTime = it
                    }
                    delay(useDelayTime)
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * 获取检查磁盘空间的配置项
     */
    fun refreshConfig() {
        try {
            val delayTime = RemoteConfig.checkStorageDelayTime
            val requiredSpace = RemoteConfig.getMinReqDataMemConfig(null)
            // Remote values are treated as the main process; any exception leaves the previous
            // config in place.
            updateCheckConfig(delayTime, requiredSpace, true)
        } catch (e: Exception) {
        }
    }

    fun updateCheckConfig(delayTime: Long, requiredSpace: Int, isMainProcess: Boolean) {
        // Non-positive values are ignored, and positive ones are clamped to at least 10 s: 5000
        // becomes 10000, while 30000 is kept.
        if (delayTime > 0) {
            if (delayTime > 10 * 1000L) {
                this.delayTime = delayTime
            }else {
                this.delayTime = 10 * 1000L
            }
        }
        // A non-positive size keeps the previous threshold, so the threshold can never be cleared
        // back to null.
        if (requiredSpace > 0) {
            this.requiredSpace = requiredSpace
        }
        if (AppSettings.isLoggingEnabled()) {
            // This logs the raw parameters, not the clamped values stored above.
            val printLog = "StorageCheckUtils updateCheckConfig " +
                    "isMainProcess:$isMainProcess " +
                    ",delayTime:${delayTime}ms" +
                    ", reqSpaceSize:${requiredSpace}MB "
            if (isMainProcess) {
                Log.d("StorageCheck", printLog)
            } else {
                Log.i("StorageCheck", printLog)
            }
        }
    }
}
