package app.steps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.core.content.ContextCompat

/** Bitmaps of drawable resources (drawn by the calendar views) and of picture files (the shared report). */
object BitmapLoader {
    private val cache = HashMap<Int, Bitmap?>()

    /** A drawable resource drawn into a bitmap of its own size, kept once made; null for no such drawable. */
    @JvmStatic
    fun getBitmap(context: Context, resId: Int): Bitmap? = cache.getOrPut(resId) {
        val drawable = ContextCompat.getDrawable(context, resId) ?: return@getOrPut null
        val w = drawable.intrinsicWidth.coerceAtLeast(1)
        val h = drawable.intrinsicHeight.coerceAtLeast(1)
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also {
            drawable.setBounds(0, 0, w, h)
            drawable.draw(Canvas(it))
        }
    }

    /** A picture file decoded at no less than [reqWidth] x [reqHeight], sampled down by a power of two; null when it cannot be read. */
    @JvmStatic
    fun decodeSampledBitmap(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= reqWidth && bounds.outHeight / (sample * 2) >= reqHeight) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }
}
