/*
 * Events for editing a date and time: show a date or time dialog, report the picked value, save,
 * or dismiss.
 */
package app.bp.history

sealed class BpEditEvent {
    data class ShowTimeDialog(val time: Long) : BpEditEvent()
    data object Dismiss : BpEditEvent()
    data class Save(val time: Long) : BpEditEvent()
    data class ShowDateDialog(val time: Long) : BpEditEvent()
    data class TimeChanged(val hour: Int,val minute:Int) :BpEditEvent()
    data class DateChanged(val time:Long) : BpEditEvent()
}
