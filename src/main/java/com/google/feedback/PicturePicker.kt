/*
 * Collects feedback pictures from the camera or the photo picker for one activity at a time, and
 * passes each one as a File to a callback. register must run before the launch calls, because the
 * launchers are created only there. register can also clear the feedback directory, and it records
 * the activity. launchCamera creates a temp file that the camera writes into through a
 * FileProvider URI, while FeedbackProvider turns the gallery result into a path. The observer
 * clears this shared state when the registered activity is destroyed.
 */
package com.google.feedback

import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.File
import java.io.IOException
import storage.FeedbackStorage

object PicturePicker {

    private var galleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var cameraLauncher: ActivityResultLauncher<Uri>? = null
    private var photoFile: File? = null
    private var currentActivity: AppCompatActivity? = null

    fun register(activity: AppCompatActivity, deleteOlds: Boolean = true, addPicture: (File) -> Unit) {
        if (deleteOlds) {
            runCatching {
                File(FeedbackStorage.getFeedbackDir(activity)).deleteRecursively()
            }
        }
        // The callback gets photoFile only when the capture succeeds, so a cancelled capture
        // leaves its temp file unreported.
        cameraLauncher = activity.registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            if (success) photoFile?.let(addPicture::invoke)
        }
        galleryLauncher = activity.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            val imagePath = FeedbackProvider.getFilePathFromUri(activity, uri)
            imagePath?.let { addPicture(File(it)) }
        }
        currentActivity = activity
        activity.lifecycle.addObserver(PicturePickerObserver(activity))
    }

    fun launchGallery() {
        // Does nothing if register has not run or the observer has already cleared the launcher.
        galleryLauncher?.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    @Throws(IOException::class)
    fun launchCamera(context: Context) {
        val packageName = context.applicationContext.packageName
        val authority = FeedbackStorage.getAuthority(packageName)
        var imagePath = FeedbackStorage.getFeedbackDir(context)
        // photoFile keeps the temp file so the camera result callback can hand it to addPicture.
        // Each new launch replaces it.
        photoFile = File.createTempFile("IMG_", ".jpg", File(imagePath))
        photoFile?.let {
            val contentUri = FileProvider.getUriForFile(context, authority, it)
            cameraLauncher?.launch(contentUri)
        }
    }

    fun deleteFile(file: File?) {
        kotlin.runCatching { file?.delete() }
    }

    /**
     * On destroy of the most recently registered activity, feedback files are deleted and both
     * launchers are released, so a later register
     * starts clean.
     */
    class PicturePickerObserver(private val activity: AppCompatActivity) : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_DESTROY -> {
                    if (activity !== currentActivity) return
                    runCatching {
                        File(FeedbackStorage.getFeedbackDir(activity)).deleteRecursively()
                    }
                    cameraLauncher?.unregister()
                    cameraLauncher = null
                    galleryLauncher?.unregister()
                    galleryLauncher = null
                    currentActivity = null
                }
                else -> {}
            }
        }
    }
}
