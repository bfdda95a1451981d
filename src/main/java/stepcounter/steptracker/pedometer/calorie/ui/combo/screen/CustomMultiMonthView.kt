/*
 * Draws each day cell of a multi-month step calendar. A day with progress of at least 1 gets a
 * filled circle, and runs of finished days are joined into one bar with rounded ends at week and
 * month edges. Unfinished days can get a progress ring, a frozen icon or a red flag, and today
 * gets a dot or a small flag below its circle. onPreviewHook loads every size and paint that both
 * drawing hooks rely on. onDrawScheme and onDrawText each read the day's CalendarSchemeData from
 * its first scheme, using its own progress and its neighbours' preProgress and nextProgress, and
 * mirror the bar shapes in right-to-left layouts.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import androidx.annotation.Keep
import androidx.appcompat.widget.calendarview.Calendar
import androidx.appcompat.widget.calendarview.MultiMonthView
import androidx.core.content.ContextCompat
import app.attrs.ColorIds
import app.attrs.DrawableIds
import app.attrs.StringDecoder
import app.state2.CalendarSchemeData
import app.steps.BitmapLoader
import calendar.CalendarDateUtils
import app.font.TypefaceProvider
import app.attrs.DimensionIds

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming the class. All
 * drawing sizes are zero until onPreviewHook has run.
 */
@Keep
class CustomMultiMonthView(context: Context) : MultiMonthView(context) {

    /**
     * Circle radius in pixels. It also places the circle centre at y + mRadius, so the circle sits
     * at the top of the cell rather than at its vertical middle.
     */
    private var mRadius = 0

    /**
     * Half of the dotSize dimension, because drawCircle takes a radius rather than a diameter.
     */
    private var mDotRadius = 0f
    /**
     * Gap between the bottom of the day circle and the top of the dot or small red flag below it.
     */
    private var mDotMargin = 0f
    private var redFlagSize = 0f
    /**
     * Extra downward shift for the faded red flag, added to both the top and the bottom of its
     * square.
     */
    private var futureRedFlagYOffset = 0f
    private var frozenIconHeight =  0f
    private var frozenIconWidth = 0f

    /**
     * Fill for the bars that join finished days, in the unselect colour. Circles drawn with it
     * also mark a finished day whose neighbours on both sides are finished.
     */
    private var mConnectSelectedPaint = Paint()
    private var mProgressBgPaint = Paint()
    /**
     * Fill in the chosen colour for the circle of a finished day at the end of a run, and for the
     * dot under today.
     */
    private var mCustomSchemePaint = Paint()
    private var mBlackTextPaint = Paint()
    private val progressPaint = Paint()
    /**
     * Reused for every frozen icon instead of allocating a Rect on each draw. It is set again
     * before each use.
     */
    private val frozenIconRect= Rect()
    /**
     * Shared by both red flag methods. Each one sets all four edges before drawing, so a value
     * left over from the other method is never used.
     */
    private val redFlagRect = Rect()
    /**
     * Subtracted from the base class text baseline to move the day number up within the cell.
     */
    private var textBaseLineOffset = 0
    private var frozenPaint = Paint()
    private var redFlagPaint = Paint()

    init {
        // Passes this view as its own click listener. This compiles only because the base class
        // implements the listener interface.
        setOnClickListener(this)
    }

