/*
 * Events for the heart-rate reminder screen; SaveReminderTime and SelectedDayChanged carry a new
 * time and a tapped position, GoNotificationSetting carries a click flag, and the rest carry no
 * data.
 */
package heartrate

sealed class ReminderEvent {
    data object Load : ReminderEvent()
    data object Refresh : ReminderEvent()
    data object Retry : ReminderEvent()
    data class GoNotificationSetting(val clickGoSettings: Boolean) : ReminderEvent()
    data object Cancel : ReminderEvent()
    data object Confirm : ReminderEvent()
    data class SaveReminderTime(val reminderTime: Int) : ReminderEvent()
    data class SelectedDayChanged(val position: Int) : ReminderEvent()
    data object Close : ReminderEvent()
}
