package eventlog

sealed class CreateEventEffect {
    object Close : CreateEventEffect()

    /** The event was saved: go on to the list of logged events with its name and note. */
    data class Navigate(val primary: String, val secondary: String) : CreateEventEffect()
}
