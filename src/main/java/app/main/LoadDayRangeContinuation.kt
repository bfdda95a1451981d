package app.main

import calendar.CalendarDateUtils
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao

private suspend fun loadDayRange(start: Long, end: Long) =
    StepDayDao.findDaysInRange(start, CalendarDateUtils.toDateKey(end))
