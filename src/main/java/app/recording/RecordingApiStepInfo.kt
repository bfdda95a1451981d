/*
 * Pairs a date value with a mutable map of hourly step records.
 */
package app.recording

import java.util.HashMap

data class RecordingApiStepInfo(val date: Long, var hourMap: HashMap<Int, HourSteps> = HashMap())
