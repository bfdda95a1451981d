package assets

import android.content.res.AssetManager
import java.io.File

/**
 * Reads the app's config files from assets and from downloaded files. This build ships them as
 * plain text, so decrypt hands back what it is given (as app.attrs.StringDecoder does).
 */
object AssetReader {

    /** No native key has to be loaded first, so the reader is ready from the start. */
    @JvmStatic
    fun isReady(): Boolean = true

    @JvmStatic
    fun decrypt(content: String): String = content

    /** The asset's text, or null when the asset is missing or unreadable. */
    @JvmStatic
    fun readAsset(assets: AssetManager, fileName: String?): String? {
        if (fileName.isNullOrEmpty()) return null
        return try {
            assets.open(fileName).bufferedReader().use { decrypt(it.readText()) }
        } catch (e: Exception) {
            null
        }
    }

    /** The asset's text, or "" when it cannot be read. */
    @JvmStatic
    fun getAllJson(assets: AssetManager, fileName: String?): String = readAsset(assets, fileName) ?: ""

    /** A downloaded file's text, or "" when it cannot be read. */
    @JvmStatic
    fun readFile(filePath: String?): String {
        if (filePath.isNullOrEmpty()) return ""
        return try {
            decrypt(File(filePath).readText())
        } catch (e: Exception) {
            ""
        }
    }
}
