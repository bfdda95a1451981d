/*
 * Turns the stored per-day step records into chart pages and home-screen summaries. loadChart
 * reads every record once and keeps one record per date. From that list it builds three page
 * lists: single days over roughly the last three months, and weeks and months over roughly the
 * last six months. loadSummary builds day, week and month totals, each with a comparison to the
 * span before it. Pages pad missing days with zero or default entries, turn records into bars with
 * toEntries, size the y axis with computeAxisMax and label both axes. Kind codes pick the metric
 * (0 steps, 1 calories, 2 time, 3 distance), mode codes pick the period (0 day, 1 week, 2 month),
 * and week bounds come from startOfWeek.
 */
package app.main

import app.math.NumberRounder
import app.attrs.ArrayRes
import app.core3.AppContext
import app.events2.daysInMonth
import app.events2.formatDateOnly
import app.events2.formatSeconds
import app.events2.secondsToMinutesCeil
import app.layout.StepChartBarData
import app.layout.StepChartData
import app.layout.StepChartXAxisData
import app.layout.StepChartYAxisData
import app.protocol.DaySteps
import app.share.StepDataRepository
import app.steps.DateUtils
import app.steps.StepStats
import app.steps.StepUtils
import app.steps.TimeFormatter
import calendar.CalendarDateUtils
import java.util.Calendar
import java.util.HashMap
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Loads step/calorie/distance data into chart models.
 */
object WeatherChartLoader {

    /**
     * Maps each record to one bar in input order. The bar's time is the start of the record's day
     * and its value is the metric picked by kind. Its third field is always the day's active
     * seconds in milliseconds, whatever the kind. Any kind outside 1..3 falls back to steps.
     */
    private fun toEntries(records: List<DaySteps>, kind: Int, metric: Boolean): List<StepChartBarData> {
        return records.map { day ->
            var value: Number = when (kind) {
                1 -> day.calories
                2 -> day.seconds
                3 -> day.distance
                else -> day.steps
            }
            if (kind == 2) {
                // Time values go through secondsToMinutesCeil, so the bar value leaves seconds
                // while the bar's third field stays in milliseconds. Distance is converted only
                // when metric is false; every other kind keeps stored units.
                value = value.toLong().secondsToMinutesCeil()
            } else if (kind == 3 && !metric) {
                value = StepStats.kmToMiles(value.toFloat()).toDouble()
            }
            StepChartBarData(
                CalendarDateUtils.startOfDay(DateUtils.toCalendar(day.date).timeInMillis),
                value.toDouble(),
                day.seconds * 1000L
            )
        }
    }

    /**
     * Keeps records whose date key lies in from..to, both ends inclusive, before mapping. The
     * bounds must be date keys in the same form as DaySteps.date.
     */
    private fun entriesInRange(records: List<DaySteps>, kind: Int, from: Long, to: Long, metric: Boolean): List<StepChartBarData> {
        val filtered = records.filter { day -> day.date in from..to }
        return toEntries(filtered, kind, metric)
    }

    /**
     * Rounds value up to the next multiple of step and never returns less than step. Example:
     * 13333 with step 400 has remainder 133, so it becomes (33 + 1) * 400 = 13600. An exact
     * multiple such as 800 stays 800, and 0 or any negative value returns 400.
     */
    private fun roundUpStep(value: Int, step: Int): Int {
        var result = value
        if (result % step > 0) {
            result = (result / step + 1) * step
        }
        return if (result > 0) result else step
    }

