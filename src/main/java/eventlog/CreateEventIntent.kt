package eventlog

sealed class CreateEventIntent {
    data class NameChanged(val name: String) : CreateEventIntent()
    data class NoteChanged(val note: String) : CreateEventIntent()
    object Save : CreateEventIntent()
    object Close : CreateEventIntent()
}
