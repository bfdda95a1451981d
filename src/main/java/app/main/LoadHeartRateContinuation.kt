package app.main

import calendar.CalendarDateUtils
import stepcounter.steptracker.pedometer.calorie.hr.db.StepDataRepository

private suspend fun loadHeartRate(start: Long,end: Long): List<Long> {
    return StepDataRepository.findDistinctRecords(start, CalendarDateUtils.toDateKey(end))
}
