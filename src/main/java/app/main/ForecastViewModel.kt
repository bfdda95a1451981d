/*
 * Backs a dialog where the user picks a date and an hour and enters a step count for that hour. On
 * creation it builds 24 hourly labels, preselects the current hour and loads the stored steps for
 * it. Date and hour changes reload the count from StepDataRepository, while a typed count sets
 * isEditStep so later lookups keep it. On confirm, refreshWidget runs on the IO dispatcher: for
 * today with the counter service running it broadcasts the value, otherwise it stores the record
 * through StepRecordDao with the current goals and announces ACTION_STEPS_EDITED; the dialog is
 * then dismissed.
 */
package app.main

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import achievement2.NotificationHelper
import achievement3.ReachContent
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import app.core3.AppContext
import calendar.CalendarDateUtils
import app.events2.formatDateForDisplay
import app.stats.Logger
import app.milestones.AchievementGoal
import app.pedometer.StepRecordDao
import settings.AppConfig
import app.share.StepDataRepository
import app.steps.AppLogger
import app.steps.DateUtils
import app.steps.StepUtils
import app.steps.TimeFormatter
import base.AppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * State type is EditStepDialogState; the only BatteryOptAction sent here is Dismissed, after a
 * confirmed edit has been processed.
 */
class ForecastViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AppViewModel<EditStepDialogState, BatteryOptAction>(
    application,
    savedStateHandle
) {

    companion object {
        /** Sent once a day's steps edited by hand are stored; the main screen reloads on it (blank hidden action: its name). */
        val ACTION_STEPS_EDITED: String = StringDecoder.decode("", "").ifEmpty { ::ACTION_STEPS_EDITED.name }
    }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // The state is read once here, and the final update copies this snapshot, so the whole
            // state is replaced by it plus the fields set below.
            val curState = state.value
            val now = System.currentTimeMillis()
            val calendar = java.util.Calendar.getInstance().apply {
                timeInMillis = now
            }
            val currentHour = calendar.get(java.util.Calendar.HOUR_OF_DAY)
            val isServiceRunning = StepUtils.isServiceRunning(getApp())
            var timeOptList = curState.timeOptionList.toMutableList()
            // Labels are built only when the state holds none; hour h joins formatDuration(h * 60)
            // and formatDuration((h + 1) * 60), e.g. hour 9 spans minutes 540 to 600, so a label's
            // index equals its hour.
            if (timeOptList.isEmpty()) {
                timeOptList = mutableListOf()
                for (hour in 0..23) {
                    val startTime = TimeFormatter.formatDuration(hour * 60)
                    val endTime = TimeFormatter.formatDuration((hour + 1) * 60)
                    val timeRange = "$startTime$endTime"
                    timeOptList.add(timeRange)
                }
            }
            val timeString = getTimeLabel(timeOptList, currentHour)
            // Returns the stored steps for this hour, or the state's inputStep unchanged if the
            // user has already typed a value.
            val stepCount = getRainChance(now, currentHour)
            val dateLabel = formatDateLabel(getApp(), now)
            updateState {
                curState.copy(
                    selectedDateTimestamp = now,
                    selectedHour = currentHour,
                    isCounterStep = isServiceRunning,
                    dateString = dateLabel,
                    timeString = timeString,
                    timeOptionList = timeOptList,
                    inputStep = stepCount
                )
            }
        }
    }

    /**
     * Carries the date key, the hour and the steps as Long extras in an intent limited by
     * setPackage to one package.
     */
    private fun sendWidgetBroadcast(data: WidgetData) {
        val intent = Intent(StringDecoder.decode("", ""))
        intent.putExtra(StringDecoder.decode("", ""), data.date)
        intent.putExtra(StringDecoder.decode("", ""), data.hour.toLong())
        intent.putExtra(StringDecoder.decode("", ""), data.steps.toLong())
        val ctx = AppContext.appContext
        ctx.sendBroadcast(intent.setPackage(StringDecoder.decode("", "")))
    }

    /**
     * Runs on the IO dispatcher from ConfirmEvent and decides between broadcasting the value and
     * writing it directly, based on the edited date and whether the counter service was running
     * when the dialog opened.
     */
    private suspend fun refreshWidget() {
        val curState = state.value
        val calendar = java.util.Calendar.getInstance().apply {
            timeInMillis = curState.selectedDateTimestamp
        }
        val year = calendar.get(java.util.Calendar.YEAR)
        // Calendar.MONTH is zero-based, so one is added; month 3 and day 7 add 307 to year *
        // 10000.
        val month = calendar.get(java.util.Calendar.MONTH) + 1
        val day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
        // Date key in the form yyyyMMdd
        val dateKey = (year * 10000L + month * 100L + day)
        val widgetData = WidgetData(dateKey, curState.selectedHour, curState.inputStep)
        val today = DateUtils.todayKey()
        // The day record is saved through NotificationHelper only when the edited date is today.
        if (today == dateKey) {
            NotificationHelper.saveDayRecord(
                getApp(),
                dateKey,
                curState.selectedHour,
                curState.inputStep
            )
        }
        // Only today with the counter running goes out as a broadcast; every past date, and today
        // without the service, is written through updateWidgetData.
        if (dateKey == today && curState.isCounterStep) {
            sendWidgetBroadcast(widgetData)
        } else {
            updateWidgetData(widgetData, today)
        }
        // For a past date, the first-reach achievement is checked: if sendNotification returns
        // false, the stored record is loaded and the category notified only when both steps and
        // goal are positive and steps reach the goal.
        if (today != dateKey) {
            val isReach = ReachContent.sendNotification(
                getApp(),
                AchievementGoal.FirstReachStep
            )
            if (!isReach) {
                val record = StepRecordDao.getStepByDate(getApp(), dateKey)
                if (record != null && record.steps > 0 && record.stepGoal > 0 && record.steps >= record.stepGoal) {
                    NotificationHelper.notifyCategory(
                        getApp(),
                        AchievementGoal.FirstReachStep
                    )
                }
            }
        }
        val ctx = AppContext.appContext
        // Date, hour and steps are joined with no separator before being appended to the log.
        val logMsg = "${widgetData.date}${widgetData.hour}${widgetData.steps}"
        AppLogger.appendCrashLog(ctx, logMsg)
    }

    /**
     * Returns the today string, the yesterday string, a same-year display date, or year, month and
     * day joined for other years, in that order of checks.
     */
    private fun formatDateLabel(app: Context, dateMillis: Long): String {
        val todayCalendar = java.util.Calendar.getInstance().apply {
            // Inside apply, timeInMillis is the new calendar's own current time, so this is the
            // start of today.
            timeInMillis = CalendarDateUtils.startOfDay(timeInMillis)
        }
        val otherCalendar = java.util.Calendar.getInstance().apply {
            timeInMillis = CalendarDateUtils.startOfDay(dateMillis)
        }

        return when {
            todayCalendar.timeInMillis == otherCalendar.timeInMillis ->
                app.getString(ResourceIds.foreacast_today)

            // The extra comparison keeps only a date that lies before today, so one day ahead does
            // not read as yesterday.
            DateUtils.daysBetween(
                otherCalendar.timeInMillis,
                todayCalendar.timeInMillis
            ) == 1 && otherCalendar.timeInMillis < todayCalendar.timeInMillis ->
                app.getString(ResourceIds.year_yesterday)

            otherCalendar.get(java.util.Calendar.YEAR) ==
                    todayCalendar.get(java.util.Calendar.YEAR) ->
                otherCalendar.timeInMillis.formatDateForDisplay(app)

            else -> {
                val month = otherCalendar.get(java.util.Calendar.MONTH) + 1
                val day = otherCalendar.get(java.util.Calendar.DAY_OF_MONTH)
                val monthStr = if (month < 10) "$month" else "$month"
                val dayStr = if (day < 10) "$day" else "$day"
                "${otherCalendar.get(java.util.Calendar.YEAR)}$monthStr$dayStr"
            }
        }
    }

    /**
     * Looks up the selected date in StepDataRepository and returns that hour's steps; no record or
     * no hour map gives 0.
     */
    private fun getRainChance(selectedTime: Long, selectedHour: Int): Int {
        val curState = state.value
        if (curState.isEditStep) {
            return curState.inputStep
        }
        // The calendar first holds the present, to get the current hour and date key, and is only
        // then moved to the selected time.
        val selectedCalendar = java.util.Calendar.getInstance()
        val currentHour = selectedCalendar.get(java.util.Calendar.HOUR_OF_DAY)
        val currentDateKey = DateUtils.toDateKey(selectedCalendar)
        selectedCalendar.timeInMillis = selectedTime
        val selectedDateKey = DateUtils.toDateKey(selectedCalendar)
        var ret = 0
        val record = StepDataRepository.all().firstOrNull {
            it.date == selectedDateKey
        }
        record?.hours?.let { hourMap ->
            ret = hourMap[selectedHour]?.steps ?: 0
            /**
             * For the current hour of today, steps in the day total not yet spread over hours are
             * added: total 5000, hourly sum 4800 and this hour 300 give 500; a non-positive gap
             * adds nothing.
             */
            if (selectedDateKey == currentDateKey && selectedHour == currentHour) {
                val sum = record.steps - hourMap.values.sumOf { it.steps }
                if (sum > 0) {
                    ret += sum
                }
            }
        }
        return ret
    }

    /**
     * The hour must lie in 0..23 when the list is filled, since it is used directly as the index.
     */
    private fun getTimeLabel(timeOptionList: List<String>, hour: Int): String {
        if (timeOptionList.isEmpty()) {
            return ""
        }
        return timeOptionList[hour]
    }

    /**
     * Each goal and its update time are read once from AppConfig via first() and stored with the
     * steps by StepRecordDao.saveStepRecord.
     */
    private suspend fun updateWidgetData(widgetData: WidgetData, today: Long) {
        val cxt = AppContext.appContext
        val dateKey = widgetData.date
        val hour = widgetData.hour
        val steps = widgetData.steps
        val stepGoal = AppConfig.stepGoalFlow.first()
        val stepGoalUpdateTime = AppConfig.stepGoalUpdateTimeFlow2.first()
        val calorieGoal = AppConfig.calorieGoalFlow.first()
        val calorieGoalUpdateTime = AppConfig.calorieGoalUpdateTimeFlow2.first()
        val distanceKmGoal = AppConfig.distanceKmGoalFlow.first()
        val distanceKmGoalUpdateTime = AppConfig.distanceKmGoalUpdateTimeFlow2.first()
        val distanceMileGoal = AppConfig.distanceMileGoalFlow.first()
        val distanceMileGoalUpdateTime = AppConfig.distanceMileGoalUpdateTimeFlow2.first()
        val timeGoal = AppConfig.timeGoalFlow.first()
        val timeGoalUpdateTime = AppConfig.timeGoalUpdateTimeFlow2.first()
        val dayRecord = StepRecordDao.saveStepRecord(
            context = cxt,
            dateKey = dateKey,
            hour = hour,
            steps = steps,
            stepGoal = stepGoal,
            stepGoalUpdateTime = stepGoalUpdateTime,
            timeGoal = timeGoal,
            distanceKmGoal = distanceKmGoal,
            distanceMileGoal = distanceMileGoal,
            calorieGoal = calorieGoal,
            calorieGoalUpdateTime = calorieGoalUpdateTime,
            distanceKmGoalUpdateTime = distanceKmGoalUpdateTime,
            distanceMileGoalUpdateTime = distanceMileGoalUpdateTime,
            timeGoalUpdateTime = timeGoalUpdateTime
        )
        // When the save returns null, nothing is refreshed or broadcast; only the Logger call
        // runs.
        if (dayRecord == null) {
            Logger.instance.callFunction(cxt)
            return
        }
        // The repository entry is refreshed under today's key with the saved record, whichever
        // date was edited.
        StepDataRepository.getInstance().refreshRecordForDate(
            context = cxt,
            dateKey = today,
            record = dayRecord
        )
        // The widget is pushed only when the edited date is today.
        if (widgetData.date == today) {
            StepUtils.pushWidgetUpdate(cxt, dayRecord, pushToNotView = false)
        }
        // Sent through LocalBroadcastManager, so only receivers in this process get it.
        val intent = Intent(ACTION_STEPS_EDITED)
        LocalBroadcast.getInstance(cxt).sendBroadcast(intent)
        Logger.instance.callFunction(cxt)
    }

    /**
     * Every branch builds its update from the state read at entry.
     */
    fun handleEvent(action: EditStepEvent) {
        val curState = state.value
        when (action) {
            is EditStepEvent.DateChanged -> {
                val dateTimeMillis = action.selectedDateTimestamp
                var curHour = curState.selectedHour
                var curTimeString = curState.timeString
                val daysBetween = DateUtils.daysBetween(
                    dateTimeMillis,
                    System.currentTimeMillis()
                )
                // On today's date an hour later than the present is pulled back: selected hour 18
                // at current hour 14 becomes 14, with its label refreshed.
                if (daysBetween == 0) {
                    val curDate = java.util.Calendar.getInstance()
                    val hour = curDate.get(java.util.Calendar.HOUR_OF_DAY)
                    if (curHour > hour) {
                        curHour = hour
                        curTimeString = getTimeLabel(curState.timeOptionList, curHour)
                    }
                }
                // Reloads steps for the new date and hour unless the user has typed a value.
                val rainChance = getRainChance(dateTimeMillis, curHour)
                updateState {
                    curState.copy(
                        selectedDateTimestamp = dateTimeMillis,
                        selectedHour = curHour,
                        dateString = formatDateLabel(getApp(), dateTimeMillis),
                        timeString = curTimeString,
                        inputStep = rainChance
                    )
                }
            }

            is EditStepEvent.TimeChanged -> {
                val curHour = action.selectedHour
                val chance = getRainChance(curState.selectedDateTimestamp, curHour)
                val curTimeString = getTimeLabel(curState.timeOptionList, curHour)
                updateState {
                    curState.copy(
                        selectedHour = curHour,
                        timeString = curTimeString,
                        inputStep = chance
                    )
                }
            }

            is EditStepEvent.StepChanged -> {
                updateState {
                    // Setting isEditStep makes later date or hour changes keep this typed count
                    // instead of reloading stored steps.
                    curState.copy(inputStep = action.step, isEditStep = true)
                }
            }

            EditStepEvent.ConfirmEvent -> {
                // refreshWidget completes before Dismissed is sent, so the dialog closes only
                // after the write or broadcast.
                viewModelScope.launch(Dispatchers.IO) {
                    refreshWidget()
                    sendActions(BatteryOptAction.Dismissed)
                }
            }

            else -> Unit
        }
    }

    /**
     * Passes a default EditStepDialogState through initState.
     */
    override fun initialState(): EditStepDialogState {
        return initState(EditStepDialogState())
    }
}
