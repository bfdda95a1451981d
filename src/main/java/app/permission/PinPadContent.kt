package app.permission

import androidx.compose.runtime.Composable
import app.bloodpressure.dialog.PinPadScreen
import app.bp.history.ReminderAction
import app.bp.history.ReminderDialogState
import heartrate.HeartRateReminderDialogState
import heartrate.HeartRateReminderEvent

/**
 * The heart-rate reminder sheet of [ActivityPermissionDialog]: the blood-pressure reminder's sheet on the
 * heart-rate state, its actions sent as the heart-rate events (close, lock-screen switch, confirm, time row).
 */
@Composable
fun PinPadContent(state: HeartRateReminderDialogState, onEvent: (HeartRateReminderEvent) -> Unit) {
    val sheetState = ReminderDialogState(
        state.showOnLockScreenSwitch, state.reminderTime, state.dayMark, state.isFirstRequest, state.goNotificationSetting
    )
    PinPadScreen(sheetState) { action ->
        when (action) {
            is ReminderAction.Dismiss -> onEvent(HeartRateReminderEvent.FirstReminderAction)
            is ReminderAction.Later -> onEvent(HeartRateReminderEvent.SecondReminderAction)
            is ReminderAction.Cancel -> onEvent(HeartRateReminderEvent.ThirdReminderAction)
            is ReminderAction.Skip -> onEvent(HeartRateReminderEvent.FourthReminderAction)
            is ReminderAction.DayOffset -> onEvent(HeartRateReminderEvent.SelectedDayChanged(action.dayOffset))
            else -> Unit
        }
    }
}
