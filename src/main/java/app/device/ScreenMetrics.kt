package app.device

import android.content.Context

/** The screen width in pixels. */
fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

/** The height of the status bar in pixels (0 when the system does not name one). */
fun statusBarHeight(context: Context): Int {
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}
