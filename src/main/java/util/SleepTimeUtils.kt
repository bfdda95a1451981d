package util

/** Times of the sleep tracker are minutes of the day (0..1439). */
object SleepTimeUtils {
    private const val MINUTES_PER_DAY = 24 * 60

    /** Minutes from [bedTime] to [wakeTime]; a wake time not after the bedtime falls on the next day. */
    fun durationMinutes(bedTime: Int, wakeTime: Int): Int =
        ((wakeTime - bedTime - 1) % MINUTES_PER_DAY + MINUTES_PER_DAY) % MINUTES_PER_DAY + 1

    /** "hh:mm" of a time of day or of a duration in minutes. */
    fun format(minutes: Int): String = "%02d:%02d".format(minutes / 60, minutes % 60)
}
