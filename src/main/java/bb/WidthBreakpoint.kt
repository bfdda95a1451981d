package bb

import android.content.Context

/** The width, in pixels, from which the smart goal's page lays its row out wide (360 dp). */
fun widthBreakpointPx(context: Context): Int =
    (360 * context.resources.displayMetrics.density).toInt()
