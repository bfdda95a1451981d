/*
 * A closed set of step-editing events: three data classes carry a new date timestamp, hour or step
 * count, and four objects carry nothing.
 */
package app.main

sealed class EditStepEvent{
    data class DateChanged(val selectedDateTimestamp: Long) : EditStepEvent()
    data class TimeChanged(val selectedHour: Int) : EditStepEvent()
    data class StepChanged(val step: Int) : EditStepEvent()
    data object DatePickerClicked : EditStepEvent()
    data object TimePickerClicked : EditStepEvent()
    data object ConfirmEvent : EditStepEvent()
    data object DismissEvent : EditStepEvent()
}
