package uistate

/**
 * The measuring screen's progress: [status] 0 waiting for a finger, 1 no finger found, 2 finger
 * found but no steady pulse yet, 3 measuring, 4 done; [progress] 0..100 of the measuring time.
 */
data class MeasureUiState(val status: Int, val progress: Int)
