/*
 * Builds sibling files in the download's own directory by putting one of the shared prefixes in
 * front of the file name. The prefixes are decoded once, when the companion is initialized, and
 * are exposed to Java as static fields.
 */
package download

import app.attrs.StringDecoder
import java.io.File

abstract class DownloadFileNames {
    fun getTempFile(downloadFile: File): File {
        // Throws if downloadFile has no parent directory, for example a bare relative name.
        return File(downloadFile.parentFile.absolutePath, partPrefix + downloadFile.name)
    }

    fun getPartFile(downloadFile: File): File {
        return File(downloadFile.parentFile.absolutePath, tempPrefix + downloadFile.name)
    }

    companion object {
        @JvmField
        val tempPrefix: String = StringDecoder.decode("", "")
        @JvmField
        val partPrefix: String = StringDecoder.decode("", "")
        @JvmField
        val completePrefix: String = StringDecoder.decode("", "")
        @JvmField
        val failedPrefix: String = StringDecoder.decode("", "")
        @JvmField
        val metaPrefix: String = StringDecoder.decode("", "")
    }
}
