/*
 * Draws step progress as a rounded bar: a full faint bar, then a fill whose length is the progress
 * fraction of the bar, growing from the right edge when AlertHelper.isRtl is true and from the
 * left otherwise. Dark mode and theme colors are read on every draw. renderToBitmap sets progress
 * from steps over goal and draws straight into a bitmap without layout.
 */
package app.progress

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import app.events.AlertHelper
import app.debug.DebugFlags
import app.share.StepNotificationHelper
import app.attrs.DimensionIds
import app.theme.ReminderSizes

class LinearProgressView(context: Context) : View(context) {
    var progress: Float = 0f

    private val paint = Paint().apply { isAntiAlias = true }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Clamped at 1 so the fill never passes the bar end; 1.5 draws a full bar.
        val p = if (progress > 1f) 1f else progress
        // apply sets the background color on the shared paint before the full-length bar is drawn.
        canvas.drawRoundRect(0f, 0f, barHeight, barWidth, cornerRadius, cornerRadius, paint.apply { color = bgColor })

        paint.color = progressColor
        if (AlertHelper.isRtl(context)) {
            // In RTL the fill runs from barHeight * (1 - p) to the right edge; length 200 and p
            // 0.3 give left 140, a 60-pixel fill.
            val left = barHeight * (1 - p)
            canvas.drawRoundRect(left, 0f, barHeight, barWidth, cornerRadius, cornerRadius, paint)
        } else {
            val right = barHeight * p
            canvas.drawRoundRect(0f, 0f, right, barWidth, cornerRadius, cornerRadius, paint)
        }
    }

    /**
     * barWidth comes from progressBarHeight and serves as the vertical extent, and barHeight comes
     * from progressBarWidth and serves as the horizontal one; renderToBitmap sizes the bitmap from
     * the same two dimensions, so the bar fills it.
     */
    private var barWidth = context.resources.getDimensionPixelSize(DimensionIds.progressBarHeight).toFloat()
    private var barHeight = context.resources.getDimensionPixelSize(DimensionIds.progressBarWidth).toFloat()
    /**
     * Half the progressBarCornerSize dimension is used for both corner radii.
     */
    private var cornerRadius = context.resources.getDimensionPixelSize(DimensionIds.progressBarCornerSize).toFloat() / 2f

    private val bgColor: Int
        // White with alpha 26, the same alpha as the light variant
        get() = if (DebugFlags.isDarkMode(context)) 452984831
        else {
            val base = ReminderSizes.baseColor(StepNotificationHelper.colorTheme())
            Color.argb(26, Color.red(base), Color.green(base), Color.blue(base))
        }

    private val progressColor: Int
        get() = ReminderSizes.progressColor(StepNotificationHelper.colorTheme())

    companion object {
        fun renderToBitmap(context: Context, currentSteps: Int, goalSteps: Int): Bitmap {
            val view = LinearProgressView(context).apply {
                // A goal of 0 or less gives progress 0, so draw never sees NaN or infinity.
                progress = if (goalSteps > 0) currentSteps.toFloat() / goalSteps.toFloat() else 0f
            }
            val height = context.resources.getDimensionPixelSize(DimensionIds.progressBarHeight)
            val bitmap = Bitmap.createBitmap(
                context.resources.getDimensionPixelSize(DimensionIds.progressBarWidth),
                height,
                Bitmap.Config.ARGB_8888
            )
            view.draw(Canvas(bitmap))
            return bitmap
        }
    }
}
