/*
 * Builds the state for a daily step report share screen. initialState picks three background
 * images, ordered by a saved period index and the user's gender, and copies source and type from
 * the saved arguments. init then fills in the step, weekly average, calorie, distance, duration
 * and goal figures on an IO coroutine, reading either the stored record for the report day or the
 * live counters in AppSettings. onEvent lets the screen switch between the images and attach a
 * file path to the image on show.
 */
package app.dailyreport

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.DrawableIds
import app.attrs.StringDecoder
import app.health.UnitConverter
import app.health.UserPrefs
import app.main.WeatherChartLoader
import app.pedometer.StepRecordDao
import settings.AppConfig
import app.steps.AppSettings
import app.steps.DateUtils
import base.AppViewModel
import app.flow2.awaitFirst
import calendar.toReportDay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UsageViewModel(application: Application, handle: SavedStateHandle) :
    AppViewModel<DailyReportShareState, Nothing>(application, handle) {

    companion object {
        // blank, it was also the key of the source and type read as text (the index's Int failed the cast)
        @JvmField
        val PERIOD_KEY: String = StringDecoder.decode("", "").ifEmpty { ::PERIOD_KEY.name }
    }

    init {
        // Loading is skipped once yesterdayTime is non-zero, and both branches below set it to the
        // current or report time.
        if (uiState().value.yesterdayTime == 0L) {
            // Database reads and the wait on the goal flow run on the IO dispatcher, off the main
            // thread.
            viewModelScope.launch(Dispatchers.IO) {
                // The state's type chooses the data source: the first branch reads the stored
                // record for the report day, and the else branch reads the live counters kept in
                // AppSettings.
                if (uiState().value.type != StringDecoder.decode("", "")) {
                    val todayMs = System.currentTimeMillis()
                    val curTime = todayMs.toReportDay()
                    // findStepByDate may return null, and every figure taken from it then falls
                    // back to 0.
                    val curStepBean = StepRecordDao.findStepByDate(
                        appContext(),
                        DateUtils.toDateKeyFromMillis(curTime)
                    )
                    val aWeekStartTime = DateUtils.toDateKeyFromMillis(WeatherChartLoader.startOfWeek(curTime))
                    val firstReportTime = AppSettings.queryStepData()
                    // Math.max keeps the larger of the week-start key and the value from
                    // queryStepData, so the averaging window starts at whichever of the two is
                    // later.
                    val realStartDateS = Math.max(aWeekStartTime, firstReportTime)
                    val endDateStr = DateUtils.toDateKeyFromMillis(curTime)
                    var weekAverageStep = 0 // week average
                    val weekStepList = StepRecordDao.getStepsInRange(
                        appContext(), realStartDateS,
                        endDateStr
                    )
                    // The count is inclusive. A window from Monday to Wednesday gives 2 + 1 = 3
                    // days, and days with no record still count in the divisor.
                    val dayRange =
                        DateUtils.daysBetweenCalendars(realStartDateS, endDateStr) + 1 // days from start to end
                    // This guard stops a division by zero or a negative count when the start key
                    // lies after the end key.
                    if (dayRange > 0) {
                        val totalStep = weekStepList.sumOf { it.steps }
                        // Integer division truncates, so 10000 steps over 3 days gives an average
                        // of 3333.
                        weekAverageStep = totalStep / dayRange
                    }
                    // awaitFirst suspends until the step goal flow emits its first value.
                    val stepGoal: Int = awaitFirst(AppConfig.getStepGoalFlow())
                    val mHeightUnit = UserPrefs.loadHeightUnit()
                    val isKg = UnitConverter.isKgUnit(mHeightUnit)
                    var yesterdayDistance = curStepBean?.distance ?: 0.0
                    // The stored distance is treated as kilometres and converted to miles only
                    // when isKgUnit rejects the saved height unit.
                    if (!isKg) {
                        yesterdayDistance = AppConfig.kmToMiles(yesterdayDistance.toFloat())
                    }
                    // The images are carried over unchanged, so any paths already attached through
                    // FileAdd are kept.
                    updateState {
                        it.copy(
                            yesterdayTime = curTime,
                            yesterdayStep = curStepBean?.steps?.toInt() ?: 0,
                            weekAverageStep = weekAverageStep,
                            yesterdayCalorie = curStepBean?.caloriesOneDecimal?.toFloat() ?: 0.0f,
                            yesterdayDistance = yesterdayDistance,
                            yesterdayDuration = (curStepBean?.seconds ?: 0).toLong(),
                            images = it.images,
                            isMetricUnits = isKg,
                            stepGoal = stepGoal,
                        )
                    }
                } else {
                    val curTime = System.currentTimeMillis()
                    val aWeekStartTime = DateUtils.toDateKeyFromMillis(WeatherChartLoader.startOfWeek(curTime))
                    val firstReportTime = AppSettings.queryStepData()
                    val realStartDateS = Math.max(aWeekStartTime, firstReportTime)
                    val endDateStr = DateUtils.toDateKeyFromMillis(curTime)
                    val toDayDate = DateUtils.todayKey()
                    val toDaySteps = AppSettings.counter
                    var weekAverageStep = 0 // week average
                    val weekStepList = StepRecordDao.getStepsInRange(
                        appContext(), realStartDateS,
                        endDateStr
                    )
                    val dayRange =
                        DateUtils.daysBetweenCalendars(realStartDateS, endDateStr) + 1 // days from start to end
                    if (dayRange > 0) {
                        val totalStep =
                            weekStepList.sumOf { if (it.date == toDayDate) toDaySteps.toInt() else it.steps.toInt() }
                        weekAverageStep = totalStep / dayRange
                    }
                    val stepGoal: Int = awaitFirst(AppConfig.getStepGoalFlow())
                    val mHeightUnit = UserPrefs.loadHeightUnit()
                    val isKg = UnitConverter.isKgUnit(mHeightUnit)
                    // This branch takes distance, calories and duration from AppSettings rather
                    // than from a stored record, and converts the distance the same way as the
                    // first branch.
                    var yesterdayDistance = AppSettings.distance
                    if (!isKg) {
                        yesterdayDistance = AppConfig.kmToMiles(yesterdayDistance.toFloat())
                    }
                    val yesterdayCalorie = AppSettings.calorieFactor.toFloat()
                    val yesterdayDuration = AppSettings.stepCount
                    updateState {
                        it.copy(
                            yesterdayTime = curTime,
                            yesterdayStep = toDaySteps.toInt(),
                            weekAverageStep = weekAverageStep,
                            yesterdayCalorie = yesterdayCalorie,
                            yesterdayDistance = yesterdayDistance,
                            yesterdayDuration = yesterdayDuration.toLong(),
                            isMetricUnits = isKg,
                            stepGoal = stepGoal,
                        )
                    }
                }
            }
        }
    }

    fun onEvent(event: DailyReportShareEvent) {
        // ChangeImagePage only moves the selected index. Nothing checks that the index is within
        // the images list.
        if (event is DailyReportShareEvent.ChangeImagePage) {
            updateState { it.copy(curImageIndex = event.index) }
        } else if (event is DailyReportShareEvent.FileAdd) {
            val images = uiState().value.images
            // Only the item at curImageIndex gets the new path. If that index is outside the list,
            // every item is copied unchanged, and any other event type is ignored.
            val mapImages = images.mapIndexed { index, section ->
                var item = section
                if (index == uiState().value.curImageIndex) {
                    item = section.copy(path = event.path)
                }
                item
            }
            updateState { it.copy(images = mapImages) }
        }
    }

    override fun initialState(): DailyReportShareState {
        val periodIndex =
            (savedStateHandle.get<Int>(PERIOD_KEY) ?: 0) % 3
        var bmiStr = StringDecoder.decode("", "")
        val images = mutableListOf<DailyReportShareImageItem>()
        // The saved index rotates the order of the three images
        when (UserPrefs.getUserGender()) {
            1 -> {
                bmiStr = StringDecoder.decode("", "")
                when (periodIndex) {
                    1 -> {
                        // Every image starts with an empty path, which FileAdd later fills for the
                        // selected page.
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender1First))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender1Second))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender1Third))
                    }

                    2 -> {
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender1Second))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender1Third))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender1First))
                    }

                    else -> {
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender1Third))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender1First))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender1Second))
                    }
                }
            }

            2 -> {
                bmiStr = StringDecoder.decode("", "")
                when (periodIndex) {
                    1 -> {
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender2First))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender2Second))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender2Third))
                    }

                    2 -> {
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender2Second))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender2Third))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender2First))
                    }

                    else -> {
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender2Third))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender2First))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgGender2Second))
                    }
                }
            }

            else -> {
                bmiStr = StringDecoder.decode("", "")
                when (periodIndex) {
                    1 -> {
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgDefaultFirst))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgDefaultSecond))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgDefaultThird))
                    }

                    2 -> {
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgDefaultSecond))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgDefaultThird))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgDefaultFirst))
                    }

                    else -> {
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgDefaultThird))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgDefaultFirst))
                        images.add(DailyReportShareImageItem("", DrawableIds.shareBgDefaultSecond))
                    }
                }
            }
        }
        // Both saved strings default to empty when absent; the first becomes source and the second
        // becomes type, which init compares to pick its branch.
        val yesterdayTime = savedStateHandle.get<String>(StringDecoder.decode("", "")) ?: ""
        val lastSyncDate = savedStateHandle.get<String>(StringDecoder.decode("", "")) ?: ""
        val reportData = DailyReportShareState(
            images = images,
            source = yesterdayTime,
            type = lastSyncDate,
            eventImageIndex = (periodIndex + 1),
            gender = bmiStr,
        )
        return initState(reportData)
    }
}
