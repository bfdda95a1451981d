/*
 * Draws a scrollable ruler, horizontal or vertical, whose centre marks the selected value, and
 * turns drags and flings into value changes. Every position comes from currPointOffset, the pixel
 * distance from the minValue line to the centre. Touch moves and Scroller steps add a delta
 * through applyScrollDelta, releases go through snapToScale to land on a line, and onDraw places
 * every line relative to that offset. Line count and offset bounds are derived in
 * updateScaleLayout from the range, optional bounds, perValue and scale, so they must be
 * recomputed after any of those change, as configure does. Listeners receive value changes and a
 * progress figure derived from the offset.
 */
package ruler

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import androidx.core.content.res.ResourcesCompat
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.properties.Delegates

class RulerView : View {

    // Falls back to a fresh integer formatter while none is set.
    private val resolvedFormatter: ScaleValueFormatter
        get() = formatter ?: DefaultScaleFormatter()
    /**
     * Pixel distance from the minValue line to the view centre; with lineSpace 24 and one unit per
     * line, value 100 over min 0 gives 2400.
     */
    var currPointOffset = 0f
        private set
    /**
     * Offset after the last applyScrollDelta, compared there so onScrollEnd fires only on the step
     * that first reaches a bound, not on each further drag against it.
     */
    private var prevOffset = 0f
    /**
     * Pixel limits of currPointOffset, derived from the optional values; touch, fling and snapping
     * all clamp into them.
     */
    var maxOptionalOffset = 0f
        private set
    var minOptionalOffset = 0f
        private set
    /**
     * Index shift so major lines fall on multiples of the major step even when minValue is not
     * one; reading it before updateScaleLayout throws, which initialize in the constructor
     * prevents.
     */
    private var startOffset by Delegates.notNull<Int>()
    /**
     * Last touch or scroller coordinate; snapToScale resets it to 0 so a fling, which the Scroller
     * starts at 0, continues from the same origin.
     */
    private var lastPosition = 0
    /**
     * Pixel movement waiting to be added to currPointOffset; positive moves toward larger values.
     */
    private var delta = 0
    private var formatter: ScaleValueFormatter? = null
    private var valueChangedListener: ValueChangedListener? = null
    private var scrollListener: ScrollListener? = null
    private var shadowDrawable: GradientDrawable? = null
    /**
     * When true, labels sit at the top of horizontal rulers and lines rise from the bottom edge.
     */
    internal var textTop = true
    private var fadeEnabled = false
    private val rect = RectF()
    /**
     * Selectable sub-range inside minValue..maxValue; values outside it are drawn but cannot be
     * chosen.
     */
    internal var maxOptionalValue = 0f
    internal var minOptionalValue = 0f
    private var textHeight = 0
    var highlightColor: Int = 0
        set(value) {
            field = value
            highlightPaint.color = value
            invalidate()
        }
    /**
     * Value step per line multiplied by scale, so perValue / scale is the value between
     * neighbouring lines.
     */
    internal var perValue by Delegates.notNull<Float>()
    /**
     * Lines per major tick: every scale-th line is tall and labelled, every (scale / 2)-th is mid
     * height.
     */
    internal var scale: Int
    internal var lineCornerRadius: Float = 0f
    /**
     * Centre-to-centre line distance in pixels, including lineWidth.
     */
    internal var lineSpace: Float
    internal var lineWidth: Float
    internal var lineHeight: Float
    internal var midLineHeight: Float
    internal var maxLineHeight: Float
    internal var lineColor: Int
    internal var maxLineColor: Int
    internal var textColor: Int
    internal var textMargin: Float
    internal var textSize: Float
    var selectedValue = 100F
        private set
    var maxValue = 200f
        private set
    var minValue = 0f
        private set
    /**
     * Value to highlight against; any negative value turns the highlight off.
     */
    var targetValue = -1f
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Pixels per second from ViewConfiguration, compared in startFling with a velocity measured
     * per 500 ms.
     */
    private var minFlingVelocity: Int
    private val scroller: Scroller
    private val velocityTracker: VelocityTracker
    private val textPaint: Paint
    private val linePaint: Paint
    private val highlightPaint: Paint
    private var lineCount = 0
    internal var orientation = 0
    private val isHorizontal: Boolean
        get() = orientation == HORIZONTAL

