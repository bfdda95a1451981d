package app.main

/** What one of the home tab's date pages (day, week or month) remembers between states: whether it shows today. */
data class DailyStepState(val selectedToday: Boolean? = null)
