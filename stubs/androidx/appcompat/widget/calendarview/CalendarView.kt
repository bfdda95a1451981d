package androidx.appcompat.widget.calendarview

/*
 * Stand-in for the month calendar widget the streak calendar is built on (its library is not served
 * by Maven Central): a month grid that pages month by month within a range, draws each day through
 * a month view subclass named by the layout's month_view attribute, marks days that carry schemes
 * and reports taps on days. Own code; only the members the app calls.
 */

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import java.io.Serializable
import java.util.Locale

/** One day of the grid; [schemes] are the marks the app puts on it. */
class Calendar : Serializable {
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    var isCurrentMonth: Boolean = false
    var isCurrentDay: Boolean = false
    var schemes: MutableList<Scheme>? = null

    /** Whether the day carries a mark. */
    fun hasScheme(): Boolean = !schemes.isNullOrEmpty()

    fun addScheme(scheme: Scheme) {
        (schemes ?: mutableListOf<Scheme>().also { schemes = it }).add(scheme)
    }

    /** Midnight of the day, local time. */
    val timeInMillis: Long
        get() = java.util.Calendar.getInstance().apply {
            clear()
            set(year, month - 1, day)
        }.timeInMillis

    override fun equals(other: Any?): Boolean =
        other is Calendar && other.year == year && other.month == month && other.day == day

    override fun hashCode(): Int = (year * 100 + month) * 100 + day

    /** yyyyMMdd: the key of the scheme map. */
    override fun toString(): String = String.format(Locale.US, "%04d%02d%02d", year, month, day)

    /** A mark on a day, holding the app's data for it. */
    class Scheme : Serializable {
        var obj: Any? = null
    }
}

object CalendarUtil {
    /** The number of days of [month] (1-12) in [year]. */
    fun getMonthDaysCount(year: Int, month: Int): Int =
        java.util.Calendar.getInstance().apply {
            clear()
            set(year, month - 1, 1)
        }.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)
}

/**
 * The grid of one month: [items] holds the cells row by row (days of the neighbouring months fill
 * the first and last row and are not drawn). A tap on a day of the month selects it and is
 * reported to the calendar.
 */
abstract class BaseMonthView(context: Context) : View(context), View.OnClickListener {
    internal var calendarView: CalendarView? = null
    internal var items: List<Calendar> = emptyList()
    internal var selectedItem: Int = -1
    private var touchX = 0f
    private var touchY = 0f

    protected var mItemWidth = 0
    protected var mItemHeight = 0
    protected var mTextBaseLine = 0f
    protected val mSchemeTextPaint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        color = Color.WHITE
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
    }

    /** Called once the view is set up, before it draws: the place for a subclass to prepare its paints. */
    protected open fun onPreviewHook() {}

    internal fun setup(view: CalendarView, days: List<Calendar>, selected: Calendar?) {
        calendarView = view
        items = days
        selectedItem = if (selected == null) -1 else days.indexOfFirst { it == selected && it.isCurrentMonth }
        mItemHeight = view.itemHeight
        onPreviewHook()
        requestLayout()
        invalidate()
    }

    fun getItemWidth(): Int = mItemWidth

    fun getItemHeight(): Int = mItemHeight

    /** The cell index of [calendar] in this month, or -1 when it is not a day of it. */
    fun getSelectedIndex(calendar: Calendar): Int = items.indexOfFirst { it == calendar && it.isCurrentMonth }

    protected fun isRtl(): Boolean = layoutDirection == LAYOUT_DIRECTION_RTL

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val rows = (items.size + 6) / 7
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * mItemHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        mItemWidth = (w - paddingLeft - paddingRight) / 7
        val metrics = mSchemeTextPaint.fontMetrics
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2f
    }

    override fun onDraw(canvas: Canvas) {
        items.forEachIndexed { index, calendar ->
            if (!calendar.isCurrentMonth) return@forEachIndexed
            val column = index % 7
            val x = if (isRtl()) width - paddingRight - mItemWidth * (column + 1) else paddingLeft + column * mItemWidth
            drawDay(canvas, calendar, x, index / 7 * mItemHeight, index)
        }
    }

    internal abstract fun drawDay(canvas: Canvas, calendar: Calendar, x: Int, y: Int, index: Int)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchX = event.x
            touchY = event.y
        }
        return super.onTouchEvent(event)
    }

    override fun onClick(v: View) {
        if (mItemWidth <= 0 || mItemHeight <= 0) return
        var column = ((touchX - paddingLeft) / mItemWidth).toInt().coerceIn(0, 6)
        if (isRtl()) column = 6 - column
        val index = (touchY / mItemHeight).toInt() * 7 + column
        val calendar = items.getOrNull(index) ?: return
        if (!calendar.isCurrentMonth) return
        selectedItem = index
        invalidate()
        calendarView?.onDaySelected(calendar)
    }
}

