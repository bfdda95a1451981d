/*
 * Builds per-game storage paths of the form filesDir/<dirName>/ver/<gameId>. It reads config and
 * localized strings from there or from assets, and deletes files and directory trees.
 * ExploreManager.isEnabled() changes two things. File names drop their ".json" extension, and
 * reading goes through AssetReader instead of plain streams. The public getters always pass an
 * empty prefix, so they always read from the game directory through readFile2. They return null
 * when the file is missing.
 */
package app.splash

import android.content.Context
import android.text.TextUtils
import assets.AssetReader
import types.ExploreType
import explorer.ExploreManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

object ResourceStorage {
    @JvmStatic
    fun getConfigContent(
        context: Context,
        gameId: Int,
        iExploreType: ExploreType
    ): String? {
        return loadConfig(
            context = context,
            assetsPrefix = "",
            gameId = gameId,
            exploreType = iExploreType
        )
    }

    /**
     * 加载配置信息
     */
    private fun loadConfig(
        context: Context,
        assetsPrefix: String,
        gameId: Int,
        exploreType: ExploreType
    ): String? {
        // Gives "/config" when ExploreManager is enabled and "/config.json" otherwise. The name is
        // appended either to the game directory or to the assets prefix.
        val fileName =
                File.separator + if (ExploreManager.isEnabled()) "config" else "config.json"
        return if (TextUtils.isEmpty(assetsPrefix)) {
            readFile2(
                context,
                getIdDir(context, gameId, exploreType) + fileName
            )
        } else {
            readAsset(context, assetsPrefix + fileName)
        }
    }

    @JvmStatic
    fun getImagesUrl(context: Context, gameId: Int, iExploreType: ExploreType): String {
        val prefix = if (ExploreManager.isEnabled()) "encryption_" else ""
        return prefix + "file:///" + getIdDir(context, gameId, iExploreType) + File.separator + "images"
    }

    @JvmStatic
    fun getFontUrl(context: Context, gameId: Int, iExploreType: ExploreType): String {
        return "file:///" + getIdDir(context, gameId, iExploreType) + File.separator + "font"
    }

    /**
     * 字符串
     */
    @JvmStatic
    fun getStringsJson(
        context: Context,
        gameId: Int,
        language: String,
        iExploreType: ExploreType
    ): String? {
        return loadStrings(
            context = context,
            basePath = "",
            gameId = gameId,
            language = language,
            iExploreType = iExploreType
        )
    }

    /**
     * Returns false for a path that does not exist. Otherwise it dispatches on file versus
     * directory.
     */
    fun deletePath(fileName: String): Boolean {
        val file = File(fileName)
        return if (!file.exists()) {
            false
        } else if (file.isFile) {
            deleteFile(fileName)
        } else {
            deleteDirectory(fileName)
        }
    }

    /**
     * 删除文件夹
     */
    fun deleteDirectory(dir: String): Boolean {
        // A trailing separator is added when missing, so "a/b" and "a/b/" name the same directory.
        var tempPath = dir
        if (!tempPath.endsWith(File.separator)) {
            tempPath += File.separator
        }
        val dirFile = File(tempPath)
        if (!(dirFile.exists() && dirFile.isDirectory)) {
            return false
        }
        // Stays true for an empty directory, so the directory itself is still deleted.
        var isDeleted = true
        val files = dirFile.listFiles()
        for (file in files) {
            isDeleted = if (file.isFile) {
                deleteFile(file.absolutePath)
            } else if (file.isDirectory) {
                deleteDirectory(file.absolutePath)
            } else {
                // An entry that is neither a file nor a directory is skipped, and isDeleted keeps
                // its previous value.
                continue
            }
            // Deletion stops at the first failure, and the directory is left in place with
            // whatever entries remain.
            if (!isDeleted) {
                break
            }
        }
        if (!isDeleted) return false
        return dirFile.delete()
    }

    /**
     * Returns false for a missing path or a directory. Only regular files are deleted here.
     */
    fun deleteFile(pathName: String?): Boolean {
        val file = File(pathName)
        return if (file.exists() && file.isFile) {
            file.delete()
        } else {
            false
        }
    }

    /**
     *  1个motto只有一个zip包
     */
    fun getMottoZipPath(
        context: Context,
        lanId: Int,
        iExploreType: ExploreType
    ): String {
        // Picks the asset variant from screen density. For example, density 2.0 gives "xhdpi_",
        // and lanId 3 then yields "motto/3/xhdpi_3.zip". Any density above 2 gets "xxhdpi_".
        val density = context.resources.displayMetrics.density
        val extraPath = when {
            density <= 1.5f -> "hdpi_"
            density <= 2f -> "xhdpi_"
            else -> "xxhdpi_"
        }
        return "motto/$lanId/$extraPath$lanId.zip"
    }


