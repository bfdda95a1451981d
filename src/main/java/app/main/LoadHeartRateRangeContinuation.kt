package app.main

import calendar.CalendarDateUtils
import stepcounter.steptracker.pedometer.calorie.hr.db.StepDataRepository

private suspend fun loadHeartRateRange(start: Long,end: Long): List<Long> {
    return StepDataRepository.getDistinctRecords(start, CalendarDateUtils.toDateKey(end),true)
}
