package app.main

import calendar.CalendarDateUtils
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao

private suspend fun loadStepRange(start: Long, end: Long): List<StepDay> {
    return StepDayDao.getDaysInRange(
        fromDate = start,
        toDate = CalendarDateUtils.toDateKey(end),
        includeBonusSteps = true
    )
}