    /**
     * Builds one PageOtherData for the period picked by mode. Mode 0 fills the today fields from
     * today's record and totals the current week, mode 1 totals the current week, and mode 2
     * totals the current calendar month. Only modes 1 and 2 set weekStart and weekEnd, so mode 0
     * passes them on as 0.
     */
    private suspend fun computeSummary(records: List<DaySteps>, mode: Int, metric: Boolean): PageOtherData {
        var todaySteps = 0
        var todayCalories = 0f
        var todayTimeMs = 0L
        var todayDistance = 0f
        var weekStart = 0L
        var weekEnd = 0L
        var rangeFrom = 0L
        var rangeTo = 0L
        // Unknown modes produce an empty summary without totals
        var hasRange = true

        when (mode) {
            0 -> {
                val todayKey = DateUtils.todayKey()
                // If several records share today's key, only the first is used. With no such
                // record the today fields stay zero.
                val today = records.firstOrNull { it.date == todayKey }
                if (today != null) {
                    todaySteps = today.steps
                    todayCalories = today.calories.toFloat()
                    todayTimeMs = today.seconds * 1000L
                    todayDistance = today.distance.toFloat()
                }
                // Mode 0 also totals the whole current week, so a day summary carries week totals
                // beside today's values.
                val currentWeekStart = startOfWeek(System.currentTimeMillis())
                rangeFrom = DateUtils.toDateKeyFromMillis(currentWeekStart)
                rangeTo = DateUtils.toDateKeyFromMillis(endOfWeek(currentWeekStart))
            }
            1 -> {
                weekStart = startOfWeek(System.currentTimeMillis())
                weekEnd = endOfWeek(weekStart)
                rangeFrom = DateUtils.toDateKeyFromMillis(weekStart)
                rangeTo = DateUtils.toDateKeyFromMillis(weekEnd)
            }
            2 -> {
                val now = System.currentTimeMillis()
                // In this mode the weekStart and weekEnd variables hold the current month's bounds
                // from CalendarDateUtils.
                weekStart = CalendarDateUtils.startOfMonth(now)
                weekEnd = CalendarDateUtils.endOfMonth(now)
                rangeFrom = DateUtils.toDateKeyFromMillis(weekStart)
                rangeTo = DateUtils.toDateKeyFromMillis(weekEnd)
            }
            else -> hasRange = false
        }

        var totalSteps = 0
        var totalCalories = 0f
        var totalTimeMs = 0L
        var totalDistance = 0f
        var activeDays = 0

        // Totals cover every record whose key falls in the inclusive range. A day counts as active
        // only with at least one step, so a record with calories or time but zero steps adds to
        // the totals without raising activeDays.
        if (hasRange) {
            for (day in records) {
                if (day.date in rangeFrom..rangeTo) {
                    totalSteps += day.steps
                    totalCalories += day.calories.toFloat()
                    totalTimeMs += day.seconds * 1000L
                    totalDistance += day.distance.toFloat()
                    if (day.steps > 0) activeDays++
                }
            }
        }

        // Distance is summed in stored units and converted once here, rather than record by
        // record.
        if (!metric) {
            todayDistance = StepStats.kmToMiles(todayDistance)
            totalDistance = StepStats.kmToMiles(totalDistance)
        }

        // The last two arguments are the period bounds turned into date keys, beside the same
        // bounds in milliseconds.
        return PageOtherData(
            todaySteps,
            todayCalories,
            todayTimeMs,
            todayDistance,
            totalSteps,
            totalCalories,
            totalTimeMs,
            totalDistance,
            weekStart,
            weekEnd,
            activeDays,
            DateUtils.toDateKeyFromMillis(weekStart),
            DateUtils.toDateKeyFromMillis(weekEnd)
        )
    }

    /**
     * Picks the y-axis top from the largest bar value. With no positive data, or data below the
     * default, the top is the default plus a third (times 1.3333334); otherwise it is the ceiling
     * of the largest value. Both are then rounded up to a multiple of step. Example with default
     * 10000 and step 400: max 8000 gives 13600, max 15210 gives 15600, and a max of exactly 10000
     * takes the second branch and gives 10000.
     */
    private fun axisMax(maxValue: Double?, defaultValue: Float, step: Int): Int {
        return if (maxValue == null || maxValue <= 0.0) {
            roundUpStep((defaultValue * 1.3333334f).roundToInt(), step)
        } else if (maxValue >= defaultValue) {
            roundUpStep(ceil(maxValue).roundToInt(), step)
        } else {
            roundUpStep((defaultValue * 1.3333334f).roundToInt(), step)
        }
    }

    /**
     * Uses a fixed step per kind: 40 for calories, 100 for time, 4 for distance, and 400 for steps
     * or any other kind. Callers pass their midnightNow argument here as metric. When that flag is
     * false, calories, time and distance ignore their defaults and round the largest value up,
     * falling back to 200, 100 and 4 when there is no positive value. Steps always go through
     * axisMax.
     */
    private fun computeAxisMax(
        values: List<StepChartBarData>,
        defaultSteps: Int,
        defaultTime: Int,
        defaultDistance: Float,
        defaultCalories: Int,
        kind: Int,
        metric: Boolean
    ): Int {
        // An empty list gives null, which axisMax and the branches below treat as no data.
        val maxValue = values.maxByOrNull { it.value }?.value

        return when (kind) {
            1 -> if (metric) axisMax(maxValue, defaultCalories.toFloat(), 40)
                 else if (maxValue != null && maxValue > 0.0) roundUpStep(ceil(maxValue).roundToInt(), 40) else 200
            2 -> if (metric) axisMax(maxValue, defaultTime.toFloat(), 100)
                 else if (maxValue != null && maxValue > 0.0) roundUpStep(ceil(maxValue).roundToInt(), 100) else 100
            3 -> if (metric) axisMax(maxValue, defaultDistance, 4)
                 else if (maxValue != null && maxValue > 0.0) roundUpStep(ceil(maxValue).roundToInt(), 4) else 4
            else -> axisMax(maxValue, defaultSteps.toFloat(), 400)
        }
    }

