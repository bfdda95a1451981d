/*
 * Defines the closed set of events that a debug screen sends to its view model. Each event is
 * either a parameterless singleton or a data class that carries raw user input. Only the three
 * edit events change state in DebugViewModel.onEvent, and every other subtype falls into its empty
 * else branch.
 */
package stepcounter.steptracker.pedometer.calorie.ui.debug

sealed class DebugEvent {
    // events without parameters
    data object SimpleEventA : DebugEvent()
    data object SimpleEventB : DebugEvent()
    data object SimpleEventF : DebugEvent()
    data object SimpleEventG : DebugEvent()
    data object SimpleEventH : DebugEvent()
    data object SimpleEventI : DebugEvent()
    data object SimpleEventJ : DebugEvent()
    data object SimpleEventK : DebugEvent()
    data object SimpleEventL : DebugEvent()
    data object SimpleEventM : DebugEvent()
    data object SimpleEventN : DebugEvent()
    data object SimpleEventO : DebugEvent()
    data object SimpleEventQ : DebugEvent()
    data object SimpleEventR : DebugEvent()
    data object SimpleEventS : DebugEvent()
    data object SimpleEventT : DebugEvent()
    data object SimpleEventU : DebugEvent()
    data object SimpleEventV : DebugEvent()
    data object SimpleEventW : DebugEvent()
    data object SimpleEventX : DebugEvent()
    data object SimpleEventY : DebugEvent()
    data object SimpleEventZ : DebugEvent()
    data object SimpleEventAA : DebugEvent()
    data object SimpleEventAB : DebugEvent()

    // events with parameters
    data class ShowFeedbackDialog(val isRateFeedback: Boolean) : DebugEvent()
    /**
     * The hour arrives as typed text. DebugViewModel parses it with toIntOrNull, so "9" becomes 9,
     * while "" or "9a" become 0.
     */
    data class EditStepHourChanged(val hour: String) : DebugEvent()
    data class EditStepChanged(val step: String) : DebugEvent()

    /**
     * The date is already a Long, unlike the text fields, so it is stored into editStepDate
     * without conversion.
     */
    data class EditStepDateChanged(val date: Long) : DebugEvent()
}
