/*
 * Drives the screen showing a blood-pressure result and its lock state. Init runs on the IO
 * dispatcher. It reads the route flag and record from saved state, then logs events and bumps the
 * measurement counters kept as flows in HistoryRepository. It then decides whether to unlock the
 * record, publishes the state, and only afterwards writes a changed record to StepDayDao.
 * processEvent later moves aiInsightState between loading, idle, collapsed and expanded in
 * response to user actions.
 */
package app.bp.history

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.StringDecoder
import base.AppViewModel
import consent.ConsentAdUtils
import app.events2.EventLogger
import app.history.LockState
import app.history.stateToLabel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.pages.BpRecord
import app.remoteconfig.RemoteConfig
import app.settings2.AppSettings
import settings.HistoryRepository
import app.share.SettingsCache
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao
import stepcounter.steptracker.pedometer.calorie.bp.ui.BpRecordResultActivity
import app.steps.DateUtils
import app.steps.StepUtils

class LockScreenViewModel(
    app: Application,
    savedStateHandle: SavedStateHandle,
) : AppViewModel<BpRecordResultState, UiEvent>(
    app,
    savedStateHandle
) {

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val fromMeasure = savedStateHandle.get<Boolean>(BpRecordResultActivity.ROUTE) ?: false
            // With no record in saved state, the whole init block exits. Nothing is logged or
            // counted, and the state stays at its initial value.
            val bpRecord = savedStateHandle.get<BpRecord>(BpRecordResultActivity.TAG) ?: return@launch
            if (fromMeasure) {
                EventLogger.logEvent(appContext(), StringDecoder.decode("", ""), "")

                val showAppearanceFlow = HistoryRepository.measureCount
                val oldShowAppearance = showAppearanceFlow.first()

                // An extra event is logged only when the previous count is 0 or 1, which is the
                // first and second measurement.
                when (oldShowAppearance) {
                    0 -> {
                        EventLogger.logEvent(appContext(), StringDecoder.decode("", ""), "")
                    }

                    1 -> {
                        EventLogger.logEvent(appContext(), StringDecoder.decode("", ""), "")
                    }
                }
                // The counter is read with first() and written back incremented, for example 1
                // becomes 2.
                val newShowAppearance = oldShowAppearance + 1
                HistoryRepository.measureCount.emit(newShowAppearance)

                // When muteEnabled is set, the per-day counting below is skipped entirely.
                if (!SettingsCache.muteEnabled) {
                    val localDate = DateUtils.todayKey()
                    val measureDayFlow = HistoryRepository.measureDay
                    val oldLocalDate = measureDayFlow.first()
                    // Counted once per day
                    if (localDate != oldLocalDate) {
                        measureDayFlow.emit(localDate)
                        val startCalendar = StepUtils.fetchConfig()
                        // The +1 makes the count inclusive. If daysBetweenCalendars returns 3,
                        // days is 4.
                        val days = DateUtils.daysBetweenCalendars(
                            startCalendar,
                            localDate
                        ) + 1

                        val dayShowFlow = HistoryRepository.measureDayCount
                        dayShowFlow.emit(HistoryRepository.measureDayCount.first() + 1)
                        // The count is read back after the emit, so the label holds the new value.
                        // With days 4 and count 7, the label is "4_7".
                        val newShowAppearance2 = HistoryRepository.measureDayCount.first()
                        EventLogger.logEvent(appContext(), StringDecoder.decode("", ""), "${days}_$newShowAppearance2")
                    }
                }
            } else {
                EventLogger.logEvent(appContext(), StringDecoder.decode("", ""), "")
            }


            var needSave = false
            // Otherwise the record is unlocked in collapsed form and saved afterwards
            val newBpRecord = if ((RemoteConfig.isEmptyKeyFlagDefaultOn(app) && !ConsentAdUtils.shouldHideAds(app)) || !bpRecord.active) {
                bpRecord
            } else {
                needSave = true
                bpRecord.copy(
                    lockCode = LockState.UNLOCKED_COLLAPSED.code
                )
            }
            // The record's lockState becomes aiInsightState in the UI state.
            val lockState = newBpRecord.lockState
            val torviMexSwitchOpen = AppSettings.enabled.first()
            setState {
                copy(
                    fromMeasure = fromMeasure,
                    bpRecord = newBpRecord,
                    aiInsightState = lockState,
                    torviMexSwitchOpen = torviMexSwitchOpen
                )
            }

            // No lock-state event is logged for a hidden record.
            if (newBpRecord.lockCode != LockState.HIDE.code) {
                EventLogger.logEvent(appContext(), StringDecoder.decode("", ""), stateToLabel(lockState))
            }

            // The database write comes after setState, so the UI shows the unlocked record before
            // it is stored.
            if (needSave) {
                StepDayDao.updateRecord(newBpRecord)
            }
        }
    }

    override fun initialState(): BpRecordResultState {
        return resolveState(BpRecordResultState())
    }

    fun processEvent(event: BpRecordAction) {
        // The state is captured before any change. The Expand branch uses this snapshot's record.
        val lastState = state.value
        if (event is BpRecordAction.Edit) {
            EventLogger.logEvent(appContext(), StringDecoder.decode("", ""), "")
            // The event is logged even when the guard returns. A second Edit during loading
            // neither resets the state nor sends Dismissed again.
            if (state.value.aiInsightState == LockState.LOCKED_LOADING) return

            setState {
                setLoadingState(this)
            }
            sendEvents(UiEvent.Dismissed)
        } else if (event is BpRecordAction.Expand) {
            EventLogger.logEvent(appContext(), StringDecoder.decode("", ""), "")
            viewModelScope.launch {
                setState { setCollapsedState(this) }
                lastState.bpRecord?.let {
                    // This mutates the record object held by the earlier state instead of a copy,
                    // then persists it.
                    it.lockCode = LockState.UNLOCKED_COLLAPSED.code
                    StepDayDao.updateRecord(it)
                }
            }
        } else if (event is BpRecordAction.Save) {
            // This only moves the UI to LOCKED_IDLE; no record is written here.
            setState { setIdleState(this) }
        } else if (event is BpRecordAction.ExpandToggle) {

            setState { setExpandedState(event, this) }
        }
    }

    private fun setLoadingState(cur: BpRecordResultState): BpRecordResultState {
        return cur.copy(
            aiInsightState = LockState.LOCKED_LOADING,
        )
    }

    private fun setIdleState(cur: BpRecordResultState): BpRecordResultState {
        return cur.copy(
            aiInsightState = LockState.LOCKED_IDLE,
        )
    }

    private fun setExpandedState(
        event: BpRecordAction.ExpandToggle,
        cur: BpRecordResultState
    ): BpRecordResultState {
        // isAiExpand picks the expanded or collapsed unlocked state.
        return cur.copy(
            aiInsightState = if (event.isAiExpand) LockState.UNLOCKED_EXPANDED else LockState.UNLOCKED_COLLAPSED,
        )
    }

    private fun setCollapsedState(cur: BpRecordResultState): BpRecordResultState {
        return cur.copy(
            aiInsightState = LockState.UNLOCKED_COLLAPSED,
        )
    }

}
