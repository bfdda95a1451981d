package app.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import fileprovider.FileProviderConfig
import java.io.File

/**
 * Feedback by mail: the address, whether the log is kept, and the mail with the description and
 * the log file attached.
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

    /** Opens a mail to the feedback address with the subject, the description and the log. */
    fun collectAttachments(activity: Activity, description: String, subject: String, openChooser: Boolean) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, description)
        }
        val log = LogRecorder.file
        if (log != null && log.exists() && FileProviderConfig.authority.isNotEmpty()) {
            try {
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, FileProviderConfig.authority, log))
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        try {
            activity.startActivity(if (openChooser) Intent.createChooser(intent, subject) else intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
