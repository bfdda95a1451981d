package app.recording

/** Steps the Recording API counted in one hour and the milliseconds they took. */
data class HourSteps(val hour: Int, val steps: Int, val duration: Int)
