/*
 * Drives the heart rate result screen. On creation a background loader reads the measured record
 * and a from-measure flag from saved state, updates counters and analytics, builds the bpm, HRV,
 * stress and energy panels, settles the AI insight lock state and publishes everything in one
 * setState. Afterwards handleEvent turns user events into state copies through small reducers, and
 * some events also store the record or send a PrimaryAction.
 */
package heartrate

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ads4.AdManager
import app.attrs.StringDecoder
import base.AppViewModel
import app.convert.NumberConverter
import app.data.HeartRateInfo
import app.events.UserCounter
import app.forecast.util.ForecastLookup
import app.forecast.util.ForecastSource
import app.history.LockState
import app.history.stateToLabel
import app.remoteconfig.RemoteConfig
import app.settings2.AppSettings
import app.settings2.AppSettings3
import app.share.SettingsCache
import app.steps.DateUtils
import app.steps.StepUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.hr.db.StepDataRepository
import stepcounter.steptracker.pedometer.calorie.hr.ui.HeartRateMeasureResultActivity

class StatusViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : AppViewModel<HeartRateMeasureResultState, PrimaryAction>(application, savedStateHandle) {
    override fun initialState(): HeartRateMeasureResultState {
        return initState(HeartRateMeasureResultState())
    }

    /**
     * Loading runs on the IO dispatcher so the settings reads, forecast lookups and database write
     * in StatusLoader stay off the main thread; until it finishes the screen shows initialState.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            StatusLoader(
                savedState = savedStateHandle,
                viewModel = this@StatusViewModel,
                application = application,
            ).run()
        }
    }

    /**
     * State is captured once here, so the Start branch works on the record held when the event
     * arrived, even though its coroutine runs later.
     */
    fun handleEvent(event: RecordEvent) {
        val current = state.value
        when (event) {
            is RecordEvent.SwitchTab -> setState { reduceSetValue(event, this) }
            is RecordEvent.ExpandToggle -> setState { reduceUnlock(event, this) }
            RecordEvent.Dismiss -> {
                UserCounter.logEvent(getApplication(), StringDecoder.a("", ""))
                // A repeated Dismiss while already LOCKED_LOADING returns here, so Confirmed is
                // sent once per loading cycle, while the analytics event above still logs each
                // tap.
                if (state.value.aiInsightState == LockState.LOCKED_LOADING) return
                setState { reduceLockedLoading(this) }
                sendEvents(PrimaryAction.Confirmed)
            }

            RecordEvent.Share -> setState { reduceLockedIdle(this) }
            RecordEvent.Start -> {
                UserCounter.logEvent(getApplication(), StringDecoder.a("", ""))
                // Shows the insight as unlocked-collapsed, then writes that code into the held
                // record and stores it; with no rateInfo only the UI changes.
                viewModelScope.launch {
                    setState { reduceCollapsed(this) }
                    current.rateInfo?.let {
                        it.aiAdviceState = LockState.UNLOCKED_COLLAPSED.code
                        StepDataRepository.insertRecord(it)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Only the ExpandToggle branch calls this, which is what makes the cast hold.
     */
    private fun reduceUnlock(
        event: RecordEvent,
        previous: HeartRateMeasureResultState,
    ) = previous.copy(
        aiInsightState = when ((event as RecordEvent.ExpandToggle).isAiExpand) {
            true -> LockState.UNLOCKED_EXPANDED
            false -> LockState.UNLOCKED_COLLAPSED
        }
    )


    private fun reduceSetValue(
        event: RecordEvent,
        previous: HeartRateMeasureResultState,
    ) = previous.copy(
        selectedTab = (event as RecordEvent.SwitchTab).tab
    )

    private fun reduceLockedLoading(previous: HeartRateMeasureResultState): HeartRateMeasureResultState {
        return previous.copy(
            aiInsightState = LockState.LOCKED_LOADING,
        )
    }
    private fun reduceLockedIdle(previous: HeartRateMeasureResultState): HeartRateMeasureResultState {
        return previous.copy(
            aiInsightState = LockState.LOCKED_IDLE,
        )
    }

    private fun reduceCollapsed(previous: HeartRateMeasureResultState): HeartRateMeasureResultState {
        return previous.copy(
            aiInsightState = LockState.UNLOCKED_COLLAPSED,
        )
    }

    /**
     * Runs once per view model, reading saved state and shared settings and writing results back
     * only through viewModel.setState.
     */
    private class StatusLoader(
        private val savedState: SavedStateHandle,
        private val viewModel: StatusViewModel,
        private val application: Application,
    ) {
        suspend fun run() {
            // Without a saved record the loader returns before any logging or state change.
            var record = savedState.get<HeartRateInfo>(HeartRateMeasureResultActivity.DEFAULT_TAG)
                ?: return
            val flag = savedState.get<Boolean>(HeartRateMeasureResultActivity.DEFAULT_ACTION) ?: false
            if (flag) {
                UserCounter.logEvent(application, StringDecoder.a("", ""))
                // The stored count is read, logged as one of two events when it is 0 or 1, then
                // incremented, so only the first two runs from a measurement send those events.
                val launchCount = AppSettings3.instance.fontSize.first()
                when (launchCount) {
                    0 -> UserCounter.logEvent(application, StringDecoder.a("", ""))
                    1 -> UserCounter.logEvent(application, StringDecoder.a("", ""))
                }
                AppSettings3.instance.fontSize.emit(launchCount + 1)
                if (!SettingsCache.muteEnabled) {
                    // Storing today before counting means a second run on the same day finds today
                    // equal to storedDay and skips the increment.
                    val today = DateUtils.todayKey()
                    val storedDay = AppSettings3.instance.timeoutMillis.first()
                    // Only counted once per new day
                    if (today != storedDay) {
                        AppSettings3.instance.timeoutMillis.emit(today)
                        val c = StepUtils.fetchConfig()
                        // dayIndex is one-based: when daysBetween returns 0 and the re-read count
                        // is 5, the label is "1_5".
                        val dayIndex = DateUtils.daysBetween(c, today) + 1
                        val dayCount = AppSettings3.instance.tabWidth.first()
                        AppSettings3.instance.tabWidth.emit(dayCount + 1)
                        val updatedCount = AppSettings3.instance.tabWidth.first()
                        UserCounter.logEvent(application, StringDecoder.a("", ""), "${dayIndex}_$updatedCount")
                    }
                }
            } else {
                UserCounter.logEvent(application, StringDecoder.a("", ""))
            }
            // The bpm panel is always built; the other three stay null unless toLocation finds a
            // location.
            val currentItem = ForecastSource.findCurrentItem(record)
            val loadWeatherData = ForecastSource.loadWeatherData(record, application)
            val bpmResultState = BpmResultState(currentItem, loadWeatherData)
            val location = ForecastSource.toLocation(record)
            var hrvResultState: HrvResultState? = null
            var stressResultState: StressResultState? = null
            var energyResultState: EnergyResultState? = null
            if (location != null) {
                // Each panel takes its list's second entry via getOrNull(1), which is null when
                // the list has fewer than two items.
                val dailyForecast2 = ForecastLookup.getDailyList(application, record.gender, record.age)
                hrvResultState = HrvResultState(
                    ForecastLookup.findDailyForecast(location, application, record.gender, record.age),
                    dailyForecast2.getOrNull(1),
                    ForecastLookup.getDailyWindow(location, application),
                    NumberConverter.convert(location.minValue)
                )
                val currentList = ForecastLookup.getCurrentList()
                stressResultState = StressResultState(
                    ForecastLookup.findCurrentDayItem(location),
                    currentList.getOrNull(1),
                    ForecastLookup.getHourlyWindow(location, application),
                    ForecastLookup.getCurrentHour(location)
                )
                val hourlyForecast = ForecastLookup.getHourlyList(application, record.gender, record.age)
                energyResultState = EnergyResultState(
                    ForecastLookup.findHourlyForecast(location, application, record.gender, record.age),
                    hourlyForecast.getOrNull(1),
                    ForecastLookup.getDailyForecasts(location, application),
                    NumberConverter.convert(location.energy)
                )
            }
            var unlocked = false
            // This unlocks a locked record when the remote flag is off or shouldHideAds is true;
            // with the flag on and ads shown the record stays locked.
            if (!(RemoteConfig.isEmptyKeyFlagDefaultOn(application) && !AdManager.shouldHideAds(application))) {
                if (record.isLocked()) {
                    record = record.copy(aiAdviceState = LockState.UNLOCKED_COLLAPSED.code)
                    unlocked = true
                }
            }
            val aiAdviceStatus = record.getAiAdviceStatus()
            val first = AppSettings.instance.enabled.first()

            // All loaded values land in one setState, so observers never see a partly filled
            // result.
            viewModel.setState {
                copy(
                    fromMeasure = flag,
                    rateInfo = record,
                    bpmResultState = bpmResultState,
                    hrvResultState = hrvResultState,
                    stressResultState = stressResultState,
                    energyResultState = energyResultState,
                    aiInsightState = aiAdviceStatus,
                    torviMexSwitchOpen = first,
                )
            }

            // Records with the HIDE code log no insight event.
            if (record.aiAdviceState != LockState.HIDE.code) {
                UserCounter.logEvent(application, StringDecoder.a("", ""), stateToLabel(aiAdviceStatus))
            }

            // The record is stored only when it was unlocked above, after the state is published.
            if (unlocked) {
                StepDataRepository.insertRecord(record)
            }
        }
    }
}
