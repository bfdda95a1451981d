package eventlog

sealed class TrackerLogEventEffect {
    object Close : TrackerLogEventEffect()

    /** An event was picked: hand [content] (its name) to the tracker. */
    data class Share(val content: String) : TrackerLogEventEffect()
    object OpenCreate : TrackerLogEventEffect()
}