    fun getVersionPath(context: Context, iExploreType: ExploreType): String {
        return (context.filesDir.toString() + File.separator
                + iExploreType.dirName() + File.separator + "ver")
    }

    fun getBaseDir(context: Context, iExploreType: ExploreType): File {
        // mkdirs is tried a second time if the first call did not leave a directory. The File is
        // returned either way, so callers must not assume the directory exists.
        val dir = File(getVersionPath(context, iExploreType))
        if (!dir.exists()) {
            dir.mkdirs()
            if (!dir.isDirectory) {
                dir.mkdirs()
            }
        }
        return dir
    }

    fun getTypeFile(context: Context, iExploreType: ExploreType): File {
        val baseFile = getBaseDir(context, iExploreType)
        if (!baseFile.exists()) {
            baseFile.mkdirs()
            if (!baseFile.isDirectory) {
                baseFile.mkdirs()
            }
        }
        // The file name comes from the explore type. A missing file is created empty so that
        // callers always get an existing file.
        val filePath = baseFile.toString() + File.separator + iExploreType.typeFileName()
        val file = File(filePath)
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    fun getZipFile(context: Context, gameId: Int, iExploreType: ExploreType): File {
        val baseFile = getBaseDir(context, iExploreType)
        val dirPath = baseFile.toString() + File.separator + gameId
        val dir = File(dirPath)
        if (!dir.exists()) {
            dir.mkdirs()
            if (!dir.isDirectory) {
                dir.mkdirs()
            }
        }
        // Produces <ver>/<gameId>/<zipName>.zip, creating the game directory and an empty zip file
        // when they are absent.
        val filePath = dir.toString() + File.separator + iExploreType.zipName() + ".zip"
        val file = File(filePath)
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    fun getIdDir(context: Context, gameId: Int, iExploreType: ExploreType): String {
        return getVersionPath(context, iExploreType) + File.separator + gameId
    }

    /**
     * 加载字符串信息
     */
    fun loadStrings(
        context: Context,
        basePath: String,
        gameId: Int,
        language: String,
        iExploreType: ExploreType
    ): String? {
        // For example, language "fr" with ExploreManager disabled gives "/strings/fr.json", and
        // with it enabled gives "/strings/fr".
        val fileName =
                File.separator + "strings" + File.separator + language + if (ExploreManager.isEnabled()) "" else ".json"
        return if (TextUtils.isEmpty(basePath)) {
            var path = getIdDir(context, gameId, iExploreType) + fileName
            // Falls back to the English file when the requested language is missing. The
            // fallback's existence is not checked, so readFile2 returns null when it is absent
            // too.
            if (!File(path).exists()) {
                val name1 =
                        File.separator + "strings" + File.separator + "en" + if (ExploreManager.isEnabled()) "" else ".json"
                path = getIdDir(context, gameId, iExploreType) + name1
            }
            readFile2(context, path)
        } else {
            readAsset(context, "$basePath$fileName")
        }
    }

    fun readAsset(context: Context, fileName: String?): String {
        // When ExploreManager is enabled, reading is delegated to AssetReader.getAllJson.
        // Otherwise the asset is read as a stream and "" is returned on IOException. The stream is
        // closed in finally on both outcomes.
        if (ExploreManager.isEnabled()) {
            return AssetReader.getAllJson(context.assets, fileName)
        } else {
            var inputStream: InputStream? = null
            try {
                inputStream = context.assets.open(fileName!!)
                return readStream(inputStream)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return ""
        }
    }

    /**
     * Always asks for the AssetReader path (encrypt = true). It returns null only when the file
     * does not exist.
     */
    fun readFile2(context: Context?, filename: String?): String? {
        return readFileIfExists(context, filename, true)
    }

    fun readFileIfExists(context: Context?, filename: String?, encrypt: Boolean): String? {
        val f = File(filename)
        return if (!f.exists()) {
            null
        } else readFileContent(
            context,
            f.absolutePath,
            encrypt
        )
    }

    fun readStream(inputStream: InputStream): String {
        val content = ByteArrayOutputStream()
        // Copies the stream in 4096-byte chunks until read returns -1. The collected bytes are
        // decoded with the platform default charset.
        val bytes = ByteArray(4096)
        var len: Int
        while (inputStream.read(bytes).also { len = it } != -1) {
            content.write(bytes, 0, len)
        }
        return String(content.toByteArray())
    }

    fun readFileContent(context: Context?, filePath: String?, encrypt: Boolean = true): String {
        // AssetReader handles the file only when both ExploreManager is enabled and encrypt is
        // true. Otherwise the file is read directly, and any exception yields "" rather than null.
        // Callers therefore see "" for a read error but null from readFileIfExists for a missing
        // file.
        if (ExploreManager.isEnabled() && encrypt) {
            return AssetReader.readFile(filePath)
        }
        var result = ""
        try {
            FileInputStream(filePath).use { inputStream ->
                result = readStream(inputStream)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