/** A month view that draws each day in three passes: the selection, the scheme and the text. */
abstract class MultiMonthView(context: Context) : BaseMonthView(context) {

    /** Whether the day before [calendar], in this month, carries a scheme. */
    protected fun isPreCalendarHasScheme(calendar: Calendar): Boolean {
        val index = items.indexOf(calendar)
        return index > 0 && items[index - 1].isCurrentMonth && items[index - 1].hasScheme()
    }

    /** Whether the day after [calendar], in this month, carries a scheme. */
    protected fun isNextCalendarHasScheme(calendar: Calendar): Boolean {
        val index = items.indexOf(calendar)
        return index >= 0 && index < items.size - 1 && items[index + 1].isCurrentMonth && items[index + 1].hasScheme()
    }

    /** Draws the selected day; true lets the scheme be drawn over it as well. */
    protected abstract fun onDrawSelected(
        canvas: Canvas, calendar: Calendar, x: Int, y: Int,
        hasScheme: Boolean, isSelectedPre: Boolean, isSelectedNext: Boolean
    ): Boolean

    protected abstract fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int, isSelected: Boolean)

    protected abstract fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean)

    override fun drawDay(canvas: Canvas, calendar: Calendar, x: Int, y: Int, index: Int) {
        val hasScheme = calendar.hasScheme()
        val isSelected = index == selectedItem
        var drawScheme = !isSelected
        if (isSelected) drawScheme = onDrawSelected(canvas, calendar, x, y, hasScheme, false, false)
        if (hasScheme && drawScheme) onDrawScheme(canvas, calendar, x, y, isSelected)
        onDrawText(canvas, calendar, x, y, hasScheme, isSelected)
    }
}

/** Holds the month view of the month shown; [currentItem] counts the months from the start of the range. */
class MonthViewPager(context: Context) : FrameLayout(context) {
    var currentItem: Int = 0
        internal set
}

/**
 * The month calendar: a row of week day names over the grid of one month, paged with
 * [scrollToNext] and [scrollToPre] within the range of [setRange]. The month view class is given by
 * the layout's month_view attribute.
 */
