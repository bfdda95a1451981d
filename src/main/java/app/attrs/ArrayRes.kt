package app.attrs

/** Ids of string-array resources; each member is R.array.<member>. */
object ArrayRes {
    const val dayLabels: Int = R.array.dayLabels
    const val days: Int = R.array.days
    const val pickerOptions: Int = R.array.pickerOptions
    const val weekDayNames: Int = R.array.weekDayNames
    const val weekDays: Int = R.array.weekDays
    const val weekFullNames: Int = R.array.weekFullNames
    const val weekNames: Int = R.array.weekNames
    const val weekdayNames: Int = R.array.weekdayNames
}
