package app.bp.history

import base.ActionEvent

/** One-off effects of the sheet that edits a reading's date and time. */
sealed class EditBpRecordEffect : ActionEvent {
    data object Close : EditBpRecordEffect()
}
