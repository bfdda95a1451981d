package style

import android.content.Context
import app.debug.DebugFlags

/** Which look the weather notification's custom layouts take. */
object NotificationStyle {
    /** The alternate layouts (like the step notification's), for a dark system theme. */
    fun isAlternate(context: Context): Boolean = DebugFlags.useAltLayout(context)
}