    /**
     * The third argument receives the caller's mode code. Mode 2 labels the first bar with its
     * date and every seventh bar with its 1-based position, leaving the rest blank, so a 31-bar
     * month shows labels at 1, 7, 14, 21 and 28. Other modes label every bar with its weekday
     * name.
     */
    private fun buildLabels(entries: List<StepChartBarData>, now: Long, kind: Int): List<StepChartXAxisData> {
        val weekdays = AppContext.appContext.resources.getStringArray(ArrayRes.weekdayNames)
        val labels = ArrayList<StepChartXAxisData>(entries.size)
        for ((i, entry) in entries.withIndex()) {
            val position = i + 1
            val label = if (kind == 2) {
                if (position == 1) StepChartXAxisData(formatDateOnly(entry.time, AppContext.appContext, true))
                else if (position % 7 == 0) StepChartXAxisData(position.toString()) else StepChartXAxisData("")
            } else {
                // dayOfWeek is used as 1-based, so subtracting one indexes the weekday name array.
                // The highlight flag compares weekdays only, not full dates, so it marks the bar
                // whose weekday matches now.
                StepChartXAxisData(weekdays[CalendarDateUtils.dayOfWeek(entry.time) - 1], CalendarDateUtils.dayOfWeek(entry.time) == CalendarDateUtils.dayOfWeek(now))
            }
            labels.add(label)
        }
        return labels
    }

    /**
     * Produces five y-axis labels from the top down, minValue + 4·step to minValue, where step is
     * a quarter of the range. Example: min 0 and max 13600 give 13600, 10200, 6800, 3400 and 0.
     * The first four are shown in thousands with one decimal and a k suffix. Only values strictly
     * above 1000 get that form, so 1000 prints as 1000.
     */
    fun buildAxisLabels(minValue: Double, maxValue: Int, kind: Int): List<StepChartYAxisData> {
        val step = (maxValue - minValue) / 4
        val labels = ArrayList<StepChartYAxisData>()
        var i = 4
        while (i >= 0) {
            val value = minValue + i * step
            val text = if (value > 1000.0) {
                NumberRounder.formatDecimal(value / 1000.0, 1) + "k"
            } else {
                // Smaller values are truncated toward zero, not rounded.
                value.toInt().toString()
            }
            labels.add(StepChartYAxisData(text))
            i--
        }
        return labels
    }

    /**
     * Pads a week that begins at start to seven days. Each day with no bar (matched by start of
     * day) gets a zero bar, and then all bars are sorted by time. Bars already present are kept
     * even outside those seven days, and duplicates are not removed.
     */
    private fun fillMissingWeek(entries: List<StepChartBarData>, start: Long): List<StepChartBarData> {
        val result = ArrayList<StepChartBarData>()
        for (i in 0 until 7) {
            val dayIndex = CalendarDateUtils.startOfDay(CalendarDateUtils.addDays(start, i))
            val exists = entries.any { CalendarDateUtils.startOfDay(it.time) == dayIndex }
            if (!exists) {
                result.add(StepChartBarData(dayIndex, 0.0, 0L))
            }
        }
        result.addAll(entries)
        return result.sortedBy { it.time }
    }

    /**
     * Same padding as fillMissingWeek, but over daysInMonth() days counted from start. It
     * therefore covers exactly one month when start is the first day of that month.
     */
    private fun fillMissingDaysUntil(entries: List<StepChartBarData>, start: Long): List<StepChartBarData> {
        val result = ArrayList<StepChartBarData>()
        for (i in 0 until start.daysInMonth()) {
            val dayIndex = CalendarDateUtils.startOfDay(CalendarDateUtils.addDays(start, i))
            val exists = entries.any { CalendarDateUtils.startOfDay(it.time) == dayIndex }
            if (!exists) {
                result.add(StepChartBarData(dayIndex, 0.0, 0L))
            }
        }
        result.addAll(entries)
        return result.sortedBy { it.time }
    }

    /**
     * Pads raw records so every day has a record, from the first of the month holding the earliest
     * date (or today, if earlier) through endKey. Missing days get a DaySteps built from that
     * day's milliseconds. Empty input returns an empty list, which is what sends buildMonthlyChart
     * to its current-month fallback.
     */
    private suspend fun fillMissingDaysRaw(records: List<DaySteps>, todayKey: Long, endKey: Long): List<DaySteps> {
        if (records.isEmpty()) return emptyList()
        var startKey = records.first().date
        for (day in records) {
            if (day.date < startKey) startKey = day.date
        }
        // Taking the minimum with todayKey makes the run begin no later than the first of today's
        // month.
        val startTime = CalendarDateUtils.startOfMonth(DateUtils.toCalendar(minOf(startKey, todayKey)).timeInMillis)
        val fromKey = DateUtils.toDateKeyFromMillis(startTime)
        val diff = DateUtils.daysBetweenCalendars(fromKey, endKey) + 1
        val result = ArrayList<DaySteps>()
        for (i in 0 until diff.toInt()) {
            val date = CalendarDateUtils.addDays(startTime, i)
            val key = DateUtils.toDateKeyFromMillis(date)
            // Each day scans the whole record list, so the cost grows with days times records.
            if (records.none { it.date == key }) {
                result.add(DaySteps(date))
            }
        }
        result.addAll(records)
        return result.sortedBy { it.date }
    }

