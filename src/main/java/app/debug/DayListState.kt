package app.debug

/** The days the debug day strip pages through. */
data class DayListState(val days: List<PagerTestItem>)
