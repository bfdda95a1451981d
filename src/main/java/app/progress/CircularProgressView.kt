/*
 * Draws step progress as a ring: a full faint circle, then an arc from the top whose sweep is the
 * progress fraction. Sizes and stroke width come from resources during construction, while colors
 * are read on every draw, so setDarkMode takes effect on the next draw. renderToBitmap builds a
 * view, sets progress and dark mode, and draws it straight into a square bitmap without measure or
 * layout.
 */
package app.progress

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import app.attrs.ProgressDimensions
import app.theme.ReminderSizes

class CircularProgressView(context: Context) : View(context) {
    var progress: Float = 0f
    private var darkMode: Boolean = false

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    init {
        paint.isAntiAlias = true
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        // Progress above 1 is clamped so the arc stops at a full turn; for example 12000 of 10000
        // steps gives 1.2 and draws a whole ring.
        val p = if (progress > 1f) 1f else progress
        val cx = viewWidth / 2f
        val cy = viewHeight / 2f

        // The background uses the same stroke paint, so it is a ring rather than a filled disc.
        paint.color = bgColor
        canvas.drawCircle(cx, cy, radius, paint)

        paint.color = progressColor
        // Round caps extend each end of the arc by half the stroke width.
        paint.strokeCap = Paint.Cap.ROUND
        val startAngle = -90f
        // A negative sweep runs counterclockwise from -90°, the top; p = 0.25 sweeps -90° and ends
        // at the left side. useCenter false draws only the arc.
        canvas.drawArc(
            cx - radius, cy - radius, cx + radius, cy + radius,
            startAngle, -(360f * p), false, paint
        )
    }

    /**
     * Drawing uses these fixed sizes instead of getWidth and getHeight, which is what lets
     * renderToBitmap draw a view that was never laid out.
     */
    private var viewHeight = context.resources.getDimensionPixelSize(ProgressDimensions.progressSize).toFloat()
    private var viewWidth = context.resources.getDimensionPixelSize(ProgressDimensions.progressSize).toFloat()

    /**
     * Must stay above radius: initializers run in declaration order, and radius would otherwise
     * subtract Paint's default stroke width of 0.
     */
    init {
        paint.strokeWidth = context.resources.getDimensionPixelSize(ProgressDimensions.progressStrokeWidth).toFloat()
    }

    /**
     * Insets the circle by half the stroke so the stroke stays inside the view; width 100 and
     * stroke 10 give radius 45, spanning 0 to 100.
     */
    private val radius = (viewWidth - paint.strokeWidth) / 2f

    private val bgColor: Int
        get() =
            // White with alpha 26, the same alpha as the light variant
            if (darkMode) 452984831
            else {
                val base = ReminderSizes.baseColor()
                Color.argb(26, Color.red(base), Color.green(base), Color.blue(base))
            }

    private val progressColor: Int
        get() = ReminderSizes.progressColor()

    fun setDarkMode(darkMode: Boolean) {
        this.darkMode = darkMode
    }

    companion object {
        fun renderToBitmap(
            context: Context,
            currentSteps: Int,
            goalSteps: Int,
            darkMode: Boolean
        ): Bitmap {
            val view = CircularProgressView(context).apply {
                // A goal of 0 or less gives progress 0, keeping NaN and infinity out of draw; 2500
                // of 10000 gives 0.25.
                progress = if (goalSteps > 0) currentSteps.toFloat() / goalSteps.toFloat() else 0f
                setDarkMode(darkMode)
            }
            val size = context.resources.getDimensionPixelSize(ProgressDimensions.progressSize)
            // Both sides use progressSize, the same dimension that gives viewWidth and viewHeight,
            // so the ring is centred in the bitmap.
            val bitmap = Bitmap.createBitmap(
                context.resources.getDimensionPixelSize(ProgressDimensions.progressSize),
                size,
                Bitmap.Config.ARGB_8888
            )
            view.draw(Canvas(bitmap))
            return bitmap
        }
    }
}
