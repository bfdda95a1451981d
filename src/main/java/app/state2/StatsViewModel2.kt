/*
 * Builds the streak statistics screen state once, when the view model is created. A
 * main-dispatcher coroutine reads cached and stored daily step records. collectWeekDays turns them
 * into chart items, each flagged with whether the adjacent calendar day also met its goal, and
 * buildGroups folds those flags into streak runs that touch the current week. init then adds the
 * date span, display day count, freeze flag and challenge state, and publishes a single
 * ComboPowerData through setState. emitCounts and getStatusText read that published state back
 * from uiState, so they only work after setState; any failure in the init body is caught by
 * runCatching and leaves the initial state in place.
 */
package app.state2

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.ArrayRes
import app.attrs.StringDecoder
import base.AppViewModel
import calendar.CalendarDateUtils
import app.core3.AppContext
import app.events.ProductEventTracker
import app.events.PurchaseEventTracker
import app.main.WeatherChartLoader
import app.protocol.DaySteps
import app.settings2.AppSettings2
import app.share.StepDataRepository
import app.steps.DateUtils
import app.steps.StepUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlin.math.max
import stepcounter.steptracker.pedometer.calorie.ui.combo.screen.ProgressLevel

internal class StatsViewModel2(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AppViewModel<ComboPowerState, Nothing>(application, savedStateHandle) {

    init {
        // Both values fall back to -1 when the saved-state entry is missing; for mode, -1 means no
        // override of the computed challenge state.
        val mode = savedStateHandle.get<Int>(StringDecoder.decode("", "")) ?: -1
        val rangeDays = savedStateHandle.get<Int>(StringDecoder.decode("", "")) ?: -1
        viewModelScope.launch(Dispatchers.Main) {
            runCatching {
                var streakHistoryCount = 0
                // The callback hands back a count alongside the boolean result; it is captured in
                // the local var so it can go into the published data and a tracking event.
                val hasHistory = ComboRewardChecker.checkSevenDayStreak {
                    streakHistoryCount = it
                }
                val now = System.currentTimeMillis()
                val yesterdayKey = DateUtils.toDateKeyFromMillis(
                    CalendarDateUtils.minusDays(now, 1)
                )
                val todayKey = DateUtils.todayKey()
                // Week start and end are both derived from the same now, so every key below refers
                // to the same calendar week.
                val startWeekDay = WeatherChartLoader.startOfWeek(now)
                val endWeekDay = WeatherChartLoader.endOfWeek(startWeekDay)
                val startWeekDateKey = DateUtils.toDateKeyFromMillis(startWeekDay)
                val endWeekDateKey = DateUtils.toDateKeyFromMillis(endWeekDay)
                var isFreeze = false
                val cacheRecords = StepDataRepository.cachedRecords
                // Records are walked newest-first, and only a record dated yesterday that fell
                // short of its goal sets isFreeze, from its frozen flag (1 means frozen). If
                // yesterday met its goal or has no record, isFreeze stays false; if several
                // records share yesterday's key, the last one visited wins.
                cacheRecords.sortedWith(StartTimeDescComparator()).forEach {
                    if (it.date == yesterdayKey && it.steps < it.stepGoal) {
                        isFreeze = it.frozen == 1
                    }
                }

                val weekDays = collectWeekDays(
                    startWeekDay,
                    startWeekDateKey,
                    endWeekDateKey
                )
                // Each record date becomes start-of-day millis, sorted ascending, so the first and
                // last entries bound the history and the size counts recorded days.
                val listStepRecord = kotlin.run {
                    StepDataRepository.loadStepRecords(includeDbRecord = true)
                        .map { DateUtils.toCalendar(it.date).timeInMillis }
                        .sorted()
                }
                val groups = buildGroups(weekDays, startWeekDateKey, endWeekDateKey)
                // Three or more records give "first - last", a single record gives one formatted
                // date, and no records give an empty string.
                val statsTime = if (listStepRecord.size > 1) {
                    "${CalendarDateUtils.formatDate(listStepRecord[0], false)} - ${
                        CalendarDateUtils.formatDate(
                            listStepRecord[listStepRecord.size - 1],
                            false
                        )
                    }"
                } else if (listStepRecord.size == 1) {
                    CalendarDateUtils.formatDate(listStepRecord[0], false)
                } else {
                    ""
                }
                val weeks =
                    AppContext.appContext.resources.getStringArray(ArrayRes.weekDayNames)
                // dayOfWeek counts from 1, so 1 picks weeks[0]; the names array must follow the
                // same order as dayOfWeek.
                val currWeekData =
                    weekDays.filter { it.date in startWeekDateKey..endWeekDateKey }.map {
                        it.copy(
                            dayName = weeks[CalendarDateUtils.dayOfWeek(it.time) - 1],
                            isCurrentDay = it.date == todayKey
                        )
                    }
                // Six stored indices pick which message variant is shown. They are read once here,
                // and emitCounts later writes the next value of exactly one of them.
                val textIndexData = ComboTextIndexData(
                    AppSettings2.intSetting10.first(),
                    AppSettings2.intSetting11.first(),
                    AppSettings2.intSetting12.first(),
                    AppSettings2.intSetting13.first(),
                    AppSettings2.intSetting14.first(),
                    AppSettings2.intSetting15.first()
                )
                // Kept as var because the logging override below may replace it with a forced
                // preview state.
                var challengeState = StreakChallengeUtils.checkStreakChallengeState(cacheRecords, false)
                val displayDays: Int
                // With logging enabled and a mode given, the mode forces a preview state. The when
                // only updates isFreeze and challengeState; the block's value is rangeDays, which
                // is -1 if it was not saved. With no mode, the record count is used.
                if (StepUtils.isLoggingEnabled()) {
                    displayDays = if (mode != -1) {
                        when (mode) {
                            1 -> {
                                isFreeze = true
                                challengeState = challengeState.copy(
                                    isChallenging = false,
                                    isChallengeSuccess = false
                                )
                            }

                            // The end date is target minus one days after now, so today through
                            // the end date spans exactly the target; 14 and 30 days use 13 and 29
                            // the same way.
                            2 -> {
                                // 7 days
                                challengeState = challengeState.copy(
                                    isChallenging = true,
                                    streakReachGoalEndDate = DateUtils
                                        .toDateKeyFromMillis(CalendarDateUtils.plusDays(now, 6)),
                                    streakChallengeReachGoalDays = ProgressLevel.SEVEN_DAYS.targetDays,
                                    streakOption = ProgressLevel.SEVEN_DAYS,
                                    isChallengeSuccess = true
                                )
                            }

                            3 -> {
                                challengeState = challengeState.copy(
                                    isChallenging = true,
                                    streakReachGoalEndDate = DateUtils
                                        .toDateKeyFromMillis(CalendarDateUtils.plusDays(now, 13)),
                                    streakChallengeReachGoalDays = ProgressLevel.FOURTEEN_DAYS.targetDays,
                                    streakOption = ProgressLevel.FOURTEEN_DAYS,
                                    isChallengeSuccess = true
                                )
                            }

                            4 -> {
                                challengeState = challengeState.copy(
                                    isChallenging = true,
                                    streakReachGoalEndDate = DateUtils
                                        .toDateKeyFromMillis(CalendarDateUtils.plusDays(now, 29)),
                                    streakChallengeReachGoalDays = ProgressLevel.THIRTY_DAYS.targetDays,
                                    streakOption = ProgressLevel.THIRTY_DAYS,
                                    isChallengeSuccess = true
                                )
                            }

                            else -> {
                                // Any other mode clears both freeze and challenge flags, the same
                                // as mode 1 except for the freeze flag.
                                isFreeze = false
                                challengeState = challengeState.copy(
                                    isChallenging = false,
                                    isChallengeSuccess = false
                                )
                            }
                        }
                        rangeDays
                    } else {
                        listStepRecord.size
                    }
                } else {
                    // Outside logging mode an empty history still reports one day.
                    displayDays = max(1, listStepRecord.size)
                }
                val summary = ComboPowerData(
                    currWeekData,
                    displayDays,
                    statsTime,
                    groups,
                    isFreeze,
                    textIndexData,
                    challengeState,
                    hasHistory,
                    streakHistoryCount
                )
                // Must run before emitCounts and getStatusText, which both return early while data
                // is still null.
                setState {
                    copy(data = summary)
                }
                // The label is the number of recorded days with a suffix, e.g. 12 records give
                // "12days".
                ProductEventTracker.trackProductEvent(
                    appContext(),
                    StringDecoder.decode("", ""),
                    "${listStepRecord.size}days"
                )
                emitCounts()
                // Tracking is wrapped in its own runCatching, so a failure here stops only these
                // events; the state is already published.
                runCatching {
                    PurchaseEventTracker.trackPurchaseEvent(
                        appContext(),
                        StringDecoder.decode("", ""),
                        getStatusText()
                    )
                    if (hasHistory) {
                        PurchaseEventTracker.trackPurchaseEvent(
                            appContext(),
                            StringDecoder.decode("", ""),
                            "$streakHistoryCount"
                        )
                    }
                }
            }
        }
    }

    /**
     * The default state carries no data until the init coroutine calls setState.
     */
    override fun initialState() = restoreState(ComboPowerState())

    fun onEvent(event: StreakAction) {
    }

    /**
     * For today's record the goal comes from current settings and the steps from the live counter;
     * other days use the stored values. The ratio is clamped to 0..1, and a goal of zero or less
     * gives 0. Example: 7500 of 10000 gives 0.75, and 12000 of 10000 is clamped to 1.
     */
    private suspend fun computeProgress(daySteps: DaySteps, todayKey: Long): Float {
        val goal: Int
        val steps: Int
        if (todayKey == daySteps.date) {
            goal = StepUtils.loadSettings()
            steps = StepUtils.counter
        } else {
            goal = daySteps.stepGoal
            steps = daySteps.steps
        }
        var stepPercent = if (goal > 0) steps / (goal * 1f) else 0f
        if (stepPercent > 1) {
            stepPercent = 1f
        }
        if (stepPercent < 0) {
            stepPercent = 0f
        }
        return stepPercent
    }

    /**
     * Advances one rotating message index chosen by the published state. A successful challenge
     * writes nothing. An unfinished challenge uses the two-variant indices (mod 2), split by
     * freeze and by whether more than three days remain. Without a challenge, the three-variant
     * idle indices (mod 3) are used.
     */
    private suspend fun emitCounts() {
        val data = uiState().value.data ?: return
        val streakChallengeState = data.streakChallengeState
        val textIndexData = data.textIndexData
        if (streakChallengeState.isChallenging) {
            if (streakChallengeState.isChallengeSuccess) {
                // success no need message.
            } else {
                if (data.yesterdayFrozen) {
                    // data.days is the display day count from init. Example: target 14 and days 9
                    // leave 5, which is more than 3, so the far index moves, e.g. from 1 to
                    // (1+1)%2 = 0.
                    if (streakChallengeState.streakOption.targetDays - data.days > 3) {
                        AppSettings2.intSetting10.emit((textIndexData.frozenFarIndex + 1) % 2)
                    } else {
                        AppSettings2.intSetting11.emit((textIndexData.frozenNearIndex + 1) % 2)
                    }
                } else {
                    if (streakChallengeState.streakOption.targetDays - data.days > 3) {
                        AppSettings2.intSetting12.emit((textIndexData.activeFarIndex + 1) % 2)
                    } else {
                        AppSettings2.intSetting13.emit((textIndexData.activeNearIndex + 1) % 2)
                    }
                }
            }
        } else {
            if (data.yesterdayFrozen) {
                AppSettings2.intSetting14.emit((textIndexData.frozenIdleIndex + 1) % 3)
            } else {
                AppSettings2.intSetting15.emit((textIndexData.activeIdleIndex + 1) % 3)
            }
        }
    }

    /**
     * The bounds received here are date keys, and every comparison below is on item.date. Items
     * must already be in ascending order with pre/next flags set, as collectWeekDays returns them.
     */
    private fun buildGroups(
        dayWeekData: List<ComboPowerChartData>,
        startWeekDay: Long,
        endWeekDay: Long
    ): List<ComboPowerDigitalData> {
        val groups = mutableListOf<MutableList<ComboPowerChartData>>()
        val groupsData = mutableListOf<ComboPowerDigitalData>()
        val todayData =
            dayWeekData.firstOrNull { it.date == startWeekDay }
        val lastStreakGoalDays = mutableListOf<ComboPowerChartData>()
        // If the week's first day met its goal and so did the day before, the streak reaches back
        // into earlier weeks. Earlier items are walked newest-first and collected while each met
        // its goal and was followed by a met day, stopping at the first miss.
        if (todayData != null) {
            if (todayData.preIsReach && todayData.progress >= 1) {
                for (item in dayWeekData.filter { it.date < startWeekDay }
                    .sortedWith(ItemTimeDescComparator())) {
                    if (item.progress >= 1f && item.nextIsReach) {
                        lastStreakGoalDays.add(item)
                    } else {
                        break
                    }
                }
            }
        }
        // From the week start onward, the first in-week item opens a group. Each later item
        // extends the last group when it and the day before both met their goals, and otherwise
        // opens a new one. Past the week end, only items continuing the streak are taken, and the
        // first other item ends the loop.
        for (item in dayWeekData.filter { it.date >= startWeekDay }) {
            if (groups.isEmpty()) {
                if (item.date <= endWeekDay) {
                    groups.add(mutableListOf(item))
                    continue
                }
            } else if (item.date <= endWeekDay || item.preIsReach && item.progress >= 1f) {
                if (item.progress >= 1f && item.preIsReach) {
                    groups.last().add(item)
                } else {
                    groups.add(mutableListOf(item))
                }
                continue
            }
            break
        }
        // Days collected from before the week are put back in ascending order at the front of the
        // first group, so the streak's full length is counted there.
        if (lastStreakGoalDays.isNotEmpty()) {
            if (groups.isNotEmpty()
                && groups.first().isNotEmpty()
            ) {
                groups.first().addAll(
                    0,
                    lastStreakGoalDays.sortedWith(ItemTimeComparator())
                )
            }
        }
        // Example: a group of 5 items with 3 inside the week, all at full progress, yields (5, 3f,
        // true); a single item below 1 marks the group as failed.
        groups.forEach { group ->
            val streakDays = group.size
            val currStreakList = group.filter { it.date in startWeekDay..endWeekDay }
            val currentWeekDays = currStreakList.size
            val streakFailure =
                group.firstOrNull { it.progress < 1f } != null
            // only groups that overlap the current week are shown
            if (currentWeekDays > 0) {
                groupsData.add(
                    ComboPowerDigitalData(
                        streakDays,
                        currentWeekDays.toFloat(),
                        !streakFailure
                    )
                )
            }
        }
        return groupsData
    }

    /**
     * Returns every cached record as a chart item, not only this week's, plus zero-progress
     * placeholders for any day of the current week that has no record.
     */
    private suspend fun collectWeekDays(
        startWeekDay: Long,
        startWeekDateKey: Long,
        endWeekDateKey: Long
    ): List<ComboPowerChartData> {
        // Ascending order puts calendar neighbours next to each other, which the index-based
        // neighbour checks below depend on.
        val cacheRecords = StepDataRepository.cachedRecords.sortedWith(StartTimeComparator())
        val todayKey = DateUtils.todayKey()
        var preIsReach = false
        var nextIsReach = false
        val data = mutableListOf<ComboPowerChartData>()
        // Both flags are reset per record. A neighbour counts only when it lies exactly one
        // calendar day away, so a gap of two or more days leaves the flag false even if that
        // neighbour met its goal.
        cacheRecords.forEachIndexed { index, daySteps ->
            nextIsReach = false
            if (index < cacheRecords.size - 1) {
                if (DateUtils.daysBetweenCalendars(
                        daySteps.date,
                        cacheRecords[index + 1].date
                    ) == 1
                ) {
                    nextIsReach = computeProgress(cacheRecords[index + 1], todayKey) >= 1f
                }
            }
            preIsReach = false
            if (index > 0 && index <= cacheRecords.size - 1) {
                if (DateUtils.daysBetweenCalendars(
                        cacheRecords[index - 1].date,
                        daySteps.date
                    ) == 1
                ) {
                    preIsReach = computeProgress(cacheRecords[index - 1], todayKey) >= 1f
                }
            }
            val stepProgress = computeProgress(daySteps, todayKey)
            data.add(
                ComboPowerChartData(
                    time = DateUtils.toCalendar(daySteps.date).timeInMillis,
                    date = daySteps.date,
                    progress = stepProgress,
                    preIsReach = preIsReach,
                    nextIsReach = nextIsReach,
                    isCurrentWeekStart = startWeekDateKey == daySteps.date,
                    isCurrentWeedEnd = endWeekDateKey == daySteps.date,
                    isFrozen = daySteps.frozen == 1
                )
            )
        }
        val endTime = CalendarDateUtils.startOfDay(System.currentTimeMillis())
        // fill in days of the current week that have no record
        val newList = mutableListOf<ComboPowerChartData>()
        // Covers the seven days starting at the week start. Days are compared by start of day, so
        // a record at any time that day prevents a placeholder.
        for (index in 0..6) {
            val time = CalendarDateUtils.plusDays(startWeekDay, index)
            val currTime = CalendarDateUtils.startOfDay(time)
            if (data.none { CalendarDateUtils.startOfDay(it.time) == currTime }) {
                newList.add(
                    ComboPowerChartData(
                        time = currTime,
                        date = DateUtils.toDateKeyFromMillis(currTime),
                        progress = 0f,
                        preIsReach = false,
                        nextIsReach = false,
                        isCurrentWeekStart = index == 0,
                        isCurrentWeedEnd = index == 6,
                        isFrozen = false,
                    )
                )
            }
        }
        // Sorting by time afterwards removes the ordering difference between placeholders and real
        // records.
        newList.addAll(data)
        return newList.sortedWith(DayComparator())
    }

    /**
     * Returns an empty string while no data is published. Otherwise it picks one of three labels
     * by challenge and success state, and while challenging appends "_" plus the target, e.g.
     * "_7".
     */
    fun getStatusText(): String {
        val data = uiState().value.data ?: return ""
        val streakChallengeState = data.streakChallengeState ?: return ""
        var statusText = if (streakChallengeState.isChallenging) {
            if (streakChallengeState.isChallengeSuccess) {
                StringDecoder.decode("", "")
            } else {
                StringDecoder.decode("", "")
            }
        } else {
            StringDecoder.decode("", "")
        }
        if (streakChallengeState.isChallenging) {
            statusText = statusText + "_" + streakChallengeState.streakOption.targetDays
        }
        return statusText
    }

    /**
     * Orders records newest date first; init uses it to scan for yesterday's record.
     */
    class StartTimeDescComparator : Comparator<DaySteps> {
        override fun compare(o1: DaySteps, o2: DaySteps) = compareValues(o2.date, o1.date)
    }

    /**
     * Orders records oldest date first, so neighbouring indices are neighbouring dates.
     */
    class StartTimeComparator : Comparator<DaySteps> {
        override fun compare(o1: DaySteps, o2: DaySteps) = compareValues(o1.date, o2.date)
    }

    /**
     * Ascending by date key, used to put pre-week streak days back into calendar order.
     */
    class ItemTimeComparator : Comparator<ComboPowerChartData> {
        override fun compare(o1: ComboPowerChartData, o2: ComboPowerChartData) =
            compareValues(o1.date, o2.date)
    }

    /**
     * Descending by date key, used to walk backward from the week start.
     */
    class ItemTimeDescComparator : Comparator<ComboPowerChartData> {
        override fun compare(o1: ComboPowerChartData, o2: ComboPowerChartData) =
            compareValues(o2.date, o1.date)
    }

    /**
     * Orders chart items by millis rather than date key, which also places the filler days added
     * by collectWeekDays.
     */
    class DayComparator : Comparator<ComboPowerChartData> {
        override fun compare(o1: ComboPowerChartData, o2: ComboPowerChartData) =
            compareValues(o1.time, o2.time)
    }
}
