/*
 * Picks the largest sp text size between 8 and 16 at which a string fits a width derived from the
 * screen, and applies it to one RemoteViews text view; any failure leaves the view's size
 * unchanged.
 */
package app.notification

import android.content.Context
import android.graphics.Paint
import android.util.TypedValue
import android.widget.RemoteViews
import app.util.DisplayUtils

object NotificationTextFitter {
    fun fitTextToWidth(context: Context, remoteViews: RemoteViews, viewId: Int, text: String) {
        try {
            val screenWidth = DisplayUtils.getScreenWidth(context)
            val padding = DisplayUtils.dpToPx(context, 10f).toInt()
            // Example: a 1080 px screen at density 3 gives (1080 − 342) / 2 − 30 = 339 px.
            val availableWidth = (screenWidth - DisplayUtils.dpToPx(context, 114f).toInt()) / 2 - padding

            val textPaint = Paint()
            val maxTextSize = 16f
            val minTextSize = 8f

            var bestTextSize: Float = minTextSize

            var low = minTextSize
            var high = maxTextSize

            // 二分查找能放下文字的最大字号
            while (high - low > 1f) {
                val mid = (low + high) / 2f
                textPaint.textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    mid,
                    context.resources.displayMetrics
                )

                if (textPaint.measureText(text) <= availableWidth) {
                    bestTextSize = mid
                    low = mid
                } else {
                    high = mid
                }
            }

            remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, bestTextSize)
        } catch (e: Exception) {
        }
    }
}
