package storage

import android.content.Context
import com.google.feedback.FeedbackProvider
import java.io.File

/** Where the feedback pictures are kept (served by FeedbackProvider) and that provider's authority. */
object FeedbackStorage {
    private const val DIR_NAME = "feedback_images"

    fun getFeedbackDir(context: Context): String {
        val dir = File(FeedbackProvider.getProtectedContext(context).filesDir, DIR_NAME)
        dir.mkdirs()
        return dir.path
    }

    fun getAuthority(packageName: String): String = "$packageName.feedbackprovider"
}
