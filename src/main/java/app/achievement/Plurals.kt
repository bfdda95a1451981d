package app.achievement

/** Ids of the achievement quantity texts; each member is the plurals resource ach_<member in snake case>. */
object Plurals {
    const val days: Int = R.plurals.ach_days
    const val comboDays: Int = R.plurals.ach_combo_days
    const val dailySteps: Int = R.plurals.ach_daily_steps
    const val levelValue: Int = R.plurals.ach_level_value
}