    /**
     * Same padding as fillMissingDaysRaw, except the run starts at the week start (from
     * startOfWeek) holding the earliest date or today. This lets buildWeeklyChart cut the result
     * into seven-day chunks that line up with weeks.
     */
    private suspend fun fillMissingMonths(records: List<DaySteps>, todayKey: Long, endKey: Long): List<DaySteps> {
        if (records.isEmpty()) return emptyList()
        var startKey = records.first().date
        for (day in records) {
            if (day.date < startKey) startKey = day.date
        }
        val startTime = startOfWeek(DateUtils.toCalendar(minOf(startKey, todayKey)).timeInMillis)
        val fromKey = DateUtils.toDateKeyFromMillis(startTime)
        val diff = DateUtils.daysBetweenCalendars(fromKey, endKey) + 1
        val result = ArrayList<DaySteps>()
        for (i in 0 until diff.toInt()) {
            val date = CalendarDateUtils.addDays(startTime, i)
            val key = DateUtils.toDateKeyFromMillis(date)
            if (records.none { it.date == key }) {
                result.add(DaySteps(date))
            }
        }
        result.addAll(records)
        return result.sortedBy { it.date }
    }

    /**
     * Pads day pages so every date has one, from the earliest page (or maxDate, if earlier) to the
     * latest page (or maxDate, if later). Gaps get a page with the given default goals, marked as
     * today only when its key equals maxDate. Item dates are compared with date keys throughout,
     * and the result is sorted by them.
     */
    private suspend fun fillMissingSlots(
        records: List<DayPageItem>,
        maxDate: Long,
        defaultSteps: Int,
        defaultTime: Int,
        defaultDistance: Float,
        defaultCalories: Int
    ): List<DayPageItem> {
        if (records.isEmpty()) return emptyList()
        var minDate = records.first().date
        var maxValue = records.first().date
        for (item in records) {
            if (item.date < minDate) minDate = item.date
            if (item.date > maxValue) maxValue = item.date
        }
        val fromDate = minOf(minDate, maxDate)
        val toDate = maxOf(maxValue, maxDate)
        val diff = DateUtils.daysBetweenCalendars(fromDate, toDate) + 1
        val startTime = DateUtils.toCalendar(fromDate).timeInMillis
        val result = ArrayList<DayPageItem>()
        for (i in 0 until diff.toInt()) {
            val date = CalendarDateUtils.addDays(startTime, i)
            val key = DateUtils.toDateKeyFromMillis(date)
            if (records.none { it.date == key }) {
                result.add(DayPageItem(date, key, key == maxDate, defaultSteps, defaultTime, defaultDistance, defaultCalories))
            }
        }
        result.addAll(records)
        return result.sortedBy { it.date }
    }

    /**
     * Returns the integer average of the current week's first and last date keys, not of their
     * millisecond times.
     */
    fun midpointOfWeek(now: Long): Long {
        val start = startOfWeek(now)
        val end = endOfWeek(start)
        return (DateUtils.toDateKeyFromMillis(end) + DateUtils.toDateKeyFromMillis(start)) / 2
    }

    /**
     * Same average, taken over the current calendar month's first and last date keys.
     */
    fun midpointOfMonth(now: Long): Long {
        return (DateUtils.toDateKeyFromMillis(CalendarDateUtils.startOfMonth(now)) + DateUtils.toDateKeyFromMillis(CalendarDateUtils.endOfMonth(now))) / 2
    }

    /**
     * Builds one chart from records already cut to a page: modes 0 to 2 chart every record given,
     * and other modes give an empty chart. The y axis always starts at 0. midnightNow is what
     * reaches computeAxisMax as its metric flag, while metric only drives unit conversion in
     * toEntries.
     */
    private suspend fun buildChartData(
        records: List<DaySteps>,
        mode: Int,
        kind: Int,
        defaultSteps: Int,
        defaultTime: Int,
        defaultDistance: Float,
        defaultCalories: Int,
        metric: Boolean,
        now: Long,
        midnightNow: Boolean
    ): StepChartData {
        val entries = when (mode) {
            0, 1, 2 -> toEntries(records, kind, metric)
            else -> emptyList()
        }
        val axisMax = computeAxisMax(entries, defaultSteps, defaultTime, defaultDistance, defaultCalories, kind, midnightNow)
        val labels = buildAxisLabels(0.0, axisMax, kind)
        val xLabels = buildLabels(entries, now, mode)
        return StepChartData(0.0, axisMax, xLabels, labels, entries)
    }

