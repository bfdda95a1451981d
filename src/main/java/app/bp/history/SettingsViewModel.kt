/*
 * View model for the reminder settings screen. The init block reads four stored settings once on
 * the IO dispatcher, and onIntent edits the in-memory state until Save writes it back. Each loaded
 * value is kept twice: once as the editable field and once as an init copy that no handler here
 * changes. Save persists the settings, then schedules or cancels alarms, then sends Close.
 */
package app.bp.history

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.StringDecoder
import app.customization.toggleBit
import app.events.UserCounter
import app.notification.BpReminderNotificationUtils
import app.settings2.AppSettings3
import app.steps.StepUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import base.AppViewModel

class SettingsViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<BpReminderPageState, ScreenEffect>(application, savedStateHandle) {

    override fun initialState(): BpReminderPageState {
        return restoreState(BpReminderPageState())
    }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // A switch shows as on only when the device check passes and the stored flag is true,
            // so a failed check reads as off even when the setting is on.
            val showReminderSwitch =
                StepUtils.isPedometerAvailable(getApplication()) && AppSettings3.instance.getShowLineNumbers().first()
            val showOnLockSwitch =
                StepUtils.areNotificationsEnabled(getApplication()) && AppSettings3.instance.getWordWrap().first()
            val reminderTime = AppSettings3.instance.getMaxConnections().first()
            val dayMark = AppSettings3.instance.getHistoryLimit().first()
            setState {
                copy(
                    reminderSwitch = showReminderSwitch,
                    showOnLockScreenSwitch = showOnLockSwitch,
                    reminderTime = reminderTime,
                    dayMark = dayMark,
                    initShowOnLockScreenReminderSwitch = showOnLockSwitch,
                    initReminderSwitch = showReminderSwitch,
                    initDayMark = dayMark,
                    initReminderTime = reminderTime,
                )
            }
        }
    }

    fun onIntent(action: ReminderEvent) {
        // Captured before the Save coroutine starts, so Save persists the state as it stood when
        // the intent arrived and not any later edits.
        val currentState = uiState.value
        when (action) {
            is ReminderEvent.SaveReminderTime -> setState { withPrimaryValue(action) }
            is ReminderEvent.SelectedDayChanged -> setState { withFormattedValue(action) }
            is ReminderEvent.Save -> viewModelScope.launch(Dispatchers.IO) {
                UserCounter.logEvent(getApplication(), StringDecoder.decode("", ""))
                // Each setting is stored by emitting into its flow, the same flows the init block
                // reads with first().
                AppSettings3.instance.getMaxConnections().emit(currentState.reminderTime)
                AppSettings3.instance.getShowLineNumbers().emit(currentState.reminderSwitch)
                AppSettings3.instance.getHistoryLimit().emit(currentState.dayMark)
                AppSettings3.instance.getWordWrap().emit(currentState.showOnLockScreenSwitch)

                // Schedule or cancel alarms based on reminder switch
                if (currentState.reminderSwitch) {
                    BpReminderNotificationUtils.scheduleAlarms(getApplication())
                } else {
                    // The off path also calls cancelNotification, while the on path only schedules
                    // alarms.
                    BpReminderNotificationUtils.cancelAlarms(getApplication())
                    BpReminderNotificationUtils.cancelNotification(getApplication())
                }

                sendEffects(ScreenEffect.Close)
            }

            is ReminderEvent.GoNotificationSetting -> setState { withFlagToggle(action) }
            else -> Unit
        }
    }

    private fun BpReminderPageState.withPrimaryValue(action: ReminderEvent.SaveReminderTime): BpReminderPageState {
        return copy(reminderTime = action.reminderTime)
    }

    private fun BpReminderPageState.withFormattedValue(action: ReminderEvent.SelectedDayChanged): BpReminderPageState {
        // Hands the current dayMark and the tapped position to toggleBit and stores the returned
        // value as the new mark.
        val mark = toggleBit(dayMark, action.position)
        return copy(dayMark = mark)
    }

    private fun BpReminderPageState.withFlagToggle(action: ReminderEvent.GoNotificationSetting): BpReminderPageState {
        // Stores the flag from the event, which is not among the four values Save writes.
        return copy(goNotificationSetting = action.clickGoSettings)
    }

}
