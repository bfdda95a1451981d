/*
 * Fetches BpRecord days from StepDayDao between start and endOfDay(end) with includeBonusSteps set
 * to true, and passes a null result on to the caller unchanged.
 */
package app.main

import app.pages.BpRecord
import calendar.CalendarDateUtils
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao

private suspend fun loadStepRange(start: Long, end: Long): List<BpRecord>? {
    return StepDayDao.getDaysInRange(
        fromDate = start,
        toDate = CalendarDateUtils.endOfDay(end),
        includeBonusSteps = true
    )
}