    /**
     * Like buildChartData, but first keeps only records between start and end (as inclusive date
     * keys). It then pads them to a full week for modes 0 and 1, or a full month for mode 2. The
     * weekly and monthly builders use it only for their fallback page.
     */
    private suspend fun buildPeriodData(
        records: List<DaySteps>,
        mode: Int,
        kind: Int,
        defaultSteps: Int,
        defaultTime: Int,
        defaultDistance: Float,
        defaultCalories: Int,
        metric: Boolean,
        now: Long,
        start: Long,
        end: Long,
        midnightNow: Boolean
    ): StepChartData {
        val fromKey = DateUtils.toDateKeyFromMillis(start)
        val toKey = DateUtils.toDateKeyFromMillis(end)
        val entries = when (mode) {
            0, 1 -> fillMissingWeek(entriesInRange(records, kind, fromKey, toKey, metric), start)
            2 -> fillMissingDaysUntil(entriesInRange(records, kind, fromKey, toKey, metric), start)
            else -> emptyList()
        }
        val axisMax = computeAxisMax(entries, defaultSteps, defaultTime, defaultDistance, defaultCalories, kind, midnightNow)
        val labels = buildAxisLabels(0.0, axisMax, kind)
        val xLabels = buildLabels(entries, now, mode)
        return StepChartData(0.0, axisMax, xLabels, labels, entries)
    }

    /**
     * Builds one page per week, from the start of the week six months back through the end of the
     * current week. Records in that window are padded to whole days from a week start and cut into
     * chunks of seven. Each chunk gives four charts and a summary whose today fields are zero. The
     * chunks line up with weeks only when there is one record per date, as loadChart provides.
     */
    private suspend fun buildWeeklyChart(
        records: List<DaySteps>,
        defaultSteps: Int,
        defaultTime: Int,
        defaultDistance: Float,
        defaultCalories: Int,
        now: Long,
        todayKey: Long,
        metric: Boolean,
        midnightNow: Boolean
    ): List<WeekMonthPageItem> {
        val cal = Calendar.getInstance()
        cal.add(Calendar.MONTH, -6)
        val from = DateUtils.toDateKeyFromMillis(startOfWeek(cal.timeInMillis))
        val windowEnd = startOfWeek(now)
        val to = DateUtils.toDateKeyFromMillis(endOfWeek(windowEnd))
        val filtered = records.filter { it.date in from..to }
        val filled = fillMissingMonths(filtered, todayKey, to)
        val weeks = filled.chunked(7)
        val pages = ArrayList<WeekMonthPageItem>()
        for (week in weeks) {
            // Page bounds come from the chunk's first and last date keys, since the padded list is
            // sorted by date.
            val startDate = week.first().date
            val endDate = week.last().date
            val startTime = DateUtils.toCalendar(startDate).timeInMillis
            val endTime = DateUtils.toCalendar(endDate).timeInMillis

            // Mode 1 makes buildLabels label bars by weekday. The kind argument picks steps (0),
            // distance (3), calories (1) and time (2).
            val steps = buildChartData(week, 1, 0, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric, now, midnightNow)
            val distance = buildChartData(week, 1, 3, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric, now, midnightNow)
            val calories = buildChartData(week, 1, 1, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric, now, midnightNow)
            val time = buildChartData(week, 1, 2, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric, now, midnightNow)

            var totalSteps = 0
            var totalCalories = 0f
            var totalTimeMs = 0L
            var totalDistance = 0f
            var activeDays = 0
            for (day in week) {
                totalSteps += day.steps
                totalCalories += day.calories.toFloat()
                totalTimeMs += day.seconds * 1000L
                totalDistance += day.distance.toFloat()
                if (day.steps > 0) activeDays++
            }

            val summary = PageOtherData(
                0,
                0f,
                0L,
                0f,
                totalSteps,
                totalCalories,
                totalTimeMs,
                if (!metric) StepStats.kmToMiles(totalDistance) else totalDistance,
                startTime,
                endTime,
                activeDays,
                startDate,
                endDate
            )

            pages.add(WeekMonthPageItem(summary, steps, distance, calories, time))
        }

        // pages is empty only when no record fell in the window, because fillMissingMonths returns
        // an empty list for empty input. In that case a single current-week page is built from the
        // records in the current week, padded with zero bars.
        if (pages.isNotEmpty()) return pages

        val startTime = startOfWeek(now)
        // windowEnd is startOfWeek(now), so this equals endOfWeek(startTime).
        val endTime = endOfWeek(windowEnd)
        val steps = buildPeriodData(records, 1, 0, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric, now, startTime, endTime, midnightNow)
        val distance = buildPeriodData(records, 1, 3, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric, now, startTime, endTime, midnightNow)
        val calories = buildPeriodData(records, 1, 1, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric, now, startTime, endTime, midnightNow)
        val time = buildPeriodData(records, 1, 2, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric, now, startTime, endTime, midnightNow)
        val summary = computeSummary(records, 1, metric)
        return listOf(WeekMonthPageItem(summary, steps, distance, calories, time))
    }

