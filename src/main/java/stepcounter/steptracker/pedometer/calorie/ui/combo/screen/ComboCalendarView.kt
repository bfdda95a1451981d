/*
 * ConstraintLayout that inflates a calendar layout and shows per-day progress from a list of
 * ComboChartData as one scheme per calendar day. setChartList is the entry point: it builds the
 * schemes, which also records selectedDay and regroups days by month into schemeMap, limits the
 * range from the first entry's month to the later of the last entry and now, toggles navigation
 * and reports stats. Month changes retitle the header, re-toggle navigation and recompute stats
 * from schemeMap, so stats are only meaningful after setChartList. Results leave through
 * OnCalendarChangeListener: a DatePosition when a flagged day is tapped or refreshSelectedDay
 * runs, and completed/frozen counts per month.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import androidx.appcompat.widget.calendarview.Calendar
import androidx.appcompat.widget.calendarview.CalendarUtil
import androidx.appcompat.widget.calendarview.CalendarView
import androidx.constraintlayout.widget.ConstraintLayout
import calendar.CalendarUtils
import app.ui.binding.WorkoutCalendarBinding
import calendar.CalendarDateUtils
import app.events.ActionLogger
import app.font.TypefaceProvider
import app.state2.CalendarSchemeData
import app.state2.CalendarSelectedMonthData
import app.state2.ComboChartData
import app.steps.DateUtils
import app.attrs.StringDecoder

class ComboCalendarView constructor(
    context: Context, attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    /**
     * Inflated once in init; every other member reaches the calendar and buttons through it.
     */
    private val binding: WorkoutCalendarBinding
    /**
     * Receiver of day positions and month stats; while null, every result is dropped, since all
     * calls go through ?.
     */
    var onCalendarChangeListener: OnCalendarChangeListener? = null
    /**
     * Set by buildSchemeMap to the last entry flagged isFutureReachGoalTime; null until then,
     * which makes refreshSelectedDay do nothing, and it keeps its old value if a later list has no
     * flagged entry.
     */
    private var selectedDay: Calendar? = null
    /**
     * Month-grouped days from the latest setChartList, read only by computeDayStats.
     */
    private var schemeMap: Map<Int, List<Calendar>> = emptyMap()

    init {
        val inflater = LayoutInflater.from(context)
        // attachToRoot true makes the inflated views children of this layout, so no addView
        // follows.
        binding = WorkoutCalendarBinding.inflate(inflater, this, true)

        val now = System.currentTimeMillis()
        // The title starts at the current month and year; onMonthChanged rewrites it on every page
        // change.
        binding.previousButton.text = CalendarUtils.monthName(CalendarDateUtils.getMonth(now), false) + " " + CalendarDateUtils.getYear(now)
        // nextButton pages the calendar forward and monthText pages it back, while previousButton
        // only carries the title text.
        binding.nextButton.setOnClickListener {
            binding.calendar.scrollToNext(true)
        }

        binding.monthText.setOnClickListener {
            binding.calendar.scrollToPre(true)
        }

        binding.calendar.setClickable(false)
        binding.calendar.setWeekTypeface(TypefaceProvider.getTypeface(context))

        // Taps arrive through the multi-select listener; the out-of-range and out-of-size
        // callbacks deliberately do nothing.
        binding.calendar.setOnCalendarMultiSelectListener(object : CalendarView.OnCalendarMultiSelectListener {
            override fun onCalendarMultiSelectOutOfRange(calendar: Calendar?) {
            }

            override fun onMultiSelectOutOfSize(calendar: Calendar?, limit: Int) {
            }

            override fun onCalendarMultiSelect(calendar: Calendar?, selectedCount: Int, limit: Int) {
                // Logged for every select callback, before the null check on calendar.
                ActionLogger.logEvent(context, StringDecoder.decode("", ""))
                calendar ?: return
                // Any exception while reading the scheme or locating the day is swallowed, so a
                // failing tap simply produces no callback.
                try {
                    val data = extractSchemeData(calendar)
                    // Only days whose scheme data reports isFutureReachGoalTime() true go on; a
                    // day without schemes gives null, and null != true also returns.
                    if (data?.isFutureReachGoalTime() != true) {
                        return
                    }
                    // A null position ends the handler without notifying.
                    val position = binding.calendar.findDatePosition(calendar, false) ?: return
                    onCalendarChangeListener?.onDaySelected(position)
                } catch (_: Exception) {
                }
            }
        })
    }

    /**
     * Re-centres the calendar on selectedDay and then reports its on-screen position to the
     * listener.
     */
    fun refreshSelectedDay() {
        try {
            val sel = selectedDay ?: return
            binding.calendar.scrollToCalendar(sel.year, sel.month, sel.day)
            // post defers the position lookup until work already queued on the view has run, so it
            // follows the scroll request.
            binding.calendar.post { notifySelectedDay(sel) }
        } catch (_: Exception) {
        }
    }

    fun setChartList(chartList: List<ComboChartData>) {
        val nowMs = System.currentTimeMillis()
        // first() is used as the earliest and last() as the latest time below, so the list must
        // arrive sorted by ascending time.
        val timestamps = chartList.map { it.time }
        val schemeData = buildSchemeMap(chartList)
        // Must run before computeDayStats at the end of this method, because it refills schemeMap
        // and selectedDay.
        binding.calendar.setSchemeDate(schemeData)

        // Range end is the later of the last entry and now, so the current month is always
        // reachable; with an empty list it is simply now.
        val maxTimestamp = if (timestamps.isEmpty()) nowMs else maxOf(timestamps.last(), nowMs)
        // The lambda captures this call's timestamps and maxTimestamp; the next setChartList
        // replaces it.
        binding.calendar.setOnMonthChangeListener { year, month ->
            onMonthChanged(year, month, timestamps, maxTimestamp)
        }

        val nowYear = CalendarDateUtils.getYear(nowMs)
        val nowMonth = CalendarDateUtils.getMonth(nowMs)
        val initialYear: Int
        val initialMonth: Int
        val closeYear: Int
        val closeMonth: Int

        // Multi-month case: only when the first entry lies before the start of maxTimestamp's
        // month; entries all inside that final month, or none at all, take the else branch.
        if (timestamps.isNotEmpty() && timestamps.first() < CalendarDateUtils.startOfMonth(maxTimestamp)) {
            // Back control hidden when the month shown first, the current one, is already the
            // first entry's month.
            if (nowYear == CalendarDateUtils.getYear(timestamps.first()) && nowMonth == CalendarDateUtils.getMonth(timestamps.first())) {
                binding.monthText.visibility = INVISIBLE
            } else {
                binding.monthText.visibility = VISIBLE
            }

            // Forward control hidden when the current month is already the range's last month.
            if (nowYear == CalendarDateUtils.getYear(maxTimestamp) && nowMonth == CalendarDateUtils.getMonth(maxTimestamp)) {
                binding.nextButton.visibility = INVISIBLE
            } else {
                binding.nextButton.visibility = VISIBLE
            }

            initialYear = CalendarDateUtils.getYear(timestamps.first())
            initialMonth = CalendarDateUtils.getMonth(timestamps.first())
            closeYear = CalendarDateUtils.getYear(maxTimestamp)
            closeMonth = CalendarDateUtils.getMonth(maxTimestamp)
        } else {
            // Single-month range: there is nowhere to page, so both controls are hidden and start
            // and end are maxTimestamp's month.
            binding.nextButton.visibility = INVISIBLE
            binding.monthText.visibility = INVISIBLE

            initialYear = CalendarDateUtils.getYear(maxTimestamp)
            initialMonth = CalendarDateUtils.getMonth(maxTimestamp)
            closeYear = CalendarDateUtils.getYear(maxTimestamp)
            closeMonth = CalendarDateUtils.getMonth(maxTimestamp)
        }

        // Day count of the closing month, passed in the end-day slot that mirrors the start day 1
        // in setRange.
        val weekStart = CalendarUtil.getMonthDaysCount(closeYear, closeMonth)
        binding.calendar.setRange(initialYear, initialMonth, 1, closeYear, closeMonth, weekStart)
        binding.calendar.scrollToCurrent()

        // Stats are sent for the real current month, whatever month the range starts at; null from
        // computeDayStats skips the callback.
        val stats = computeDayStats(nowYear, nowMonth)
        if (stats != null) {
            onCalendarChangeListener?.onStatsChanged(stats)
        }
    }

    /**
     * Called on each calendar month change with the timestamps and maxTimestamp captured by
     * setChartList; it retitles, re-toggles navigation and reports that month's stats.
     */
    private fun onMonthChanged(year: Int, month: Int, timestamps: List<Long>, maxTimestamp: Long) {
        val title = CalendarUtils.monthName(month, false) + " " + year
        binding.previousButton.text = title

        // With no entries only the title changes; both controls keep the hidden state setChartList
        // gave them, and no stats are sent.
        if (timestamps.isEmpty()) {
            return
        }

        if (year == CalendarDateUtils.getYear(timestamps.first()) && month == CalendarDateUtils.getMonth(timestamps.first())) {
            binding.monthText.visibility = INVISIBLE
        } else {
            binding.monthText.visibility = VISIBLE
        }

        if (year == CalendarDateUtils.getYear(maxTimestamp) && month == CalendarDateUtils.getMonth(maxTimestamp)) {
            binding.nextButton.visibility = INVISIBLE
        } else {
            binding.nextButton.visibility = VISIBLE
        }

        val stats = computeDayStats(year, month)
        if (stats != null) {
            onCalendarChangeListener?.onStatsChanged(stats)
        }
    }

    /**
     * Returns null when the day has no schemes or the first scheme's obj is not
     * CalendarSchemeData; a failed cast is logged, not thrown.
     */
    private fun extractSchemeData(calendar: Calendar): CalendarSchemeData? {
        val schemes = calendar.schemes
        if (schemes.isNullOrEmpty()) {
            return null
        }
        return try {
            // Only index 0 is read, matching createCalendarDay, which adds exactly one scheme per
            // day.
            val rawScheme = schemes[0]
            rawScheme.obj as CalendarSchemeData
        } catch (error: Exception) {
            Log.e(StringDecoder.decode("", ""), "getCalendarSchemeData error: " + error.message)
            null
        }
    }

    /**
     * Builds a library Calendar for one day carrying a single scheme whose obj holds the progress
     * data; callers must pass the next-day progress before the previous-day one.
     */
    private fun createCalendarDay(
        year: Int,
        month: Int,
        day: Int,
        displayProgress: Float,
        nextProgress: Float,
        prevProgress: Float,
        isFrozen: Boolean,
        isReached: Boolean,
    ): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day

        val schemeData = CalendarSchemeData(displayProgress, nextProgress, prevProgress, isFrozen, isReached)

        val scheme = Calendar.Scheme()
        scheme.obj = schemeData
        calendar.addScheme(scheme)
        return calendar
    }

    /**
     * Turns the chart list into calendar days keyed by Calendar.toString(), giving each day its
     * own and its neighbours' progress; as side effects it sets selectedDay and replaces
     * schemeMap.
     */
    private fun buildSchemeMap(list: List<ComboChartData>): HashMap<String, Calendar> {
        val map = HashMap<String, Calendar>()
        val years = ArrayList<Calendar>()
        val todayStr = DateUtils.todayKey()

        for (index in list.indices) {
            val current = list[index]
            val time = current.time
            val dateStr = current.date
            val isToday = current.isFutureReachGoalTime
            val currentProgress = current.progress

            // Neighbours come from list order, not from dates, so entries separated by a gap still
            // count as adjacent; the first and last entries get 0 for the missing side.
            val prevProgress = if (index > 0) list[index - 1].progress else 0f
            val nextProgress = if (index < list.size - 1) list[index + 1].progress else 0f

            // Progress between 0.96 and 1 is capped at 0.96
            val adjustedPrev = if (prevProgress > 0.96f && prevProgress < 1.0f) 0.96f else prevProgress
            // For example 0.98 becomes 0.96, while 0.95, exactly 1.0 and anything above 1 pass
            // unchanged.
            val adjustedNext = if (nextProgress > 0.96f && nextProgress < 1.0f) 0.96f else nextProgress
            val adjustedCurrent = if (currentProgress > 0.96f && currentProgress < 1.0f) 0.96f else currentProgress

            // Order is current, next, prev, matching displayProgress, nextProgress, prevProgress;
            // the entry's isFutureReachGoalTime fills isReached.
            val calendarDay = createCalendarDay(current.year, current.month, current.day, adjustedCurrent, adjustedNext, adjustedPrev, current.isFrozen, isToday)

            // If several entries are flagged, the last one in the list wins.
            if (current.isFutureReachGoalTime) {
                selectedDay = calendarDay
            }

            // Entries whose toString() match overwrite earlier ones in map, while the years list
            // keeps every entry.
            map[calendarDay.toString()] = calendarDay
            years.add(calendarDay)
        }

        // Days grouped by year * 100 + month
        val grouped = LinkedHashMap<Int, MutableList<Calendar>>()
        for (day in years) {
            val key = day.year * 100 + day.month
            grouped.getOrPut(key) { ArrayList() }.add(day)
        }
        // Replaced wholesale, so computeDayStats only ever sees the latest list's days.
        schemeMap = grouped

        return map
    }

    /**
     * A null position from findDatePosition sends nothing.
     */
    private fun notifySelectedDay(sel: Calendar) {
        val position = binding.calendar.findDatePosition(sel, true) ?: return
        onCalendarChangeListener?.onDaySelected(position)
    }

    /**
     * Counts, for one month in schemeMap, the days up to today that are frozen and those that
     * reached full progress; any exception yields null instead.
     */
    private fun computeDayStats(year: Int, month: Int): CalendarSelectedMonthData? {
        return try {
            // totalDays covers the whole month, while the counts below only include days up to
            // today.
            val totalDays = getDaysInMonth(year, month)
            val todayDate = CalendarDateUtils.startOfDay(System.currentTimeMillis())
            val monthKey = year * 100 + month
            val monthEntries = schemeMap[monthKey]
                ?.filter { CalendarDateUtils.startOfDay(it.timeInMillis) <= todayDate }

            var completedCount = 0
            var frozenCount = 0

            // A month missing from schemeMap leaves both counts at 0 rather than failing.
            monthEntries?.forEach { item ->
                val data = extractSchemeData(item) ?: return@forEach
                // Frozen and completed are checked independently, so one day can add to both
                // counts.
                if (data.isFrozen()) {
                    frozenCount++
                }
                // The threshold is inclusive: a progress of exactly 1.0 counts as completed.
                if (data.getProgress() >= 1.0f) {
                    completedCount++
                }
            }

            // Argument order is completed, frozen, total days, year, month.
            CalendarSelectedMonthData(completedCount, frozenCount, totalDays, year, month)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * All output of the view passes through these two callbacks; nothing else is exposed to the
     * host.
     */
    interface OnCalendarChangeListener {
        fun onDaySelected(position: DatePosition)
        fun onStatsChanged(statsData: CalendarSelectedMonthData)
    }
}
