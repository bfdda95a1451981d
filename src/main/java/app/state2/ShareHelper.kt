/*
 * Keeps one process-wide pair of activity-result launchers for adding a picture. One takes a new
 * photo into a temp file under the cache share directory, and the other picks an image from the
 * system media picker. registerLaunchers must run first with an activity and a callback.
 * prepareShareFile and launchFilePicker then start the launchers, and both hand a File to that
 * callback. A lifecycle observer drops the launchers when the registering activity is destroyed.
 */
package app.state2

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.attrs.StringDecoder
import app.io.TraversalBase
import com.google.feedback.FeedbackProvider
import java.io.File
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

/**
 * 分享助手 - 统一管理所有ActivityResultLauncher
 */
object ShareHelper {
    
    // 属性
    private var pickImageLauncher: ActivityResultLauncher<Uri>? = null
    private var pickFileLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    /**
     * Set by prepareShareFile before the camera starts and read by the result callback, so a photo
     * result always goes to the most recent temp file.
     */
    private var tempFile: File? = null
    /**
     * Lets the observer tell whether a destroy event comes from the activity that registered the
     * launchers.
     */
    private var currentActivity: AppCompatActivity? = null
    
    /**
     * 注册所有需要的Launchers
     */
    fun registerLaunchers(activity: AppCompatActivity, addPicture: (File) -> Unit){
        // 注册Image Launcher
        pickImageLauncher = activity.registerForActivityResult(
            ShareIntentContract()
        ) { ok ->
            if (ok && tempFile != null) {
                // A true result means the camera app wrote into the URI made for this temp file.
                addPicture(tempFile!!)
            }
        }
        // registerForActivityResult must be called before the activity reaches STARTED, so
        // registerLaunchers has to run during creation.
        pickFileLauncher = activity.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            val path = FeedbackProvider.getFilePathFromUri(activity, uri)
            // A pick only adds a picture when a file path could be resolved from the URI;
            // otherwise it is dropped.
            if (path != null) {
                addPicture(File(path))
            }
        }
        currentActivity = activity
        activity.lifecycle.addObserver(ShareLifecycleObserver())
    }
    
    /**
     * 准备分享文件
     * 创建临时文件，生成URI并启动pickImageLauncher
     */
    fun prepareShareFile(context: Context) {
        try {
            // For package "com.example" the authority is "com.example.fileprovider", which must
            // match a FileProvider declared for the app.
            val authority = getFileProviderAuthority(context.applicationContext.packageName)
            val shareDirectory = getShareDirectory(context)

            // The file gets a unique name inside the share directory, with a prefix and suffix
            // taken from StringDecoder.
            tempFile = File.createTempFile(StringDecoder.decode("", ""), StringDecoder.decode("", ""), File(shareDirectory))
            tempFile?.let { file ->
                val uri = FileProvider.getUriForFile(
                    context,
                    authority,
                    file
                )
                // If registerLaunchers has not run, the launcher is null and nothing starts,
                // though the temp file has already been made.
                pickImageLauncher?.launch(uri)
            }
        } catch (e: Exception) {
            // Failures here, such as getUriForFile throwing for a path outside the provider's
            // roots, are only printed.
            e.printStackTrace()
        }
    }
    
    /**
     * 选择单个媒体文件
     */
    fun launchFilePicker(){
        try {
            // ImageOnly limits the system picker to images.
            pickFileLauncher?.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        } catch (e: Exception) {
            // 启动失败时忽略
        }
    }
    
    /**
     * 清理分享目录
     */
    fun clearShareCache(context: Context) {
        // Failures while deleting are swallowed by runCatching, so clearing never throws to the
        // caller.
        kotlin.runCatching { TraversalBase.deleteRecursively(File(getShareDirectory(context))) }
    }
    
    private fun getShareDirectory(context: Context): String {
        val parent = context.applicationContext.cacheDir.absolutePath
        // Every shared file lives in a "share" folder under the app cache directory, matching the
        // directory prepareShareFile writes into.
        val path = "$parent/share"
        val file = File(path)
        if (!file.exists()) {
            try {
                file.mkdirs()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return file.absolutePath
    }

    /**
     * 获取文件提供者authority
     */
    fun getFileProviderAuthority(packageName: String): String {
        return "$packageName.fileprovider"
    }

    /**
     * Contract that grants read and write URI permission to the target
     */
    open class ShareIntentContract : ActivityResultContracts.TakePicture() {
        override fun createIntent(context: Context, input: Uri): Intent {
            // The read and write grants let the camera app write through the FileProvider URI.
            return super.createIntent(context, input)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    /**
     * Lifecycle observer to clean up launchers
     */
    class ShareLifecycleObserver : LifecycleEventObserver {
        override fun onStateChanged(
            owner: LifecycleOwner,
            event: Lifecycle.Event
        ) {
            when (event) {
                Lifecycle.Event.ON_DESTROY -> {
                    // A destroy from any other owner leaves the shared launchers in place, because
                    // a newer activity may have registered them.
                    if (owner !== currentActivity) return
                    // Each launcher is unregistered before it is cleared, so the destroyed
                    // activity's registry no longer holds it.
                    pickImageLauncher?.unregister()
                    pickImageLauncher = null
                    pickFileLauncher?.unregister()
                    pickFileLauncher = null
                    currentActivity = null
                }
                else -> {}
            }
        }
    }
}
