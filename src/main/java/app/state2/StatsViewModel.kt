/*
 * Builds the combo and streak detail screen state. It loads step records in the background once,
 * at construction, and publishes them as one data object; dialog events later patch that object.
 * In init, an optional sync runs first. Then step records become an ascending chart list, and
 * cached records up to today become a descending combo list. The streak challenge state is applied
 * to both lists, and date ranges, remaining steps and a day count are derived. Each day's progress
 * comes from calculateProgress, which uses the live counter for today. initialState supplies the
 * starting source from the saved state, so it must be ready before init reads state.
 */
package app.state2

import android.app.Application
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.share.StepDataRepository
import app.steps.DateUtils
import app.steps.StepUtils
import calendar.CalendarDateUtils
import app.iap.PurchaseManager
import app.attrs.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import base.AppViewModel
import app.protocol.DaySteps
import settings.AppConfig
import app.settings2.AppSettings2
import app.events.PurchaseEventTracker
import java.util.Calendar

class StatsViewModel(application: Application, savedStateHandle: SavedStateHandle) : AppViewModel<ComboDetailState, Nothing>(application, savedStateHandle) {
    companion object {
        @JvmField
        val KEY = StringDecoder.decode("", "")
    }

    init {
        // Read once, before the coroutine starts. It decides both whether a sync runs first and
        // whether the stored streak setting is checked for a reset later.
        val shouldSync = this.state.value.source == StringDecoder.decode("", "")
        viewModelScope.launch(Dispatchers.Default) {
            try {
                if (shouldSync) {
                    StepDataRepository.getInstance().trySync(application, null)
                }
                val currentTimeMillis = System.currentTimeMillis()
                val todayKey = DateUtils.todayKey()
                // One day back from now; dateKeyFromMillis is yesterday's key, used to spot a
                // missed yesterday and to end the day count when today's goal is not met.
                val shiftedMillis = CalendarDateUtils.addDays(currentTimeMillis, -1)
                val dateKeyFromMillis = DateUtils.toDateKeyFromMillis(shiftedMillis)
                var missedDayMarked = false
                val cachedRecords = StepDataRepository.getCachedRecords()
                var daysCompleted = 0
                // daysCompleted is incremented inside map, so it counts every loaded record dated
                // before today, whatever its later sort position.
                val chartList = StepDataRepository.loadStepRecords().map { daySteps ->
                    if (daySteps.date < todayKey) {
                        daysCompleted++
                    }
                    val timeInMillis = DateUtils.toCalendar(daySteps.date).getTimeInMillis()
                    val calendar = Calendar.getInstance()
                    calendar.setTimeInMillis(timeInMillis)
                    // Calendar field 1 is YEAR, 2 is MONTH (zero-based, hence the +1) and 5 is
                    // DAY_OF_MONTH.
                    ComboChartData(timeInMillis, daySteps.date, calculateProgress(daySteps, todayKey), false, false, calendar.get(1), calendar.get(2) + 1, calendar.get(5))
                }.sortedWith { a, b -> compareValues(a.time, b.time) }
                // Computed before the possible reset below; it is replaced only when the reset
                // branch runs.
                var checkStreakChallengeState = StreakChallengeUtils.checkStreakChallengeState(cachedRecords, true)
                if (shouldSync) {
                    val intSync = AppSettings2.intSetting2.first()
                    val longSync = AppSettings2.longSetting3.first()
                    if (StepUtils.isLoggingEnabled()) {
                        Log.d(StringDecoder.decode("", ""), "ComboDetailVm fix streak challenge lastStreakChallengeState $intSync $longSync")
                    }
                    // A stored state of -2 for that day is reset and the streak state is computed again
                    if (intSync == -2 && longSync == dateKeyFromMillis) {
                        AppSettings2.intSetting2.emit(-1)
                        AppSettings2.longSetting3.emit(0L)
                        checkStreakChallengeState = StreakChallengeUtils.checkStreakChallengeState(cachedRecords, true)
                    }
                }
                var hasStreakEndDay = false
                var todayReached = false
                // Only records up to today are shown. Three flags are collected along the way, and
                // hasStreakEndDay latches once true.
                val comboList = cachedRecords.filter { it.date <= todayKey }.map { daySteps ->
                    if (daySteps.date == dateKeyFromMillis && daySteps.steps < daySteps.stepGoal && chartList.isNotEmpty()) {
                        // Set only for yesterday's record when it is under goal and loaded records
                        // exist; it then takes whether that record's status is 1.
                        missedDayMarked = daySteps.status == 1
                    }
                    if (!hasStreakEndDay) {
                        hasStreakEndDay = daySteps.date == checkStreakChallengeState.streakReachGoalEndDate
                    }
                    if (daySteps.date == todayKey) {
                        todayReached = daySteps.steps >= daySteps.stepGoal
                    }
                    val timeInMillis = DateUtils.toCalendar(daySteps.date).getTimeInMillis()
                    val calendar = Calendar.getInstance()
                    calendar.setTimeInMillis(timeInMillis)
                    val progress = calculateProgress(daySteps, todayKey)
                    // The fifth argument is true only for the record whose date equals the
                    // challenge's end date while a challenge is active.
                    ComboChartData(timeInMillis, daySteps.date, progress, daySteps.status == 1, checkStreakChallengeState.isChallenging && daySteps.date == checkStreakChallengeState.streakReachGoalEndDate, calendar.get(1), calendar.get(2) + 1, calendar.get(5))
                }
                var fullComboList: List<ComboChartData> = comboList
                // If a challenge is active but its end date is not among the records up to today,
                // a placeholder with 0 progress is appended, so the end day still appears.
                if (checkStreakChallengeState.isChallenging && !hasStreakEndDay) {
                    val mutableList = comboList.toMutableList()
                    val timeInMillis = DateUtils.toCalendar(checkStreakChallengeState.streakReachGoalEndDate).getTimeInMillis()
                    val calendar = Calendar.getInstance()
                    calendar.setTimeInMillis(timeInMillis)
                    mutableList.add(ComboChartData(timeInMillis, checkStreakChallengeState.streakReachGoalEndDate, 0.0f, false, true, calendar.get(1), calendar.get(2) + 1, calendar.get(5)))
                    fullComboList = mutableList
                }
                // The combo list is ordered newest first, the opposite of chartList.
                val sortedCombo = fullComboList.sortedWith { a, b -> compareValues(b.date, a.date) }
                val timeInMillis2 = DateUtils.toCalendar(AppConfig.getFirstUseDateFlow2().first()).getTimeInMillis()
                var rangeText = ""
                var shortRangeText = ""
                if (chartList.isNotEmpty()) {
                    rangeText = CalendarDateUtils.formatDate(chartList[0].time) + " - " + CalendarDateUtils.formatDate(chartList[chartList.size - 1].time)
                    shortRangeText = CalendarDateUtils.formatShortDate(chartList[0].time) + " - " + CalendarDateUtils.formatShortDate(chartList[chartList.size - 1].time)
                }
                // The goal minus the live counter. For example, a goal of 6000 with a counter of
                // 6500 gives -500, so the goal-reached flag passed below is true.
                val remainingSteps = AppConfig.getStepGoalFlow().first() - StepUtils.counter
                val comboRecord = AppSettings2.intSetting7.first()
                val comboDays = if (chartList.isNotEmpty()) {
                    // Counts days from the first loaded record to today, or to yesterday if
                    // today's goal is unmet, plus one, minus the days already completed, floored
                    // at 0. For example, if daysBetween yields 4 and daysCompleted is 2, the
                    // result is 4 + 1 - 2 = 3.
                    if (todayReached) maxOf(DateUtils.daysBetween(chartList[0].date, todayKey) + 1 - daysCompleted, 0)
                    else maxOf(DateUtils.daysBetween(chartList[0].date, dateKeyFromMillis) + 1 - daysCompleted, 0)
                } else 0
                val comboRange = if (chartList.isNotEmpty()) {
                    // The range ends today when today's goal is reached, otherwise yesterday,
                    // matching the end used for comboDays.
                    if (todayReached) CalendarDateUtils.formatShortDate(chartList[0].time) + " - " + CalendarDateUtils.formatShortDate(currentTimeMillis)
                    else CalendarDateUtils.formatShortDate(chartList[0].time) + " - " + CalendarDateUtils.formatShortDate(shiftedMillis)
                } else ""
                val newData = ComboDetailData(sortedCombo, chartList, rangeText, timeInMillis2, shortRangeText, remainingSteps <= 0, missedDayMarked, StepUtils.baseCount + StepUtils.extraCount, remainingSteps, comboRecord, PurchaseManager.isBillingAvailable(), PurchaseManager.getProductPrice().second, checkStreakChallengeState, false, comboDays, comboRange)
                // The whole data object is replaced in one change, so observers see either no data
                // or all of it.
                applyChange { it.copy(data = newData) }
                // Runs only after the state is published, and only if nothing above threw.
                PurchaseEventTracker.trackPurchaseEvent(application, StringDecoder.decode("", ""), this@StatsViewModel.state.value.source)
            } catch (e: Throwable) {
            }
        }

    }

