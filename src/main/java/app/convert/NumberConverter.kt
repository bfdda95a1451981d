package app.convert

/**
 * Turns measured and computed numbers (temperatures, beats a minute, averages, percentages) into
 * the whole numbers the screens show: rounded half up; NaN gives 0.
 */
object NumberConverter {
    @JvmStatic
    fun toRoundedInt(value: Double): Int = Math.round(value).toInt()

    @JvmStatic
    fun toRoundedInt(value: Float): Int = Math.round(value)

    @JvmStatic
    fun convert(value: Float): Int = Math.round(value)

    @JvmStatic
    fun convert(value: Double): Int = Math.round(value).toInt()

    @JvmStatic
    fun toInt(value: Float): Int = Math.round(value)

    @JvmStatic
    fun round(value: Double): Int = Math.round(value).toInt()
}
