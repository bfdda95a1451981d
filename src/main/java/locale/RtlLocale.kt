package locale

import android.content.Context
import android.view.View

/** Whether the app's current configuration lays text out right to left (Arabic, Persian, ...). */
fun isRtlLocale(context: Context): Boolean =
    context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