    /**
     * Builds one page per calendar month, from the first of the month six months back through the
     * end of the current month. Padded daily records are grouped by the start of their month in
     * milliseconds. The sorted map keeps pages in time order, and each group gives four charts and
     * a totals summary.
     */
    private suspend fun buildMonthlyChart(
        records: List<DaySteps>,
        defaultSteps: Int,
        defaultTime: Int,
        defaultDistance: Float,
        defaultCalories: Int,
        now: Long,
        todayKey: Long,
        metric: Boolean,
        midnightNow: Boolean
    ): List<WeekMonthPageItem> {
        val cal = Calendar.getInstance()
        cal.add(Calendar.MONTH, -6)
        val from = DateUtils.toDateKeyFromMillis(CalendarDateUtils.startOfMonth(cal.timeInMillis))
        val to = DateUtils.toDateKeyFromMillis(CalendarDateUtils.endOfMonth(now))
        // Padding starts at the first of the earliest record's month, so the first month page
        // holds every day of that month even when records begin mid-month.
        val filtered = fillMissingDaysRaw(records.filter { it.date in from..to }, todayKey, to)
        val grouped = filtered.groupBy { day ->
            CalendarDateUtils.startOfMonth(DateUtils.toCalendar(day.date).timeInMillis)
        }.toSortedMap()

        val pages = ArrayList<WeekMonthPageItem>()
        for (monthRecords in grouped.values) {
            val startDate = monthRecords.first().date
            val endDate = monthRecords.last().date
            val startTime = DateUtils.toCalendar(startDate).timeInMillis
            val endTime = DateUtils.toCalendar(endDate).timeInMillis

            // Mode 2 makes buildLabels show the date on the first bar and the position number on
            // every seventh bar.
            val steps = buildChartData(monthRecords, 2, 0, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric, now, midnightNow)
            val distance = buildChartData(monthRecords, 2, 3, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric, now, midnightNow)
            val calories = buildChartData(monthRecords, 2, 1, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric, now, midnightNow)
            val time = buildChartData(monthRecords, 2, 2, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric, now, midnightNow)

            var totalSteps = 0
            var totalCalories = 0f
            var totalTimeMs = 0L
            var totalDistance = 0f
            var activeDays = 0
            for (day in monthRecords) {
                totalSteps += day.steps
                totalCalories += day.calories.toFloat()
                totalTimeMs += day.seconds * 1000L
                totalDistance += day.distance.toFloat()
                if (day.steps > 0) activeDays++
            }

            val summary = PageOtherData(
                0,
                0f,
                0L,
                0f,
                totalSteps,
                totalCalories,
                totalTimeMs,
                if (!metric) StepStats.kmToMiles(totalDistance) else totalDistance,
                startTime,
                endTime,
                activeDays,
                startDate,
                endDate
            )

            pages.add(WeekMonthPageItem(summary, steps, distance, calories, time))
        }

        // Reached only when no record fell in the six-month window. The fallback page covers the
        // current month, padded to its full number of days.
        if (pages.isNotEmpty()) return pages

        val startTime = CalendarDateUtils.startOfMonth(now)
        val endTime = CalendarDateUtils.endOfMonth(now)
        val steps = buildPeriodData(records, 2, 0, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric, now, startTime, endTime, midnightNow)
        val distance = buildPeriodData(records, 2, 3, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric, now, startTime, endTime, midnightNow)
        val calories = buildPeriodData(records, 2, 1, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric, now, startTime, endTime, midnightNow)
        val time = buildPeriodData(records, 2, 2, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric, now, startTime, endTime, midnightNow)
        val summary = computeSummary(records, 2, metric)
        return listOf(WeekMonthPageItem(summary, steps, distance, calories, time))
    }

