package screen

import android.content.Context
import app.util.getStatusBarHeight

/** The status bar a full-screen page pads its top by. */
object StatusBar {
    /** Its height in pixels, 0 where the system names none. */
    fun height(context: Context): Int = getStatusBarHeight(context)
}