    /**
     * Sets defaults, overrides them from XML attributes, then calls initialize so derived layout,
     * paints and shadow reflect the attributes.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        maxOptionalValue = maxValue
        minOptionalValue = minValue
        velocityTracker = VelocityTracker.obtain()
        scroller = Scroller(context)
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The paints must exist before highlightColor is assigned, because its setter writes to
        // highlightPaint.
        highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        highlightColor = context.resources.getColor(R.color.rulerHighlight)
        scale = 10
        lineSpace = 18F
        lineWidth = 6F
        lineHeight = 48F
        midLineHeight = 60F
        maxLineHeight = 90F
        lineColor = Color.GRAY
        maxLineColor = Color.GRAY
        textColor = Color.BLACK
        textMargin = 30F
        textSize = 30F
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RulerView)
        fadeEnabled = ta.getBoolean(R.styleable.RulerView_fadeEnabled, fadeEnabled)
        orientation = ta.getInteger(R.styleable.RulerView_orientation, orientation)
        // An attribute value of 0 and an absent attribute both mean labels on top.
        textTop = ta.getInteger(R.styleable.RulerView_textTop, 0) == 0
        lineCornerRadius = ta.getDimension(R.styleable.RulerView_lineCornerRadius, lineCornerRadius)
        lineWidth = ta.getDimension(R.styleable.RulerView_lineWidth, lineWidth)
        // The XML gap is between line edges, so the line width is added to get the
        // centre-to-centre distance.
        lineSpace = ta.getDimension(R.styleable.RulerView_lineSpace, lineSpace) + lineWidth
        maxLineHeight = ta.getDimension(R.styleable.RulerView_maxLineHeight, maxLineHeight)
        midLineHeight = ta.getDimension(R.styleable.RulerView_midLineHeight, midLineHeight)
        lineHeight = ta.getDimension(R.styleable.RulerView_lineHeight, lineHeight)
        lineColor = ta.getColor(R.styleable.RulerView_lineColor, lineColor)
        maxLineColor = ta.getColor(R.styleable.RulerView_maxLineColor, maxLineColor)
        textSize = ta.getDimension(R.styleable.RulerView_textSize, textSize)
        textColor = ta.getColor(R.styleable.RulerView_textColor, textColor)
        highlightColor = ta.getColor(R.styleable.RulerView_highlightColor, highlightColor)
        textMargin = ta.getDimension(R.styleable.RulerView_textMargin, textMargin)
        selectedValue = ta.getFloat(R.styleable.RulerView_selectedValue, selectedValue)
        minValue = ta.getFloat(R.styleable.RulerView_minValue, minValue)
        maxValue = ta.getFloat(R.styleable.RulerView_maxValue, maxValue)
        // Optional bounds reset to the full range read from XML.
        minOptionalValue = minValue
        maxOptionalValue = maxValue
        scale = ta.getInt(R.styleable.RulerView_scale, scale)
        // Stored scaled: perValue 1 and scale 10 give 10.
        perValue = ta.getFloat(R.styleable.RulerView_perValue, 1f) * scale
        minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
        loadTypefaceFromAttrs(ta)
        ta.recycle()
        initialize()
    }

    /**
     * Height of a digit glyph, used to size the view and place labels; recomputed whenever the
     * text paint changes.
     */
    private fun measureTextHeight() {
        val bounds = Rect()
        textPaint.getTextBounds("8", 0, 1, bounds)
        textHeight = bounds.height()
    }

    /**
     * With min 0, max 200, scale 10, perValue 10 and lineSpace 24, lineCount is 1 + 2000 / 10 =
     * 201 and maxOptionalOffset is 200 / 10 * 24 * 10 = 4800.
     */
    private fun updateScaleLayout() {
        lineCount = 1 + ((maxValue * scale - minValue * scale) / perValue).toInt()
        minOptionalOffset = (minOptionalValue - minValue) / perValue * lineSpace * scale
        maxOptionalOffset = ((maxOptionalValue - minValue) / perValue * lineSpace) * scale
        startOffset = ((minValue * scale % (perValue * scale))).toInt()
        if (startOffset >= scale) {
            startOffset /= scale
        }
        updateCurrOffset()
    }

