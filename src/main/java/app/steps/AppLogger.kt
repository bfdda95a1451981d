/*
 * Sends error messages to Logcat unless DeviceInfo says logging is disabled, and passes crash and
 * debug text to LogRecorder. It also builds a crash directory path under the cache and a local
 * timestamp string.
 */
package app.steps

import android.content.Context
import android.text.TextUtils
import android.text.format.Time
import android.util.Log
import analytics.device.DeviceInfo
import app.feedback.LogRecorder
import java.io.File
import stepcounter.steptracker.pedometer.calorie.provider.MyFileProvider

object AppLogger {

    /**
     * 获取存储路径
     *
     * @param context Context
     * @return String
     */
    @JvmStatic
    fun getCrashDir(context: Context?): String {
        // The folder sits under the cache directory of the context from MyFileProvider, and its
        // path is returned even if mkdirs fails.
        val contextLocal = MyFileProvider.localizedContext(context)
        val dir = File(contextLocal.cacheDir.absolutePath + "/crash/")
        if (!dir.exists()) {
            dir.mkdirs()
            if (!dir.isDirectory) {
                dir.mkdirs()
            }
        }
        return dir.absolutePath
    }

    fun logVerbose(tag: String?, msg: String?) {
    }

    fun logError(tag: String?, msg: String?) {
        if (!DeviceInfo.isLogDisabled()) {
            Log.e(tag, "" + msg)
        }
    }

    fun getTimestamp(): String {
        val time = Time()
        time.setToNow()
        // Time.month counts from zero, hence the +1; fields are not zero-padded, so a minute of 7
        // prints as "7".
        return time.year.toString() + "-" + (time.month + 1) + "-" + time.monthDay + " " +
                time.hour + ":" + time.minute + ":" + time.second
    }

    /**
     * append Crash Log
     * @param context Context?
     * @param content String
     */
    @Synchronized
    fun appendCrashLog(context: Context?, content: String) {
        // Both append methods lock the same object monitor, so calls through them run one at a
        // time; a null context or empty text is dropped.
        if (context == null || TextUtils.isEmpty(content)) {
            return
        }
        LogRecorder.append(content)
    }

    /**
     * append debug time log
     * @param context Context?
     * @param content String
     */
    @Synchronized
    fun appendLog(context: Context?, content: String) {
        if (context == null || TextUtils.isEmpty(content)) {
            return
        }
        LogRecorder.append(content)
    }
}
