package eventlog

import logevents.LogEventEntity

/** The logged events, the newest first. */
data class TrackerLogEventViewState(val events: List<LogEventEntity> = emptyList())
