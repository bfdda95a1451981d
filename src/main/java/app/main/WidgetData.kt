package app.main

/** One hour's steps of a day (date as yyyyMMdd), as the step widgets and the day's record take them. */
data class WidgetData(val date: Long, val hour: Int, val steps: Int)
