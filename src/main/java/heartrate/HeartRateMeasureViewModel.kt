/*
 * Backs the heart-rate reminder settings page. It loads the stored reminder switch, lock-screen
 * switch, reminder time and day mask into the page state. Events then edit that state in memory
 * through small reducers that copy the current state. Nothing is written back to settings until
 * Retry, which persists the values and then schedules or cancels the reminder. Each loaded value
 * is also kept in a matching init* field, so the state holds both the stored and the edited
 * values.
 */
package heartrate

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.StringDecoder
import base.AppViewModel
import app.customization.toggleBit
import app.events.UserCounter
import app.notification.HrReminderNotificationUtils
import app.settings2.AppSettings3
import app.steps.StepUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class HeartRateMeasureViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AppViewModel<HeartRateReminderPageState, SecondaryAction>(application, savedStateHandle) {

    init {
        // Load the stored reminder settings; a switch reads as off when its check fails
        viewModelScope.launch(Dispatchers.IO) {
            val reminderEnabled = if (StepUtils.isPedometerAvailable(getApplication())) {
                AppSettings3.instance.enableSound.first()
            } else {
                false
            }
            val showLockScreenEnabled = if (StepUtils.areNotificationsEnabled(getApplication())) {
                AppSettings3.instance.enableVibrate.first()
            } else {
                false
            }
            // Time and day mask have no precondition and are taken as stored. first() takes only
            // the current value and does not keep collecting updates.
            val reminderTime = AppSettings3.instance.port.first()
            val dayMark = AppSettings3.instance.quality.first()
            // The editable fields and their init* copies receive the same loaded values, so they
            // are equal right after loading.
            updateState {
                it.copy(
                    reminderSwitch = reminderEnabled,
                    showOnLockScreenSwitch = showLockScreenEnabled,
                    initReminderSwitch = reminderEnabled,
                    initShowOnLockScreenReminderSwitch = showLockScreenEnabled,
                    reminderTime = reminderTime,
                    initReminderTime = reminderTime,
                    dayMark = dayMark,
                    initDayMark = dayMark
                )
            }
        }
    }

    private fun reduceHrvResult(
        event: ReminderEvent.SaveReminderTime,
        state: HeartRateReminderPageState
    ): HeartRateReminderPageState {
        return state.copy(reminderTime = event.reminderTime)
    }

    private fun reduceEnergy(
        event: ReminderEvent.SelectedDayChanged,
        state: HeartRateReminderPageState
    ): HeartRateReminderPageState {
        // The current mask and event.position are passed to toggleBit, and its result becomes the
        // new dayMark.
        return state.copy(dayMark = toggleBit(state.dayMark, event.position))
    }

    private fun reduceTorviMexSwitch(
        event: ReminderEvent.GoNotificationSetting,
        state: HeartRateReminderPageState
    ): HeartRateReminderPageState {
        return state.copy(goNotificationSetting = event.clickGoSettings)
    }

    fun onEvent(event: ReminderEvent) {
        // The state is captured once, before the branch. The Retry coroutine persists this
        // snapshot, so a state update that lands after this event is dispatched is not saved.
        val state = stateFlow().value
        when (event) {
            is ReminderEvent.SaveReminderTime -> {
                updateState { reduceHrvResult(event, it) }
            }

            is ReminderEvent.SelectedDayChanged -> {
                updateState { reduceEnergy(event, it) }
            }

            is ReminderEvent.Retry -> {
                // Persist the edited settings, then schedule or cancel the reminder
                viewModelScope.launch(Dispatchers.IO) {
                    UserCounter.logEvent(getApplication(), StringDecoder.decode("", ""))
                    // All four settings are emitted before the reminder is scheduled or cancelled.
                    // Dismissed is posted only after that work has run.
                    AppSettings3.instance.port.emit(state.reminderTime)
                    AppSettings3.instance.enableSound.emit(state.reminderSwitch)
                    AppSettings3.instance.quality.emit(state.dayMark)
                    AppSettings3.instance.enableVibrate.emit(state.showOnLockScreenSwitch)
                    if (state.reminderSwitch) {
                        HrReminderNotificationUtils.scheduleNextReminder(getApplication())
                    } else {
                        // A disabled reminder cancels both the pending alarms and any notification
                        // already shown.
                        HrReminderNotificationUtils.cancelAlarms(getApplication())
                        HrReminderNotificationUtils.cancelNotification(getApplication())
                    }
                    postAction(SecondaryAction.Dismissed)
                }
            }

            is ReminderEvent.GoNotificationSetting -> {
                updateState { reduceTorviMexSwitch(event, it) }
            }

            else -> Unit
        }
    }

    /**
     * The page starts from a default HeartRateReminderPageState passed through initState. The
     * stored values arrive later from the init coroutine.
     */
    override fun initialState(): HeartRateReminderPageState {
        return initState(HeartRateReminderPageState())
    }
}
