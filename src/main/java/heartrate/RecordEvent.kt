/*
 * Events a heart-rate record screen sends to its handler; object cases carry no data, while
 * data-class cases carry the record, tab index, expand flag or question text they act on.
 */
package heartrate

import app.data.HeartRateInfo

sealed class RecordEvent {
    data object Load : RecordEvent()
    data object Reload : RecordEvent()
    data class ExpandToggle(val isAiExpand:Boolean) : RecordEvent()
    data class Delete(val rateInfo: HeartRateInfo) : RecordEvent()
    data object Share : RecordEvent()
    data object Save : RecordEvent()
    data class SwitchTab(val tab: Int) : RecordEvent()
    data object Back : RecordEvent()
    data object Start : RecordEvent()
    data object Dismiss : RecordEvent()
    data class OpenTorviMexChat(val question: String) : RecordEvent()
}
