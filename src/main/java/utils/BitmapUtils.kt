package utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Decodes pictures from files, scaled down to about the size they are shown at. */
object BitmapUtils {
    /**
     * The picture at [path], sampled down by a power of two while both sides stay at least
     * [reqWidth] by [reqHeight]; null when the file cannot be decoded.
     */
    fun decodeBitmap(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sampleSize = 1
        while (bounds.outWidth / (sampleSize * 2) >= reqWidth && bounds.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2
        }
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
    }
}
