/*
 * Renders a Picture to a bitmap, saves it as a JPEG, and hands the saved path back on the main
 * thread. It also loads image files scaled down toward a requested size. saveAndNotify runs
 * pictureToBitmap and then writeBitmapToImageDir, which picks a folder through getImagesDirectory
 * and writes through compressBitmapTo. decodeSampledBitmap reads the image bounds first, lets
 * calculateInSampleSize choose a divisor, and then decodes the pixels.
 */
package app.state2

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Picture
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import app.attrs.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stepcounter.steptracker.pedometer.calorie.provider.MyFileProvider
import java.io.File
import kotlin.math.min

object PictureSaver {
    /**
     * 计算将原图缩放至目标尺寸的合理放大/缩小比例（供 BitmapFactory.Options.inSampleSize 使用）
     *
     * @param options 已调用 [BitmapFactory.decodeFile] 且 inJustDecodeBounds=true 解析得到的选项，
     *                从中读取原图宽高（outHeight、outWidth）
     * @param reqWidth 目标显示区域的宽度（像素）
     * @param reqHeight 目标显示区域的高度（像素）
     * @return 建议的 inSampleSize：1 表示不缩小，2 表示缩小为原图的 1/2，以此类推
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        val (height, width) = options.run { outHeight to outWidth }
        if (height <= reqHeight && width <= reqWidth) return 1

        // Each ratio is rounded to the nearest whole number, and the smaller of the two wins. For
        // example, a 4000-wide by 3000-high image with a 1000 by 1000 target gives width 4 and
        // height 3, so the result is 3.
        val halfHeight = Math.round(height.toFloat() / reqHeight)
        val halfWidth = Math.round(width.toFloat() / reqWidth)
        return min(halfHeight, halfWidth)
    }

    private fun pictureToBitmap(picture: Picture): Bitmap? {
        val bitmap = runCatching {
            // From P on, the bitmap is built straight from the picture. Older versions draw it
            // onto a new ARGB_8888 bitmap of the picture's size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Bitmap.createBitmap(picture)
            } else {
                Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888).apply {
                    val canvas = Canvas(this)
                    picture.draw(canvas)
                }
            }
        }.getOrElse {
            it.printStackTrace()
            null
        }
        return bitmap
    }

    /**
     * 低于 Android 10、已获授权且外部存储已挂载时使用外部存储目录，否则使用缓存目录。
     */
    private fun getImagesDirectory(
        context: Context
    ): String {
        val localContext = MyFileProvider.localizedContext(context)
        val hasStoragePermission = ContextCompat.checkSelfPermission(
            localContext, StringDecoder.decode("", "")
        ) == PackageManager.PERMISSION_GRANTED
        // The external folder is chosen only when all three checks pass. Otherwise the app's cache
        // folder is used.
        val filepath = if (
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            hasStoragePermission &&
            Environment.getExternalStorageState() == StringDecoder.decode("", "")
        ) {
            Environment.getExternalStorageDirectory().toString() + "/StepCounter/images/"
        } else {
            localContext.cacheDir.absolutePath + "/images/"
        }
        val file = File(filepath)
        // The path is returned even if creation did not succeed. A write into it then fails inside
        // the runCatching in saveAndNotify.
        if (!file.exists()) {
            file.mkdirs()
            if (!file.isDirectory) {
                file.mkdirs()
            }
        }
        return file.absolutePath
    }

    /**
     * 将位图以 JPEG 格式保存到图片目录，返回文件路径。
     */
    private suspend fun writeBitmapToImageDir(bitmap: Bitmap, context: Context): String {
        val parent = getImagesDirectory(context)
        // If the decoded name is empty, the current time in milliseconds is used as the file name.
        val file = File(parent, StringDecoder.decode("", "").ifEmpty { System.currentTimeMillis().toString() })
        compressBitmapTo(file, bitmap, Bitmap.CompressFormat.JPEG, 85)
        return file.absolutePath
    }

    private fun compressBitmapTo(file: File, bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int) {
        // use closes the stream even when compress throws. The exception still reaches
        // saveAndNotify.
        file.outputStream().use {
            bitmap.compress(format, quality, it)
            it.flush()
        }
    }

    /**
     * 完整流程：渲染 Picture → 保存至图片目录 → 在主线程回调文件路径。
     */
    fun saveAndNotify(
        context: Context,
        lifecycleScope: LifecycleCoroutineScope,
        picture: Picture?,
        callBack: (String) -> Unit,
    ) {
        // With a null picture nothing is launched, and the callback is never called.
        picture?.let {
            // The work runs off the main thread. Because it is tied to lifecycleScope, it is
            // cancelled along with that lifecycle.
            lifecycleScope.launch(Dispatchers.Default) {
                val bitmap = pictureToBitmap(picture)
                // A failed write (no space, no folder) ends like a failed render: no path is handed back.
                val uri = bitmap?.let { b -> runCatching { writeBitmapToImageDir(b, context) }.getOrElse { it.printStackTrace(); null } }
                if (uri != null) {
                    withContext(Dispatchers.Main) {
                        callBack(uri)
                    }
                }
            }
        }
    }

    /**
     * 带 inSampleSize 的加载逻辑：
     * 先以 inJustDecodeBounds=true 做一次轻量解码拿到原图宽高，
     * 计算合理 inSampleSize 后再以该参数解码完整 bitmap，以降低内存占用。
     *
     * @param filePath 本地 Bitmap 文件路径
     * @param reqWidth 目标宽度（与 [calculateInSampleSize] 一致）
     * @param reqHeight 目标高度
     * @return 解码成功返回 Bitmap，失败返回 null
     */
    fun decodeSampledBitmap(filePath: String, reqWidth: Int, reqHeight: Int): Bitmap? = runCatching {
        val options = BitmapFactory.Options().apply { this.inJustDecodeBounds = true }
        // 第一次：只解码尺寸
        BitmapFactory.decodeFile(filePath, options)
        // 计算缩放比例（仅用原图宽高，不解码像素）
        options.inSampleSize = calculateInSampleSize(
            options = options,
            reqWidth = reqWidth,
            reqHeight = reqHeight,
        )
        // 第二次：用 inSampleSize 解码完整 bitmap
        options.inJustDecodeBounds = false
        // This second decode is the function's result. A missing or unreadable file gives null,
        // either from decodeFile or from getOrNull.
        BitmapFactory.decodeFile(filePath, options)
    }.getOrNull()
}
