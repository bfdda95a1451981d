package utils

import android.content.Context
import android.view.View

/** Whether the app's configuration lays text out right to left. */
object RtlUtils {
    fun isRtl(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
