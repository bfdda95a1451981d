/*
 * Turns a picked URI into a readable local file path for feedback attachments, and serves files
 * from device-protected storage. getFilePathFromUri first copies the URI's stream into a new file
 * in the feedback directory. If that yields no path, it falls back to resolveDocumentPath, which
 * maps document, content and file URIs to a path, mostly through queryDataPath's lookup of the
 * MediaStore DATA column. isVideoUri rejects video URIs before any of this runs. attachInfo gives
 * FileProvider a device-protected context from API 24 on.
 */
package com.google.feedback

import android.content.Context
import android.content.ContentUris
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import storage.FeedbackStorage

class FeedbackProvider() : FileProvider() {

    companion object FeedbackHelper {

        /**
         * From API 24, a context that does not already use device-protected storage is swapped for
         * one that does. Below 24 the context is returned unchanged.
         */
        fun getProtectedContext(context: Context): Context {
            return if (Build.VERSION.SDK_INT >= 24 && !context.isDeviceProtectedStorage) {
                context.createDeviceProtectedStorageContext()
            } else {
                context
            }
        }
        fun getFilePathFromUri(context: Context?, uri: Uri?): String? {
            // A null context or URI, or any URI judged to be video, gives null without reading
            // anything.
            if (context == null || uri == null || isVideoUri(context, uri)) return null
            var path: String? = null
            if (uri.authority != null) {
                var inputStream: InputStream? = null
                try {
                    // Only the exact type image/gif keeps the .gif extension; every other type,
                    // including an unknown one, is saved as .jpg.
                    val extension = if (context.contentResolver.getType(uri) == "image/gif") ".gif" else ".jpg"
                    inputStream = context.contentResolver.openInputStream(uri)
                    // Copy errors are ignored here, and the finally block closes the stream
                    // whether or not the copy worked.
                    path = copyStreamToFile(context, inputStream, extension)?.path
                } catch (ignored: Exception) {
                } finally {
                    try {
                        inputStream?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // file não acessível
            if (path == null || path!!.isEmpty()) {
                try {
                    path = resolveDocumentPath(context, uri)
                } catch (t: Throwable) {
                }
            }
            return path
        }

        private fun copyStreamToFile(context: Context, inputStream: InputStream?, extension: String): File? {
            var file: File? = null
            return if (inputStream != null) {
                try {
                    // The file is named feedback_<millis><extension>, such as feedback_123.jpg,
                    // inside the feedback directory.
                    file = File(FeedbackStorage.getFeedbackDir(context), "feedback_" + System.currentTimeMillis() + extension)
                    FileOutputStream(file).use { outputStream ->
                        val buffer = ByteArray(8192)
                        var bytesRead: Int
                        // Each pass reads up to 8192 bytes and writes only bytesRead of them. The
                        // loop stops when read returns -1.
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                        }
                        outputStream.flush()
                    }
                    file
                } catch (ignored: Exception) {
                    file
                }
            } else file
        }

        /**
         * Finds a path without copying. Document URIs are handled by their provider authority,
         * other content URIs by querying their DATA column, and file URIs by their path part. Any
         * other URI gives null.
         */
        private fun resolveDocumentPath(context: Context, uri: Uri): String? {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // Document IDs look like type:relative. For example, primary:Pictures/a.jpg
                    // becomes the external storage root plus /Pictures/a.jpg, while non-primary
                    // volumes give null. An ID with no colon makes split[1] throw, and
                    // getFilePathFromUri catches that.
                    val split = docId.split(":".toRegex()).toTypedArray()
                    val type = split[0]
                    return if (type.equals("primary", ignoreCase = true)) {
                        Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    } else null
                } else if (isDownloadsDocument(uri)) {
                    val id = DocumentsContract.getDocumentId(uri)
                    if (!TextUtils.isEmpty(id)) {
                        // A raw: ID already carries the path. For example,
                        // raw:/storage/emulated/0/Download/a.jpg yields
                        // /storage/emulated/0/Download/a.jpg.
                        return if (id.startsWith("raw:")) {
                            id.replace("raw:".toRegex(), "")
                        } else {
                            try {
                                // A numeric ID is appended to the public downloads URI and looked
                                // up. A non-numeric ID makes toLong throw and gives null, and an
                                // empty ID falls through to the final return null.
                                val contentUri = ContentUris.withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"),
                                    id.toLong()
                                )
                                queryDataPath(context, contentUri, null, null)
                            } catch (e: NumberFormatException) {
                                null
                            }
                        }
                    }
                } else if (isMediaDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":".toRegex()).toTypedArray()
                    // The ID prefix picks the MediaStore table, so image:42 queries the images
                    // table with _id=42. Any other prefix leaves contentUri null; queryDataPath's
                    // uri!! then throws, and its catch returns null.
                    val contentUri: Uri? = when (split[0]) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> null
                    }
                    val selection = "_id=?"
                    val selectionArgs = arrayOf(split[1])
                    return try {
                        queryDataPath(context, contentUri, selection, selectionArgs)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                return try {
                    queryDataPath(context, uri, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                return try {
                    uri.path
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            return null
        }

        private fun queryDataPath(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            var cursor: Cursor? = null
            return try {
                // Only the first matching row is read.
                cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
                // No cursor, or no first row, gives null, and the finally block still closes the
                // cursor.
                if (cursor == null || !cursor.moveToFirst()) return null
                val index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor.getString(index)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                cursor?.close()
            }
        }
        private fun isExternalStorageDocument(uri: Uri): Boolean {
            return "com.android.externalstorage.documents" == uri.authority
        }

        private fun isMediaDocument(uri: Uri): Boolean {
            return "com.android.providers.media.documents" == uri.authority
        }

        private fun isDownloadsDocument(uri: Uri): Boolean {
            return "com.android.providers.downloads.documents" == uri.authority
        }
        /**
         * The resolver's MIME type decides when it has one. Only otherwise is the URI string's
         * extension mapped to a type; clip.mp4, for example, maps to video/mp4.
         */
        private fun isVideoUri(context: Context, uri: Uri): Boolean {
            val contentResolver = context.contentResolver

            // Primeiro tenta via ContentResolver
            val mimeType = contentResolver.getType(uri)
            if (mimeType != null) {
                return mimeType.startsWith("video/")
            }

            // Fallback
            val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            if (extension != null) {
                val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                return mime?.startsWith("video/") == true
            }

            return false
        }
    }

    override fun attachInfo(context: Context, info: ProviderInfo) {
        val protectedContext = getProtectedContext(context)
        // The provider is set up with the context from getProtectedContext, so its configured
        // roots are resolved against that context.
        super.attachInfo(protectedContext, info)
    }
}
