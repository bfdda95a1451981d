package app.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.google.feedback.FeedbackProvider
import fileprovider.FileProviderConfig
import java.io.File
import storage.FeedbackStorage

/**
 * Feedback by mail: the address, whether the log is kept, and the mail with the description, the
 * log file and the form's pictures attached.
 */
object FeedbackManager {
    private var emailAddress = ""
    private var enabled = false

    fun setEmailAddress(email: String) {
        emailAddress = email
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = enabled

    /** Names the log file: files/feedback/log.txt. */
    fun init(context: Context) {
        LogRecorder.file = File(File(context.applicationContext.filesDir, "feedback"), "log.txt")
    }

    /**
     * Opens a mail to the feedback address with the subject, the description, the log and the
     * pictures of the form: those in the feedback folder, where the form's picture picker puts each
     * picture added and deletes each one removed.
     */
    fun collectAttachments(activity: Activity, description: String, subject: String, openChooser: Boolean) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, description)
        }
        val streams = ArrayList<Uri>()
        val log = LogRecorder.file
        if (log != null && log.exists() && FileProviderConfig.authority.isNotEmpty()) {
            try {
                streams.add(FileProvider.getUriForFile(activity, FileProviderConfig.authority, log))
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        File(FeedbackStorage.getFeedbackDir(activity)).listFiles()?.sorted()?.forEach {
            streams.add(FileProvider.getUriForFile(FeedbackProvider.getProtectedContext(activity), FeedbackStorage.getAuthority(activity.packageName), it))
        }
        if (streams.size == 1) intent.putExtra(Intent.EXTRA_STREAM, streams[0])
        if (streams.size > 1) {
            intent.action = Intent.ACTION_SEND_MULTIPLE
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams)
        }
        if (streams.isNotEmpty()) intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(if (openChooser) Intent.createChooser(intent, subject) else intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