    /**
     * Builds one page per day over the last three months through today. Each record becomes a page
     * with its own stored goals, taking the kilometre or mile goal by unit. Its PageOtherData
     * holds the same day values in both the today and total fields. Gaps up to today are then
     * filled with pages using the default goals, and distinctBy keeps the first page per date.
     */
    private suspend fun buildDailyChart(
        records: List<DaySteps>,
        now: Long,
        todayKey: Long,
        defaultSteps: Int,
        defaultTime: Int,
        defaultDistance: Float,
        defaultCalories: Int,
        metric: Boolean
    ): List<DayPageItem> {
        val cal = Calendar.getInstance()
        cal.add(Calendar.MONTH, -3)
        val from = DateUtils.toDateKeyFromMillis(cal.timeInMillis)
        val windowRecords = records.filter { it.date in from..todayKey }
        val filtered = windowRecords.filter { it.date <= todayKey }
        val mapped = filtered.map { day ->
            val distance = if (metric) day.distance.toFloat() else StepStats.kmToMiles(day.distance.toFloat())
            val other = PageOtherData(
                day.steps,
                day.calories.toFloat(),
                day.seconds * 1000L,
                distance,
                day.steps,
                day.calories.toFloat(),
                day.seconds * 1000L,
                distance,
                0L,
                0L,
                0,
                0L,
                0L
            )
            DayPageItem(
                DateUtils.toCalendar(day.date).timeInMillis,
                day.date,
                day.date == todayKey,
                day.stepGoal,
                day.timeGoal,
                if (metric) day.kmGoal else day.mileGoal,
                day.calorieGoal,
                other
            )
        }
        val filled = fillMissingSlots(mapped, todayKey, defaultSteps, defaultTime, defaultDistance, defaultCalories)
        val result = filled.distinctBy { it.date }
        // result is empty only when no record fell in the window. The fallback summary's totals
        // are then computed over an empty list, and the single page is today's, with the default
        // goals.
        if (result.isNotEmpty()) return result
        val other = computeSummary(windowRecords, 0, metric)
        return listOf(DayPageItem(now, todayKey, true, defaultSteps, defaultTime, defaultDistance, defaultCalories, other))
    }

    /**
     * Reads every stored record once and keeps the first record per date. The day, week and month
     * lists are all built from that same list, with now and today's key taken once here.
     */
    suspend fun loadChart(
        defaultSteps: Int,
        metric: Boolean,
        defaultTime: Int,
        defaultDistance: Float,
        defaultCalories: Int,
        midnightNow: Boolean
    ): Triple<List<DayPageItem>, List<WeekMonthPageItem>, List<WeekMonthPageItem>> {
        val now = System.currentTimeMillis()
        val todayKey = DateUtils.toDateKeyFromMillis(now)
        val all = ArrayList(StepDataRepository.all()).distinctBy { it.date }
        val days = buildDailyChart(all, now, todayKey, defaultSteps, defaultTime, defaultDistance, defaultCalories, metric)
        val weeks = buildWeeklyChart(all, defaultSteps, defaultTime, defaultDistance, defaultCalories, now, todayKey, metric, midnightNow)
        val months = buildMonthlyChart(all, defaultSteps, defaultTime, defaultDistance, defaultCalories, now, todayKey, metric, midnightNow)
        return Triple(days, weeks, months)
    }

    /**
     * Rounds to one decimal with NumberRounder, then formats with at least one fraction digit.
     */
    fun formatOneDecimal(value: Float): String {
        return TimeFormatter.formatNumber(roundOneDecimal(value), minimumFractionDigits = 1)
    }

    fun roundOneDecimal(value: Float): Double {
        return NumberRounder.roundDecimal(value, 1)
    }

    /**
     * Rounds to two decimals, then formats with at least two fraction digits so distances keep a
     * fixed width.
     */
    fun formatTwoDecimals(value: Float): String {
        return TimeFormatter.formatNumber(roundTwoDecimals(value), minimumFractionDigits = 2)
    }

    fun roundTwoDecimals(value: Float): Double {
        return NumberRounder.roundDecimal(value, 2)
    }

    fun formatInt(value: Int): String {
        return TimeFormatter.formatInt(value)
    }

    fun formatIntOrZero(value: Int): String {
        if (value == 0) {
            return TimeFormatter.formatDuration(0)
        }
        return TimeFormatter.formatDuration(value)
    }

    /**
     * Passes the value through formatSeconds, narrows the result to Int and formats it as a
     * duration.
     */
    fun formatLongValue(value: Long): String {
        return formatIntOrZero(formatSeconds(value).toInt())
    }

    /**
     * Formats a value by kind code: calories with one decimal, time as a duration, and distance
     * with two decimals. Steps or any other kind are formatted as an integer, with the fraction
     * truncated.
     */
    fun formatAxisValue(value: Double, kind: Int): String {
        return when (kind) {
            1 -> formatOneDecimal(value.toFloat())
            2 -> formatIntOrZero(value.toInt())
            3 -> formatTwoDecimals(value.toFloat())
            else -> formatInt(value.toInt())
        }
    }

