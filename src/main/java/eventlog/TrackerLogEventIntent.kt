package eventlog

import logevents.LogEventEntity

sealed class TrackerLogEventIntent {
    data class Select(val event: LogEventEntity) : TrackerLogEventIntent()
    object Create : TrackerLogEventIntent()
    object Close : TrackerLogEventIntent()
}
