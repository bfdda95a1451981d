package app.feedback

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The log that goes with a feedback mail: one timestamped line per entry, appended to a file in
 * the app's files folder once FeedbackManager.init has named it and logging is on.
 */
object LogRecorder {
    /** Above this size the file starts over, so the attachment stays small. */
    private const val MAX_BYTES = 512 * 1024L

    internal var file: File? = null

    @Synchronized
    fun append(content: String) {
        val target = file ?: return
        if (!FeedbackManager.isEnabled()) return
        try {
            if (target.length() > MAX_BYTES) target.delete()
            target.parentFile?.mkdirs()
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
            target.appendText("$time $content\n")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
