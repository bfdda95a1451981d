/*
 * Events for the add-record flow: objects stand for actions that carry no data, and data classes
 * carry the new value, such as an edited pulse, a chosen status item, a Long time or a finished
 * record.
 */
package app.bp.history

import app.pages.BpRecord

sealed class BpAddEvent {

    data object Start : BpAddEvent()
    data object Stop : BpAddEvent()
    data object Submit : BpAddEvent()

    data object Cancel : BpAddEvent()
    data object Retry : BpAddEvent()

    data class PulseChanged(val value: Int) : BpAddEvent()

    data class ChangeStatus(val status: BpStatusItem) : BpAddEvent()

    data class TimeChanged(val value: Long) : BpAddEvent()


    data class SystolicChanged(val value: Int) : BpAddEvent()
    data class DiastolicChanged(val value: Int) : BpAddEvent()

    data class ShowCompletedAnim(val bpRecord: BpRecord): BpAddEvent()

    data object Close : BpAddEvent()
    data object Save : BpAddEvent()
    data object ShowTimePicker : BpAddEvent()
    data object ShowResult : BpAddEvent()
    data object ShowReminder : BpAddEvent()

}