    private fun updateCurrOffset() {
        currPointOffset = ((selectedValue - minValue) / perValue * lineSpace) * scale
    }

    /**
     * Optional bounds are rounded before offsets are derived from them, and paint styling measures
     * the text height that onMeasure needs.
     */
    fun initialize() {
        adjustMinMaxValues()
        updateScaleLayout()
        applyPaintStyle()
        updateShadowDrawable()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isHorizontal) drawHorizontal(canvas) else drawVertical(canvas)
    }

    /**
     * Only the cross axis is wrapped: a horizontal ruler gets height for its tallest line, margin
     * and a label, a vertical one gets width for the line, margin and the widest value text. The
     * scroll axis takes the size from its spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = if (isHorizontal && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
            ceil(maxLineHeight + textMargin + textHeight).toInt()
        else
            MeasureSpec.getSize(heightMeasureSpec)
        val width = if (!isHorizontal && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
            ceil(maxLineHeight + textMargin + textPaint.measureText(maxValue.toString())).toInt()
        else
            MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, height)
    }

    /**
     * Keeps the shadow gradient covering the whole view after layout.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        shadowDrawable?.setBounds(0, 0, w, h)
    }

    /**
     * Asks the parent not to intercept on every event, so an enclosing scroll container cannot
     * take over a drag.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        (parent as ViewGroup?)?.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

    /**
     * Horizontal drags are inverted, so moving the finger left increases the offset, sliding the
     * scale left and showing larger values; vertical drags add directly.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        val action = e.action
        val position = if (isHorizontal) e.x.toInt() else e.y.toInt()
        velocityTracker.addMovement(e)
        when (action) {
            // Returns before lastPosition is updated, so the 0 set by snapToScale stays as the
            // origin for the fling.
            MotionEvent.ACTION_UP -> {
                snapToScale()
                startFling()
                return false
            }
            MotionEvent.ACTION_DOWN -> {
                scroller.forceFinished(true)
                lastPosition = position
                delta = 0
            }
            // delta is the movement since the previous event, because lastPosition is updated at
            // the end of every handled event.
            MotionEvent.ACTION_MOVE -> {
                delta = if (isHorizontal) lastPosition - position else position - lastPosition
                applyScrollDelta()
                notifyScrolling()
            }
            // Handled like a release.
            MotionEvent.ACTION_CANCEL -> {
                snapToScale()
                startFling()
                return false
            }
        }
        lastPosition = position
        return true
    }

    /**
     * Runs during each draw; every applyScrollDelta posts another invalidate, which keeps this
     * loop going until the Scroller reaches its final position, where the pointer is snapped and
     * the scroll reported as ended.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (!scroller.computeScrollOffset()) {
            return
        }
        if (isHorizontal) {
            if (scroller.currX == scroller.finalX) {
                snapToScale()
                scrollListener?.onScrollEnd()
            } else {
                val position = scroller.currX
                delta = lastPosition - position
                applyScrollDelta()
                lastPosition = position
                notifyScrolling()
            }
        } else {
            if (scroller.currY == scroller.finalY) {
                snapToScale()
                scrollListener?.onScrollEnd()
            } else {
                // Y is negated so that, with delta computed as in the horizontal case, a downward
                // fling gives a positive delta just as a downward drag does.
                val position = -scroller.currY
                delta = lastPosition - position
                applyScrollDelta()
                lastPosition = position
                notifyScrolling()
            }
        }
    }

    // Moves the pointer by the pending delta, clamped to the optional range.
    private fun applyScrollDelta() {
        currPointOffset += delta
        var scrollEnd = false
        when {
            currPointOffset >= maxOptionalOffset -> {
                currPointOffset = maxOptionalOffset
                delta = 0
                scroller.forceFinished(true)
                if (prevOffset != currPointOffset) {
                    scrollEnd = true
                }
            }
            currPointOffset <= minOptionalOffset -> {
                currPointOffset = minOptionalOffset
                delta = 0
                scroller.forceFinished(true)
                if (prevOffset != currPointOffset) {
                    scrollEnd = true
                }
            }
        }
        prevOffset = currPointOffset
        // The value is rounded to the nearest line but the offset is not, so the scale moves
        // smoothly while the value steps; offset 2410 with lineSpace 24 and step 1 gives value
        // 100.
        val value = minValue + (currPointOffset / lineSpace).roundToInt() * perValue / scale
        if (selectedValue != value) {
            selectedValue = value
            notifyValueChanged(true)
        }
        postInvalidate()
        if (scrollEnd) {
            scrollListener?.onScrollEnd()
        }
    }

    // Aligns the pointer to the nearest scale line and updates the selected value.
    private fun snapToScale() {
        // Adds any pending delta and clamps, then rewrites the offset from the rounded value so
        // the pointer lands exactly on a line: offset 2410 becomes value 100 and offset 2400.
        currPointOffset += delta
        if (currPointOffset <= minOptionalOffset) {
            currPointOffset = minOptionalOffset
        } else if (currPointOffset >= maxOptionalOffset) {
            currPointOffset = maxOptionalOffset
        }
        lastPosition = 0
        delta = 0
        val value = (currPointOffset / lineSpace).roundToInt() * perValue
        val newValue = minValue + value / scale
        // Holds true when the value did not change, so listeners are notified only for a new
        // value.
        val changed = newValue == selectedValue
        selectedValue = newValue
        currPointOffset = (selectedValue - minValue) * scale / perValue * lineSpace
        postInvalidate()
        if (!changed) {
            notifyValueChanged(true)
        }
    }

    /**
     * Velocity is measured in pixels per 500 ms. A fling starts at 0 with no bounds on the scroll
     * axis, because applyScrollDelta clamps the offset and stops the Scroller at the limits. A
     * slow release ends the scroll at once.
     */
    private fun startFling() {
        velocityTracker.computeCurrentVelocity(500)
        if (isHorizontal) {
            val velocity = velocityTracker.xVelocity
            if (Math.abs(velocity) > minFlingVelocity) {
                scroller.fling(0, 0, velocity.toInt(), 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0)
            } else {
                scrollListener?.onScrollEnd()
            }
        } else {
            val velocity = velocityTracker.yVelocity
            if (Math.abs(velocity) > minFlingVelocity) {
                scroller.fling(0, 0, 0, velocity.toInt(), 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE)
            } else {
                scrollListener?.onScrollEnd()
            }
        }
    }

    /**
     * Line i is drawn at the centre minus the offset plus i line spaces, so the selected value's
     * line sits at the centre; lines outside the view are skipped.
     */
    private fun drawHorizontal(canvas: Canvas) {
        val half = width / 2
        val point = half - currPointOffset
        var alpha = 0
        // Label baseline: near the top edge when labels are on top, otherwise the bottom edge.
        val top = if (textTop) textHeight.toFloat() else height.toFloat()
        for (i in 0 until lineCount) {
            val x = point + lineSpace * i
            if (x < 0 || x > width) {
                continue
            }
            val max: Float
            when {
                (startOffset + i) % scale == 0 -> {
                    linePaint.color = maxLineColor
                    max = maxLineHeight
                }
                (startOffset + i) % (scale / 2) == 0 -> {
                    linePaint.color = lineColor
                    max = midLineHeight
                }
                else -> {
                    linePaint.color = lineColor
                    max = lineHeight
                }
            }
            // Alpha falls with the square of the distance from the centre: 255 at the centre, 63 a
            // quarter width away, 0 at the edges.
            if (fadeEnabled) {
                val a = 1 - Math.abs(x - half) / half.toFloat()
                alpha = (255 * a * a).toInt()
                linePaint.alpha = alpha
            }
            // With labels on top, lines grow up from the bottom edge; otherwise they all end at y
            // = maxLineHeight, with labels below.
            if (textTop) {
                rect.set(x - lineWidth / 2, height - max, x + lineWidth / 2, height.toFloat())
            } else {
                rect.set(x - lineWidth / 2, maxLineHeight - max, x + lineWidth / 2, maxLineHeight)
            }
            canvas.drawRoundRect(rect, lineCornerRadius, lineCornerRadius, linePaint)

            if ((startOffset + i) % scale == 0) {
                val text = resolvedFormatter.format(minValue + i * perValue / scale)
                if (fadeEnabled) {
                    textPaint.alpha = alpha
                }
                // With labels on top, a label whose parsed text equals the selected value is not
                // drawn.
                if (!textTop || text.toFloat() != selectedValue)
                    canvas.drawText(text, x, top, textPaint)
            }
        }
        // Highlights the span between the pointer and the target value.
        if (targetValue >= 0 && targetValue != minValue + currPointOffset / lineSpace * perValue / scale) {
            // Current value from the unrounded offset, so the band follows the scale during a
            // drag.
            val targetOffset = minValue + currPointOffset / lineSpace * perValue / scale
            val d = targetOffset - targetValue
            // Converts the value difference to pixels: current 100, target 90, step 1 and
            // lineSpace 24 give 240, so the band runs from 240 px left of the centre to the
            // centre.
            val px = d * scale / perValue * lineSpace
            val targetX = half - px
            if (textTop)
                canvas.drawRect(min(half.toFloat(), targetX), height - maxLineHeight, max(half.toFloat(), targetX), height.toFloat(), highlightPaint)
            else
                canvas.drawRect(min(half.toFloat(), targetX), 0f, max(half.toFloat(), targetX), maxLineHeight, highlightPaint)
        }
        // The shadow is drawn last so it overlays lines and labels.
        drawShadow(canvas)
    }

    private fun drawShadow(canvas: Canvas) {
        shadowDrawable?.draw(canvas)
    }

    /**
     * Same layout as drawHorizontal, but values grow upward: lines are anchored to the right edge,
     * and labels end textMargin to their left, centred on the line by half the digit height.
     */
    private fun drawVertical(canvas: Canvas) {
        val half = height / 2
        val point = half + currPointOffset
        var alpha = 0
        for (i in 0 until lineCount) {
            val y = point - lineSpace * i

            if (y < 0 || y > height) {
                continue
            }

            val max: Float
            when {
                (startOffset + i) % scale == 0 -> {
                    linePaint.color = maxLineColor
                    max = maxLineHeight
                }
                (startOffset + i) % (scale / 2) == 0 -> {
                    linePaint.color = lineColor
                    max = midLineHeight
                }
                else -> {
                    linePaint.color = lineColor
                    max = lineHeight
                }
            }
            if (fadeEnabled) {
                val a = 1 - Math.abs(y - half) / half.toFloat()
                alpha = (255 * a * a).toInt()
                linePaint.alpha = alpha
            }

            rect.set(width - max, y - lineWidth / 2, width.toFloat(), y + lineWidth / 2)
            canvas.drawRoundRect(rect, lineCornerRadius, lineCornerRadius, linePaint)

            if ((startOffset + i) % scale == 0) {
                val text = resolvedFormatter.format(minValue + i * perValue / scale)
                if (fadeEnabled) {
                    textPaint.alpha = alpha
                }
                canvas.drawText(text, width - max - textMargin, y + textHeight / 2, textPaint)
            }
        }
        drawShadow(canvas)
    }

    /**
     * When the step between lines is whole, rounds the optional bounds outward to whole numbers,
     * e.g. 2.5 to 2 and 7.2 to 8, so they land on lines.
     */
    private fun adjustMinMaxValues() {
        if (perValue / scale % 1 == 0f) {
            if (minOptionalValue % 1 != 0f)
                minOptionalValue = floor(minOptionalValue)
            if (maxOptionalValue % 1 != 0f)
                maxOptionalValue = ceil(maxOptionalValue)
        }
    }

    /**
     * Replaces the range and step at runtime. The new min and max are set first so the optional
     * bounds clamp against them; bounds are rounded before the value is clamped into them, then
     * updateScaleLayout derives offsets. The listener is told the change did not come from
     * scrolling.
     */
    fun configure(value: Float, min: Float, max: Float, minStep: Float, scale: Int, minOptional: Float, maxOptional: Float) {
        if (!scroller.isFinished) {
            scroller.forceFinished(true)
        }
        this.maxValue = max
        this.minValue = min
        this.minOptionalValue = minOptional.coerceAtLeast(min)
        this.maxOptionalValue = maxOptional.coerceAtMost(maxValue)
        // Uses the scale parameter, which shadows the field until the next line.
        this.perValue = minStep * scale
        this.scale = scale
        adjustMinMaxValues()
        this.selectedValue = value.coerceIn(minOptionalValue, maxOptionalValue)
        updateScaleLayout()
        invalidate()
        notifyValueChanged(false)
    }

    fun setOnScrollListener(listener: ScrollListener?) {
        scrollListener = listener
    }

    fun setOnValueChangedListener(listener: ValueChangedListener?) {
        valueChangedListener = listener
    }

    fun setScaleValueFormatter(formatter: ScaleValueFormatter?) {
        this.formatter = formatter
    }

    /**
     * Reads the attribute as a font resource first; if it is absent or loading throws, the
     * exception is printed and the attribute is read as a family name string. The default typeface
     * stays if both fail.
     */
    private fun loadTypefaceFromAttrs(ta: TypedArray) {
        try {
            val fontId = ta.getResourceId(R.styleable.RulerView_fontFamily, -1)
            if (fontId != -1) {
                val typeface = ResourcesCompat.getFont(context, fontId)!!
                textPaint.typeface = typeface
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val fontFamily = ta.getString(R.styleable.RulerView_fontFamily)
            if (fontFamily != null) {
                textPaint.typeface = Typeface.create(fontFamily, Typeface.NORMAL)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Remeasures the digit height because label placement depends on it.
     */
    fun setTextTypeFace(typeFace: Typeface) {
        textPaint.typeface = typeFace
        measureTextHeight()
        invalidate()
    }

    /**
     * Horizontal labels centre on their line; vertical labels are right-aligned so they end beside
     * the line.
     */
    private fun applyPaintStyle() {
        textPaint.textSize = textSize
        textPaint.color = textColor
        linePaint.strokeWidth = lineWidth
        highlightPaint.color = highlightColor
        if (isHorizontal) {
            textPaint.textAlign = Paint.Align.CENTER
        } else {
            textPaint.textAlign = Paint.Align.RIGHT
        }
        measureTextHeight()
    }

    /**
     * Colours for a gradient drawn over the ruler; null removes it.
     */
    var shadowColors: IntArray? = null
        set(value) {
            field = value
            updateShadowDrawable()
        }

    private fun updateShadowDrawable() {
        val shadowColors = shadowColors ?: run {
            shadowDrawable = null
            return
        }

        // The gradient runs along the scroll axis.
        var orientation = GradientDrawable.Orientation.TOP_BOTTOM
        if (isHorizontal) {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
        }

        shadowDrawable = GradientDrawable(
            orientation,
            shadowColors
        )
        // Uses the current size, which is 0 before layout; onSizeChanged sets the real bounds
        // later.
        shadowDrawable?.setBounds(0, 0, width, height)
        invalidate()
    }

    /**
     * Clamps into the optional range and stops any fling; the offset is recomputed but not
     * snapped, so a value between lines is shown as given.
     */
    fun setValue(value: Float) {
        selectedValue = value.coerceIn(minOptionalValue, maxOptionalValue)
        if (!scroller.isFinished) {
            scroller.forceFinished(true)
        }
        updateCurrOffset()
        invalidate()
        notifyValueChanged(false)
    }

    /**
     * Programmatic changes do not pass through the touch path, so progress is reported here for
     * them.
     */
    private fun notifyValueChanged(fromScroll: Boolean) {
        valueChangedListener?.onValueChanged(selectedValue, fromScroll)
        if (!fromScroll) {
            notifyScrolling()
        }
    }

    /**
     * Progress is the offset measured from the midpoint of maxOptionalOffset: with 4800, offset
     * 2400 gives 0, 0 gives -1 and 4800 gives 1.
     */
    private fun notifyScrolling() {
        scrollListener?.apply {
            val half = maxOptionalOffset / 2.0f
            onScrollProgress(((currPointOffset - half) / half))
        }
    }

    /**
     * Truncates toward zero, so 9.9 prints as 9.
     */
    private class DefaultScaleFormatter : ScaleValueFormatter {
        override fun format(value: Float): String {
            return value.toInt().toString()
        }
    }

    interface ScaleValueFormatter {
        fun format(value: Float): String
    }

    interface ValueChangedListener {
        fun onValueChanged(value: Float, fromScroll: Boolean)
    }

    /**
     * onScrollEnd can come from a slow release, from first reaching a bound, or from a fling
     * finishing.
     */
    interface ScrollListener {
        fun onScrollEnd()
        fun onScrollProgress(progress: Float)
    }

    companion object {
        private const val HORIZONTAL = 0
    }
}
