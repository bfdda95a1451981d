/*
 * Holds the heart-rate reminder dialog state, which starts as HeartRateReminderDialogState() and
 * is then filled from stored settings. Init reads three settings one after another on the IO
 * dispatcher and applies them in a single state update. onEvent turns each dialog event into a
 * copy of the state with one field changed.
 */
package heartrate

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.customization.toggleBit
import app.flow2.FlowAwaiter
import app.settings2.AppSettings3
import app.steps.AppSettings
import base.AppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HeartRateViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<HeartRateReminderDialogState, Nothing>(application, savedStateHandle) {
    init {
        viewModelScope.launch(Dispatchers.IO) {
            val time =
                FlowAwaiter.awaitFirst(AppSettings3.instance.port)
            val dayMark =
                FlowAwaiter.awaitFirst(AppSettings3.instance.quality)
            // When app notifications are disabled the switch is shown off, and the stored setting
            // is not read.
            val showOnLockScreenSwitch =
                if (!AppSettings.areNotificationsEnabled(getApp())) false
                else FlowAwaiter.awaitFirst(AppSettings3.instance.enableVibrate)

            // All three loaded values are applied in one copy, so the state never holds only some
            // of them.
            updateState {
                it.copy(
                    showOnLockScreenSwitch = showOnLockScreenSwitch,
                    reminderTime = time,
                    dayMark = dayMark
                )
            }
        }
    }

    override fun initialState() = HeartRateReminderDialogState()

    fun onEvent(event: HeartRateReminderEvent) {
        when (event) {
            is HeartRateReminderEvent.SaveReminderTime -> updateState {
                it.applyTargetChange(event)
            }
            is HeartRateReminderEvent.SelectedDayChanged -> updateState {
                it.applyProgressEvent(event)
            }
            is HeartRateReminderEvent.GoNotificationSetting -> updateState {
                it.applyFlagEvent(event)
            }
            else -> Unit
        }
    }

    /**
     * The casts in these helpers hold only because onEvent calls each helper from its matching
     * branch. Passing another event type throws ClassCastException.
     */
    private fun HeartRateReminderDialogState.applyTargetChange(
        event: HeartRateReminderEvent
    ) = copy(
        reminderTime = (event as HeartRateReminderEvent.SaveReminderTime).reminderTime,
    )

    /**
     * dayMark is replaced by toggleBit's result for the selected position.
     */
    private fun HeartRateReminderDialogState.applyProgressEvent(
        event: HeartRateReminderEvent
    ) = copy(
        dayMark = toggleBit(dayMark, (event as HeartRateReminderEvent.SelectedDayChanged).position)
    )

    private fun HeartRateReminderDialogState.applyFlagEvent(
        event: HeartRateReminderEvent
    ) = copy(
        goNotificationSetting = (event as HeartRateReminderEvent.GoNotificationSetting).clickGoSettings
    )
}