    /**
     * Runs before drawing and turns dimension and colour resources into pixel values and paints.
     * Every field read by the drawing methods is set here, so drawing with zero sizes would give
     * invisible shapes.
     */
    override fun onPreviewHook() {
        val typeface = TypefaceProvider.getTypeface(context)
        frozenPaint.apply {
            isAntiAlias = true
        }
        redFlagPaint.apply {
            isAntiAlias = true
        }
        mDotRadius = resources.getDimensionPixelSize(DimensionIds.dotSize).toFloat() / 2f
        mDotMargin = resources.getDimensionPixelSize(DimensionIds.dotMargin).toFloat()
        textBaseLineOffset = resources.getDimensionPixelSize(DimensionIds.textBaseLineOffset)
        mRadius = resources.getDimensionPixelSize(DimensionIds.radius)
        redFlagSize = resources.getDimensionPixelSize(DimensionIds.redFlagSize).toFloat()
        frozenIconHeight = resources.getDimensionPixelSize(DimensionIds.frozenIconHeight).toFloat()
        frozenIconWidth = resources.getDimensionPixelSize(DimensionIds.frozenIconWidth).toFloat()
        futureRedFlagYOffset = resources.getDimensionPixelSize(DimensionIds.futureRedFlagYOffset).toFloat()

        val colorChosen = ContextCompat.getColor(context, ColorIds.chosen)
        val colorUnselect = ContextCompat.getColor(context, ColorIds.unselect)
        val colorText = ContextCompat.getColor(context, ColorIds.text)

        mBlackTextPaint.apply {
            color = colorText
            isAntiAlias = true
            textSize = resources.getDimensionPixelSize(DimensionIds.textSize).toFloat()
            this.typeface = typeface
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
        }

        progressPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            color = colorChosen
            // Uses the same progressStrokeWidth dimension as mProgressBgPaint, so the coloured arc
            // exactly covers the grey track under it.
            strokeWidth = resources.getDimensionPixelSize(DimensionIds.progressStrokeWidth).toFloat()
        }

        mCustomSchemePaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = colorChosen
        }

        mConnectSelectedPaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = colorUnselect
        }

        mProgressBgPaint.apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = resources.getDimensionPixelSize(DimensionIds.progressStrokeWidth).toFloat()
            color = colorUnselect
        }

        // mSchemeTextPaint belongs to the base class. Only its typeface is changed here, so its
        // colour and size stay as the base class set them.
        mSchemeTextPaint.apply {
            this.typeface = typeface
        }

    }

    /**
     * Draws nothing for the selected state and always returns true to the base class, so selection
     * leaves no mark of its own.
     */
    override fun onDrawSelected(
        canvas: Canvas, calendar: Calendar, x: Int,
        y: Int, hasScheme: Boolean, isSelected: Boolean, isNextSelected: Boolean
    ): Boolean {
        return true
    }

    /**
     * Draws the background for finished days only. It combines whether this day, the previous day
     * and the next day are finished with whether this day starts or ends its week or month. The
     * result is a full-width bar, a half-width bar, a bar with one rounded end, or a plain circle.
     */
    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int, isSelected: Boolean) {
        val cx = x + mItemWidth / 2
        // The circle centre sits mRadius below the cell top. With y = 200 and mRadius = 40, cy is
        // 240 and the circle spans 200 to 280.
        val cy = y + mRadius

        val dayProgress = getProgress(calendar)
        // A neighbour counts as finished only when it has a scheme and a progress of at least 1.
        // Missing scheme data gives 0f, so that side is treated as unfinished.
        val preFinished = isPreCalendarHasScheme(calendar) && getPreProgress(calendar) >= 1f
        val nextFinished = isNextCalendarHasScheme(calendar) && getNextProgress(calendar) >= 1f

        val currentDay = CalendarDateUtils.startOfDay(calendar.timeInMillis)
        // Despite its name, currentMonth holds the end of this day. The week and month checks
        // below compare it against endOfWeek and endOfMonth.
        val currentMonth = CalendarDateUtils.endOfDay(calendar.timeInMillis)

        // The first two flags compare startOfWeek and endOfWeek with this day. The last two
        // compare startOfMonth and endOfMonth with it. The bar cap is rounded on whichever side is
        // a boundary.
        val dayBEqualsA = CalendarDateUtils.startOfWeek(calendar.timeInMillis) == currentDay
        val monthBEqualsA = CalendarDateUtils.endOfWeek(calendar.timeInMillis) == currentMonth
        val dayNEqualsA = CalendarDateUtils.startOfMonth(calendar.timeInMillis) == currentDay
        val monthNEqualsA = CalendarDateUtils.endOfMonth(calendar.timeInMillis) == currentMonth

        if (dayProgress >= 1f) {
            if (preFinished) {
                if (nextFinished) {
                    when {
                        // The month start is checked before the week checks. A day that is both
                        // the first of the month and the last of its week gets a lone circle,
                        // because neither side can join.
                        dayNEqualsA -> {
                            if (monthBEqualsA) {
                                canvas.drawCircle(
                                    (cx).toFloat(),
                                    (cy).toFloat(),
                                    mRadius.toFloat(),
                                    mConnectSelectedPaint
                                )
                            } else {
                                // In right-to-left layouts the next day sits on the left. The
                                // rounded end therefore moves to the right, and the bar runs from
                                // the cell's left edge to cx + mRadius.
                                if (isRtl()) {
                                    drawRightRoundRect(
                                        canvas,
                                        mConnectSelectedPaint,
                                        RectF(
                                            x.toFloat(),
                                            (cy - mRadius).toFloat(),
                                            x.toFloat() + mItemWidth / 2f + mRadius,
                                            (cy + mRadius).toFloat()
                                        ), cy.toFloat()
                                    )
                                } else {
                                    // Left cap starts at cx - mRadius and runs to the right edge,
                                    // into the next cell. cy is passed as the corner radius
                                    // argument.
                                    drawLeftRoundRect(
                                        canvas,
                                        mConnectSelectedPaint,
                                        RectF(
                                            x + mItemWidth / 2f - mRadius,
                                            (cy - mRadius).toFloat(),
                                            (x + mItemWidth).toFloat(),
                                            (cy + mRadius).toFloat()
                                        ), cy.toFloat()
                                    )
                                }
                            }
                        }

                        // Same as the month-start case but for the month end. It becomes a lone
                        // circle when the day also starts a week, otherwise the bar gets a rounded
                        // end on the trailing side.
                        monthNEqualsA -> {
                            if (dayBEqualsA) {
                                canvas.drawCircle(
                                    cx.toFloat(), cy.toFloat(),
                                    mRadius.toFloat(), mConnectSelectedPaint
                                )
                            } else {
                                if (isRtl()) {
                                    drawLeftRoundRect(
                                        canvas,
                                        mConnectSelectedPaint,
                                        RectF(
                                            x + mItemWidth / 2f - mRadius,
                                            (cy - mRadius).toFloat(),
                                            (x + mItemWidth).toFloat(),
                                            (cy + mRadius).toFloat()
                                        ), cy.toFloat()
                                    )
                                } else {
                                    drawRightRoundRect(
                                        canvas,
                                        mConnectSelectedPaint,
                                        RectF(
                                            x.toFloat(),
                                            (cy - mRadius).toFloat(),
                                            x.toFloat() + mItemWidth / 2f + mRadius,
                                            (cy + mRadius).toFloat()
                                        ), cy.toFloat()
                                    )
                                }
                            }
                        }

                        dayBEqualsA -> {
                            if (isRtl()) {
                                drawRightRoundRect(
                                    canvas,
                                    mConnectSelectedPaint,
                                    RectF(
                                        x.toFloat(),
                                        (cy - mRadius).toFloat(),
                                        x.toFloat() + mItemWidth / 2f + mRadius,
                                        (cy + mRadius).toFloat()
                                    ), cy.toFloat()
                                )
                            } else {
                                drawLeftRoundRect(
                                    canvas,
                                    mConnectSelectedPaint,
                                    RectF(
                                        x + mItemWidth / 2f - mRadius,
                                        (cy - mRadius).toFloat(),
                                        (x + mItemWidth).toFloat(),
                                        (cy + mRadius).toFloat()
                                    ), cy.toFloat()
                                )
                            }
                        }

                        monthBEqualsA -> {
                            if (isRtl()) {
                                drawLeftRoundRect(
                                    canvas,
                                    mConnectSelectedPaint,
                                    RectF(
                                        x + mItemWidth / 2f - mRadius,
                                        (cy - mRadius).toFloat(),
                                        (x + mItemWidth).toFloat(),
                                        (cy + mRadius).toFloat()
                                    ), cy.toFloat()
                                )
                            } else {
                                drawRightRoundRect(
                                    canvas,
                                    mConnectSelectedPaint,
                                    RectF(
                                        x.toFloat(),
                                        (cy - mRadius).toFloat(),
                                        x.toFloat() + mItemWidth / 2f + mRadius,
                                        (cy + mRadius).toFloat()
                                    ), cy.toFloat()
                                )
                            }
                        }

                        //draw rect
                        else -> {
                            // Middle of a run with no boundary, so the bar fills the full cell
                            // width. With x = 0 and mItemWidth = 100 it spans 0 to 100 and meets
                            // the neighbouring cells with no gap.
                            canvas.drawRect(
                                RectF(
                                    x.toFloat(), (cy - mRadius).toFloat(),
                                    (x + mItemWidth).toFloat(), (cy + mRadius).toFloat()
                                ),
                                mConnectSelectedPaint
                            )
                        }
                    }
                } else {// 已完成-未完成
                    // Previous day finished but next day not. A half bar from the leading edge to
                    // the centre joins the previous day, and the circle drawn afterwards covers
                    // the centre. At a week or month start nothing joins, because the previous day
                    // is drawn on another row or month.
                    if (!dayBEqualsA && !dayNEqualsA) {
                        if (isRtl()) {
                            // In right-to-left layouts the previous day is on the right, so the
                            // half bar spans from the right edge back to cx.
                            canvas.drawRect(
                                RectF(
                                    (x + mItemWidth).toFloat(), (cy - mRadius).toFloat(),
                                    cx.toFloat(), (cy + mRadius).toFloat()
                                ),
                                mConnectSelectedPaint
                            )
                        } else {
                            canvas.drawRect(
                                RectF(
                                    x.toFloat(), (cy - mRadius).toFloat(),
                                    cx.toFloat(), (cy + mRadius).toFloat()
                                ),
                                mConnectSelectedPaint
                            )
                        }
                    }
                }
            } else {//未完成-已完成
                // Previous day unfinished, next day finished. A half bar from the centre to the
                // trailing edge starts the run, unless this day ends its week or month.
                if (nextFinished) {
                    if (!monthBEqualsA && !monthNEqualsA) {
                        if (isRtl()) {
                            canvas.drawRect(
                                RectF(
                                    cx.toFloat(), (cy - mRadius).toFloat(),
                                    x.toFloat(), (cy + mRadius).toFloat()
                                ),
                                mConnectSelectedPaint
                            )
                        } else {
                            canvas.drawRect(
                                RectF(
                                    cx.toFloat(), (cy - mRadius).toFloat(),
                                    (x + mItemWidth).toFloat(), (cy + mRadius).toFloat()
                                ),
                                mConnectSelectedPaint
                            )
                        }
                    }
                }
            }

            // The chosen-colour circle is skipped only when both neighbours are finished. Those
            // days show only the unselect-coloured bar or cap, so just the two ends of a run stand
            // out.
            if (!preFinished || !nextFinished){
                canvas.drawCircle(cx.toFloat(), cy.toFloat(), mRadius.toFloat(), mCustomSchemePaint)
            }
        }
    }

    /**
     * Draws the markers for each day, then its number. Only one marker branch runs per day, and
     * finished days other than today get no marker here.
     */
    override fun onDrawText(
        canvas: Canvas, calendar: Calendar, x: Int, y: Int,
        hasScheme: Boolean, isSelected: Boolean
    ) {
        // Moves the text baseline up by the gap between the cell's vertical middle and the circle
        // centre, so the number sits in the circle. With y = 0, mTextBaseLine = 60,
        // textBaseLineOffset = 5, mItemHeight = 100 and mRadius = 40, cy = 60 - 5 - 10 = 45, while
        // the circle centre cyRound is 40.
        val cy = y + mTextBaseLine - textBaseLineOffset - (mItemHeight / 2 - mRadius)
        val cx = x + mItemWidth / 2
        val cyRound = y + mRadius

        val preFinished = isPreCalendarHasScheme(calendar) && getPreProgress(calendar) >= 1f
        val nextFinished = isNextCalendarHasScheme(calendar) && getNextProgress(calendar) >= 1f
        val dayProgress = getProgress(calendar)
        // Both flags default to false when the day has no scheme data, or when its first scheme
        // holds some other object.
        val isFutureReachGoalTime = getCalendarSchemeData(calendar)?.isFutureReachGoalTime ?: false
        val isFrozen = getCalendarSchemeData(calendar)?.isFrozen ?: false
        val isCompleted = dayProgress >= 1f

        if (calendar.isCurrentDay) {
            when {
                // Today with some progress shows a ring only while below 1. Either way a small red
                // flag or a dot goes below the circle, so today is always marked.
                dayProgress > 0 -> {
                    if(dayProgress < 1f){
                        drawProgress(canvas, dayProgress, cx, cyRound)
                    }

                    if(isFutureReachGoalTime){
                       drawTodaySmallRedFlag(canvas, cx, cyRound)
                    }else{
                        // The dot centre is one dot radius below the margin under the circle. With
                        // cyRound = 40, mRadius = 40, mDotMargin = 4 and mDotRadius = 3, it sits
                        // at 87.
                        canvas.drawCircle(cx.toFloat(), cyRound.toFloat() + mRadius + mDotMargin + mDotRadius, mDotRadius, mCustomSchemePaint)
                    }

                }
                isFutureReachGoalTime -> {
                    drawBgAlphaRedFlag(canvas, cx, cyRound)
                }
                else -> {
                    // With no progress and no flag, the dot is placed using half the measured
                    // width of the day number instead of mRadius, so it sits closer to the number.
                    canvas.drawCircle(cx.toFloat(), cyRound + mBlackTextPaint.measureText(calendar.day.toString()) / 2f + mDotMargin + mDotRadius, mDotRadius, mCustomSchemePaint)
                }
            }
        }
        else {
            when {
                // Frozen takes precedence over the faded red flag, and both are shown only for
                // days below the goal. A day that is frozen and has partial progress shows the
                // icon, not the ring.
                isFrozen && !isCompleted -> {//draw frozen icon
                    drawFrozenIcon(canvas, cx, cyRound)
                }
                isFutureReachGoalTime && !isCompleted -> {
                    drawBgAlphaRedFlag(canvas, cx, cyRound)
                }
                dayProgress > 0f && dayProgress < 1f -> {
                    drawProgress(canvas, dayProgress, cx, cyRound)
                }
            }
        }
        // Chooses the text paint. On a finished day, black text goes on the joining bar and
        // mSchemeTextPaint on the chosen-colour circle. On an unfinished day, only frozen days
        // other than today use mSchemeTextPaint.
        val drawText = if (hasScheme && isCompleted) {
            if (preFinished && nextFinished) {
                mBlackTextPaint
            } else {
                mSchemeTextPaint
            }
        } else{
            if (calendar.isCurrentDay){
                mBlackTextPaint
            }else{
                if (isFrozen){
                    mSchemeTextPaint
                }else{
                    mBlackTextPaint
                }
            }
        }

        canvas.drawText(calendar.day.toString(), cx.toFloat(), cy.toFloat(), drawText)
    }


    /**
     * Reads the previous day's progress stored in this day's own scheme data, defaulting to 0f,
     * which counts as unfinished.
     */
    private fun getPreProgress(calendar: Calendar): Float {
        val schemeData = getCalendarSchemeData(calendar)
        return schemeData?.preProgress ?: 0f
    }

    private fun getProgress(calendar: Calendar): Float {
        val schemeData = getCalendarSchemeData(calendar)
        return schemeData?.progress ?: 0f
    }

    private fun getNextProgress(calendar: Calendar): Float {
        val schemeData = getCalendarSchemeData(calendar)
        return schemeData?.nextProgress ?: 0f
    }

    /**
     * Only the first scheme's obj is used. An empty or null scheme list returns null. An object of
     * another type makes the cast throw, and the exception is logged and turned into null, so
     * drawing carries on as if there were no data.
     */
    private fun getCalendarSchemeData(calendar: Calendar): CalendarSchemeData? {
        val schemes = calendar.schemes
        if (schemes == null || schemes.isEmpty()) return null
        return try {
            val tagData = schemes[0].obj
            tagData as CalendarSchemeData
        } catch (e: Exception) {
            Log.e(StringDecoder.decode("", ""), "getCalendarSchemeData error: " + e.message)
            null
        }
    }

    private fun drawRightRoundRect(
        canvas: Canvas, mSelectedPaint: Paint, rect: RectF, radius: Float
    ) {
        val path = Path()
        // Path radii come as x and y pairs for top-left, top-right, bottom-right and bottom-left.
        // Only the two right corners are rounded here.
        val radii = floatArrayOf(
            0f, 0f, radius, radius, radius, radius,
            0f, 0f
        )
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(path, mSelectedPaint)
    }

    private fun drawLeftRoundRect(
        canvas: Canvas, mSelectedPaint: Paint, rect: RectF, radius: Float
    ) {
        val path = Path()
        // Rounds the top-left and bottom-left corners and keeps the right side square, so the
        // shape can butt against the next cell's bar.
        val radii = floatArrayOf(
            radius, radius, 0f, 0f, 0f, 0f,
            radius, radius
        )
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(path, mSelectedPaint)
    }

    /**
     * Draws a grey full track and a coloured arc over it. Both are inset by half the stroke width,
     * so the stroke stays inside mRadius. The arc starts at -90 degrees, the top, and sweeps
     * progress times 360 degrees clockwise. For example, 0.25 gives a 90 degree sweep to the
     * right-hand side.
     */
    private fun drawProgress(canvas: Canvas, progress: Float, cx: Int, cy: Int) {
        val radius = mRadius.toFloat()
        val rectFRadius = progressPaint.strokeWidth / 2f

        canvas.drawCircle(cx.toFloat(), cy.toFloat(), radius - rectFRadius, mProgressBgPaint)

        canvas.drawArc(
            cx - radius + rectFRadius, cy - radius + rectFRadius, cx + radius - rectFRadius,
            cy + radius - rectFRadius, -90f, progress * 360f, false, progressPaint
        )
    }

    /**
     * Places the icon centred on cx, frozenIconWidth wide, with its top at the circle's top edge
     * and frozenIconHeight tall. With cx = 50, cy = 40, mRadius = 40, a width of 30 and a height
     * of 50, the rect is 35, 0, 65, 50. A null bitmap draws nothing.
     */
    private fun drawFrozenIcon(canvas: Canvas, cx: Int, cy: Int) {
        val frozenDrawable =
            BitmapLoader.getBitmap(context, DrawableIds.frozenIcon)
        val iconWidth = frozenIconWidth / 2
        val iconHeight = frozenIconHeight

        frozenIconRect.set(
            (cx - iconWidth).toInt(),
            (cy - mRadius),
            (cx + iconWidth).toInt(),
            (cy + (iconHeight - mRadius)).toInt()
        )

        if (frozenDrawable != null) {
            canvas.drawBitmap(frozenDrawable, null, frozenIconRect, frozenPaint)
        }
    }

    /**
     * Draws the faded flag in a square the size of the day circle, 2 * mRadius wide, pushed down
     * by futureRedFlagYOffset. A null bitmap draws nothing.
     */
    private fun drawBgAlphaRedFlag(canvas: Canvas, cx: Int, cy: Int) {
        val clipDrawable =
            BitmapLoader.getBitmap(context, DrawableIds.redFlagBgAlpha)
        redFlagRect.set(
            (cx - mRadius).toInt(),
            (cy - mRadius + futureRedFlagYOffset).toInt(),
            (cx + mRadius).toInt(),
            (cy + mRadius +futureRedFlagYOffset).toInt()
        )

        clipDrawable?.let {
            canvas.drawBitmap(clipDrawable, null, redFlagRect, redFlagPaint)
        }
    }

    /**
     * Places a redFlagSize square whose top starts where today's dot would start, mDotMargin below
     * the circle, so the flag takes the dot's place. With cy = 40, mRadius = 40, mDotMargin = 4
     * and a size of 12, it spans 84 to 96 vertically.
     */
    private fun drawTodaySmallRedFlag(canvas: Canvas, cx: Int, cy: Int) {
        val clipDrawable = BitmapLoader.getBitmap(context, DrawableIds.smallRedFlag)

        redFlagRect.set(
            (cx - redFlagSize / 2).toInt(),
            (cy + mRadius + mDotMargin).toInt(),
            (cx + redFlagSize / 2).toInt(),
            (cy + mRadius +  mDotMargin + redFlagSize).toInt()
        )

        clipDrawable?.let {
            canvas.drawBitmap(clipDrawable, null, redFlagRect, redFlagPaint)
        }
    }

}