    /**
     * Returns today's or a stored day's progress in 0..1. For today it uses the loaded goal
     * setting and the live counter instead of the stored values. A goal of 8000 with 10000 steps
     * gives 1.25, capped to 1.0; a goal of 0 or less gives 0.
     */
    private suspend fun calculateProgress(daySteps: DaySteps, todayKey: Long): Float {
        var stepGoal = daySteps.stepGoal
        var stepCount = daySteps.steps
        if (todayKey == daySteps.date) {
            stepGoal = StepUtils.loadSettings()
            stepCount = StepUtils.counter
        }
        var min = if (stepGoal > 0) (stepCount / stepGoal.toFloat()).coerceAtLeast(0.0f) else 0.0f
        if (min > 1.0f) {
            min = 1.0f
        }
        return min
    }

    fun onEvent(event: DialogEvent) {
        when (event) {
            is DialogEvent.OpenDialog -> {
                viewModelScope.launch(Dispatchers.Default) {
                    // Nothing happens if the initial load has not produced data yet.
                    val data = state.value.data ?: return@launch
                    var chartList = data.chartList
                    // The streak state is recomputed from the current cached records rather than
                    // reusing the stored one.
                    val checkStreakChallengeState = StreakChallengeUtils.checkStreakChallengeState(StepDataRepository.getCachedRecords(), true)
                    if (checkStreakChallengeState.isChallenging) {
                        val streakReachGoalEndDate = checkStreakChallengeState.streakReachGoalEndDate
                        // A 0-progress placeholder for the challenge end date is added only when
                        // no chart entry has that date; the list is then re-sorted by date, newest
                        // first.
                        if (chartList.firstOrNull { it.date == streakReachGoalEndDate } == null) {
                            val arrayList = chartList.toMutableList()
                            val timeInMillis = DateUtils.toCalendar(streakReachGoalEndDate).timeInMillis
                            val instance = Calendar.getInstance()
                            instance.setTimeInMillis(timeInMillis)
                            arrayList.add(ComboChartData(DateUtils.toCalendar(streakReachGoalEndDate).timeInMillis, streakReachGoalEndDate, 0.0f, false, true, instance.get(1), instance.get(2) + 1, instance.get(5)))
                            chartList = arrayList
                            chartList = arrayList.sortedWith { a, b -> compareValues(b.date, a.date) }
                        }
                    }
                    val updatedChartList = chartList
                    // Along with the chart list and streak state, the progress animation flag is
                    // turned on; RetryDialog turns it off again.
                    applyChange { it.copy(data = data.copy(chartList = updatedChartList, streakChallengeState = checkStreakChallengeState, needProgressAnim = true)) }
                }

            }

            is DialogEvent.ConfirmDialog -> {
                val data = this.state.value.data
                if (data != null) {
                    // Only flips the flag on existing data; without loaded data the event is
                    // ignored.
                    applyChange { it.copy(data = data.copy(isVip = true)) }
                }
            }

            is DialogEvent.RetryDialog -> {
                val data2 = this.state.value.data
                if (data2 != null) {
                    applyChange { it.copy(data = data2.copy(needProgressAnim = false)) }
                }
            }

            else -> Unit
        }
    }

    override fun initialState(): ComboDetailState {
        // A missing saved value falls back to an empty source, which is then passed through
        // restoreState.
        val string = savedStateHandle.get<String>(StringDecoder.decode("", "")) ?: ""
        return restoreState(ComboDetailState(string))
    }
}
