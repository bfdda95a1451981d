package screen

import android.content.Context

/** The size of the screen in pixels. */
object ScreenSize {
    fun width(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun height(context: Context): Int = context.resources.displayMetrics.heightPixels
}
