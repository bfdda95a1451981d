package download

import android.util.Log
import app.attrs.StringDecoder

/**
 * 下载模块专用日志工具类
 * 专门用于记录文件下载模块的相关日志和错误信息
 */
object DownloadLog {

    private val TAG = StringDecoder.decode("", "")

    /**
     * 异常不为null时通知调试模块
     *
     * @param e 异常对象，可为null
     */
    @JvmStatic
    fun reportError(e: Throwable?) {
        if (e != null) DownloadDebug.report()
    }

    /**
     * 记录错误日志
     * 仅在调试开关打开时输出
     *
     * @param message 错误消息
     * @param throwable 异常对象，可为null
     */
    @JvmStatic
    fun logError(message: String, throwable: Throwable? = null) {
        if (DownloadDebug.isEnabled()) Log.e(TAG, message, throwable)
    }

    /**
     * 记录信息日志
     * 仅在调试开关打开时输出
     *
     * @param message 信息内容
     */
    @JvmStatic
    fun logInfo(message: String) {
        if (DownloadDebug.isEnabled()) Log.i(TAG, message)
    }

    /**
     * 记录警告日志
     * 仅在调试开关打开时输出
     *
     * @param message 警告内容
     */
    @JvmStatic
    fun logWarning(message: String) {
        if (DownloadDebug.isEnabled()) Log.w(TAG, message)
    }

    /**
     * 通知调试模块发生了失败
     * 参数不会写入日志
     *
     * @param title 标题
     * @param detail 详细信息
     */
    @JvmStatic
    fun reportFailure(title: String, detail: String) {
        DownloadDebug.report()
    }
}
