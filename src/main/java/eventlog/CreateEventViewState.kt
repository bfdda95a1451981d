package eventlog

/** The event being created: its name and an optional note; it can be saved once it has a name. */
data class CreateEventViewState(val name: String = "", val note: String = "") {
    val canSave: Boolean get() = name.isNotBlank()
}
