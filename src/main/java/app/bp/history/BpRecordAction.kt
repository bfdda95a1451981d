/*
 * Actions taken on a single BpRecord screen; most carry no data, and only Delete, ExpandToggle and
 * OpenTorviMexChat hold a value.
 */
package app.bp.history

import app.pages.BpRecord

sealed class BpRecordAction {
    data object Edit : BpRecordAction()
    data object Save : BpRecordAction()
    data object Expand : BpRecordAction()
    data class ExpandToggle(val isAiExpand: Boolean) : BpRecordAction()
    data object Close : BpRecordAction()
    data class Delete(val bpRecord: BpRecord) : BpRecordAction()
    data object Retry : BpRecordAction()
    data object Back : BpRecordAction()
    data object Share : BpRecordAction()
    /**
     * Holds the question text handed over when the chat is opened.
     */
    data class OpenTorviMexChat(val question: String) : BpRecordAction()
}
