package app.font

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import app.R

/** The app's text face for views that draw text themselves (calendars, the ruler). */
class TypefaceProvider private constructor() {
    private var typeface: Typeface? = null

    /** The face of normal-weight text (AppFonts draws FontWeight.Normal with R.font.extrabold), loaded once. */
    fun getTypeface(context: Context): Typeface? =
        typeface ?: ResourcesCompat.getFont(context, R.font.extrabold).also { typeface = it }

    companion object {
        val instance = TypefaceProvider()

        fun getTypeface(context: Context): Typeface? = instance.getTypeface(context)
    }
}
