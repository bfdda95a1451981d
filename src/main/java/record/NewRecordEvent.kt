package record

/** What the user does on the new-measurement sheet. */
sealed class NewRecordEvent {
    data object CloseClicked : NewRecordEvent()
    data object ModifyClicked : NewRecordEvent()
    data object DeleteClicked : NewRecordEvent()
    data object SaveClicked : NewRecordEvent()
    data object AgeClicked : NewRecordEvent()
    data class StatusSelected(val id: String) : NewRecordEvent()
}
