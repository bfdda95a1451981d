/*
 * Sealed reminder events: most cases are data-free objects, while SaveReminderTime carries an Int
 * time and SelectedDayChanged carries a position.
 */
package app.control

sealed class ReminderEvent {

    data object ToggleSwitch : ReminderEvent()

    data object ShowTimePicker : ReminderEvent()

    data object ShowDayPicker : ReminderEvent()

    data class SaveReminderTime(val reminderTime: Int) : ReminderEvent()

    data class SelectedDayChanged(val position: Int) : ReminderEvent()

    data object ConfirmReminder : ReminderEvent()

    data object ResetReminder : ReminderEvent()

    data object CloseReminder : ReminderEvent()
}