    /**
     * Start of the week containing [now], using the stored first-day-of-week setting.
     */
    fun startOfWeek(now: Long): Long {
        val start = CalendarDateUtils.startOfDay(now)
        val offset = StepUtils.getStoredDayIndex()
        // The day of this Sunday-first week that the stored index names (0 Sunday, 1 Monday, 6 Saturday).
        // If that is a later day than now, the week start is moved back seven days.
        var weekStart = CalendarDateUtils.addDays(start, offset + 1 - CalendarDateUtils.dayOfWeek(start))
        // Example with Monday stored (index 1): on a Wednesday (day 4) the shift is 1 + 1 - 4 =
        // -2, giving Monday of the same week. On a Sunday (day 1) the shift is +1, the following
        // Monday, so this check moves it back to the previous Monday.
        if (CalendarDateUtils.dayIndex(weekStart) > CalendarDateUtils.dayIndex(now)) {
            weekStart = CalendarDateUtils.addDays(weekStart, -7)
        }
        return weekStart
    }

    /**
     * Returns the start of the seventh day, not its end. Callers turn both bounds into date keys
     * and compare them inclusively, so that last day is still covered.
     */
    fun endOfWeek(weekStart: Long): Long {
        return CalendarDateUtils.addDays(weekStart, 6)
    }

    /**
     * Builds the home-screen summaries for modes 0, 1 and 2 from one read of the repository,
     * keeping the first record per date.
     */
    suspend fun loadSummary(metric: Boolean): Triple<MainHomeData, MainHomeData, MainHomeData> {
        val all = ArrayList(StepDataRepository.all()).distinctBy { it.date }
        val day = summarizeHistory(all, 0, metric)
        val week = summarizeHistory(all, 1, metric)
        val month = summarizeHistory(all, 2, metric)
        return Triple(day, week, month)
    }

    /**
     * Combines computeSummary for the mode with a rolling comparison: totals for the last
     * daysToView days through today against the daysToView days just before them. It also finds
     * the hour of day with the most steps in the current span. Example for mode 1: current covers
     * today minus 6 through today, and previous covers today minus 13 through today minus 7. This
     * is unlike computeSummary, which uses the calendar week.
     */
    private suspend fun summarizeHistory(records: List<DaySteps>, mode: Int, metric: Boolean): MainHomeData {
        val summary = computeSummary(records, mode, metric)
        val daysToView = when (mode) {
            1 -> 7
            2 -> 30
            else -> 0
        }
        val cal = DateUtils.truncateToDay(Calendar.getInstance())
        val todayKey = DateUtils.toDateKey(cal)
        cal.add(Calendar.DAY_OF_YEAR, -(daysToView - 1))
        val currentFrom = DateUtils.toDateKey(cal)
        cal.add(Calendar.DAY_OF_YEAR, -daysToView)
        val previousFrom = DateUtils.toDateKey(cal)

        var currentSteps = 0
        var currentCalories = 0f
        // Despite the name, this total and previousTimeMin add seconds × 1000, that is
        // milliseconds.
        var currentTimeMin = 0L
        var currentDistance = 0f
        var currentActiveDays = 0

        var previousSteps = 0
        var previousCalories = 0f
        var previousTimeMin = 0L
        var previousDistance = 0f
        var previousActiveDays = 0

        // One step counter per hour of day, filled only from days in the current span.
        val hourOfDie = IntArray(24)

        for (day in records) {
            val date = day.date
            if (date in currentFrom..todayKey) {
                currentSteps += day.steps
                currentCalories += day.calories.toFloat()
                currentTimeMin += day.seconds * 1000L
                currentDistance += day.distance.toFloat()
                if (day.steps > 0) currentActiveDays++
                try {
                    val hours = HashMap(day.hours)
                    for ((key, value) in hours) {
                        val index = key
                        hourOfDie[index] += value.steps
                    }
                } catch (_: Exception) {
                }
            }
            if (date in previousFrom until currentFrom) {
                previousSteps += day.steps
                previousCalories += day.calories.toFloat()
                previousTimeMin += day.seconds * 1000L
                previousDistance += day.distance.toFloat()
                if (day.steps > 0) previousActiveDays++
            }
        }

        if (!metric) {
            currentDistance = StepStats.kmToMiles(currentDistance)
            previousDistance = StepStats.kmToMiles(previousDistance)
        }

        // The best hour is the first hour holding the highest count; for example, 900 steps at
        // both hour 8 and hour 17 gives 8. When no hour has any steps the result is -1.
        var bestHour = hourOfDie.max()
        if (bestHour > 0) {
            bestHour = hourOfDie.indexOf(bestHour)
        } else {
            bestHour = -1
        }

        return MainHomeData(
            summary,
            daysToView,
            currentSteps,
            currentCalories,
            currentTimeMin,
            currentDistance,
            previousSteps,
            previousCalories,
            previousTimeMin,
            previousDistance,
            currentActiveDays,
            previousActiveDays,
            bestHour
        )
    }
}