open class CalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /** Reports taps on days (the calendar selects days one by one). */
    interface OnCalendarMultiSelectListener {
        fun onCalendarMultiSelectOutOfRange(calendar: Calendar?)
        fun onMultiSelectOutOfSize(calendar: Calendar?, maxSize: Int)
        fun onCalendarMultiSelect(calendar: Calendar?, curSize: Int, maxSize: Int)
    }

    fun interface OnMonthChangeListener {
        fun onMonthChange(year: Int, month: Int)
    }

    private val monthViewClass: String? = attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "month_view")
    private val weekBar = LinearLayout(context)
    private val monthViewPager = MonthViewPager(context)
    internal val itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, resources.displayMetrics).toInt()
    private var schemes: Map<String, Calendar> = emptyMap()
    private var selected: Calendar? = null
    private var multiSelectListener: OnCalendarMultiSelectListener? = null
    private var monthChangeListener: OnMonthChangeListener? = null
    private var minYear = 1971
    private var minMonth = 1
    private var maxYear = 2055
    private var maxMonth = 12
    // The month on screen, as year * 12 + month - 1 (-1 before the first one is shown)
    private var shownMonth = -1

    init {
        orientation = VERTICAL
        val weekDays = java.text.DateFormatSymbols.getInstance().shortWeekdays
        for (day in 1..7) {
            weekBar.addView(TextView(context).apply {
                text = weekDays[day]
                gravity = Gravity.CENTER
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(weekBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(monthViewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        showMonth(0)
    }

    fun getMonthViewPager(): MonthViewPager = monthViewPager

    fun setWeekTypeface(typeface: Typeface?) {
        for (i in 0 until weekBar.childCount) (weekBar.getChildAt(i) as TextView).typeface = typeface
    }

    fun setOnCalendarMultiSelectListener(listener: OnCalendarMultiSelectListener?) {
        multiSelectListener = listener
    }

    fun setOnMonthChangeListener(listener: OnMonthChangeListener?) {
        monthChangeListener = listener
    }

    /** The marks of the days, keyed by the day's yyyyMMdd. */
    fun setSchemeDate(schemeDate: Map<String, Calendar>) {
        schemes = schemeDate
        showMonth(monthViewPager.currentItem)
    }

    /** The months the calendar pages through (the days are not used to bound it). */
    fun setRange(minYear: Int, minMonth: Int, minDay: Int, maxYear: Int, maxMonth: Int, maxDay: Int) {
        if (minYear * 12 + minMonth <= maxYear * 12 + maxMonth) {
            this.minYear = minYear; this.minMonth = minMonth; this.maxYear = maxYear; this.maxMonth = maxMonth
        } else {
            this.minYear = maxYear; this.minMonth = maxMonth; this.maxYear = minYear; this.maxMonth = minMonth
        }
        showMonth(monthViewPager.currentItem.coerceIn(0, monthCount() - 1))
    }

    fun scrollToNext(smoothScroll: Boolean) {
        if (monthViewPager.currentItem < monthCount() - 1) showMonth(monthViewPager.currentItem + 1)
    }

    fun scrollToPre(smoothScroll: Boolean) {
        if (monthViewPager.currentItem > 0) showMonth(monthViewPager.currentItem - 1)
    }

    /** Shows today's month (within the range). */
    fun scrollToCurrent() {
        val today = java.util.Calendar.getInstance()
        scrollToCalendar(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1, today.get(java.util.Calendar.DAY_OF_MONTH))
    }

    /** Shows the month of the day and selects the day. */
    fun scrollToCalendar(year: Int, month: Int, day: Int) {
        selected = Calendar().also { it.year = year; it.month = month; it.day = day }
        showMonth((year * 12 + month - (minYear * 12 + minMonth)).coerceIn(0, monthCount() - 1))
    }

    internal fun onDaySelected(calendar: Calendar) {
        selected = calendar
        multiSelectListener?.onCalendarMultiSelect(calendar, 1, Int.MAX_VALUE)
    }

    private fun monthCount(): Int = maxYear * 12 + maxMonth - (minYear * 12 + minMonth) + 1

    private fun showMonth(item: Int) {
        monthViewPager.currentItem = item
        val total = minYear * 12 + (minMonth - 1) + item
        val year = total / 12
        val month = total % 12 + 1
        val changed = total != shownMonth
        shownMonth = total
        val view = (monthViewPager.getChildAt(0) as? BaseMonthView) ?: createMonthView().also {
            monthViewPager.addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }
        view.tag = item
        view.setup(this, monthDays(year, month), selected)
        if (changed) monthChangeListener?.onMonthChange(year, month)
    }

    private fun createMonthView(): BaseMonthView {
        val name = monthViewClass ?: throw IllegalStateException("month_view is not set")
        return Class.forName(name).getConstructor(Context::class.java).newInstance(context) as BaseMonthView
    }

    // The cells of the month, week rows from Sunday, with the marks of the scheme map.
    private fun monthDays(year: Int, month: Int): List<Calendar> {
        val first = java.util.Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }
        val lead = first.get(java.util.Calendar.DAY_OF_WEEK) - 1
        val count = CalendarUtil.getMonthDaysCount(year, month)
        val cells = ((lead + count + 6) / 7) * 7
        val today = java.util.Calendar.getInstance()
        val cursor = (first.clone() as java.util.Calendar).apply { add(java.util.Calendar.DAY_OF_MONTH, -lead) }
        return List(cells) {
            Calendar().apply {
                this.year = cursor.get(java.util.Calendar.YEAR)
                this.month = cursor.get(java.util.Calendar.MONTH) + 1
                this.day = cursor.get(java.util.Calendar.DAY_OF_MONTH)
                isCurrentMonth = this.month == month
                isCurrentDay = this.year == today.get(java.util.Calendar.YEAR) &&
                    this.month == today.get(java.util.Calendar.MONTH) + 1 &&
                    this.day == today.get(java.util.Calendar.DAY_OF_MONTH)
                schemes = this@CalendarView.schemes[toString()]?.schemes
                cursor.add(java.util.Calendar.DAY_OF_MONTH, 1)
            }
        }
    }
}
