package app.splash2

import android.content.Context
import app.settings2.SplashStore
import kotlinx.coroutines.flow.first
import java.util.Calendar

/**
 * The quote splash's test B: on a day when a pull style has not been shown yet, the splash shows
 * the pull style whose last showing is the oldest instead of a quote; otherwise the quote.
 */
object SplashAbHelper {
    private const val EXPERIMENT_GROUP = "B"
    private const val GROUP_SEPARATOR = "_"

    /** The pull styles with the store entry of their last showing, in SplashType order. */
    private val lastShown = linkedMapOf(
        SplashType.Rating to SplashStore.hrPullNewStyleLastShowTime,
        SplashType.Widget to SplashStore.bpPullNewStyleLastShowTime,
        SplashType.Battery to SplashStore.weatherNewStyleLastShowTime,
        SplashType.Alarm to SplashStore.todayWeatherStyleLastShowTime,
        SplashType.Notice to SplashStore.hrHistoryStyleLastShowTime,
        SplashType.Theme to SplashStore.torviMexPullNewStyleLastShowTime,
        SplashType.Share to SplashStore.torviMexPullActiveStyleLastShowTime,
        SplashType.Feedback to SplashStore.smartStepGoalPullNewStyleLastShowTime,
    )

    suspend fun resolveType(context: Context): SplashType {
        val now = System.currentTimeMillis()
        var oldest: SplashType? = null
        var oldestTime = Long.MAX_VALUE
        for ((type, pref) in lastShown) {
            val time = pref.first()
            if (isSameDay(time, now)) return SplashType.Quotes
            if (time < oldestTime) {
                oldestTime = time
                oldest = type
            }
        }
        return oldest ?: SplashType.Quotes
    }

    fun isPullStyle(key: String?): Boolean = SplashType.of(key)?.isPull == true

    fun isExperimentStyle(key: String?): Boolean = isPullStyle(key)

    fun getExperimentGroup(): String = EXPERIMENT_GROUP

    /** The style's key without the test group it may carry. */
    fun getRemoveSuffix(key: String?): String =
        (key ?: "").removeSuffix(GROUP_SEPARATOR + EXPERIMENT_GROUP)

    /** The style's key with the test group. */
    fun withSuffix(key: String): String = key + GROUP_SEPARATOR + EXPERIMENT_GROUP

    private fun isSameDay(first: Long, second: Long): Boolean {
        if (first <= 0L) return false
        val a = Calendar.getInstance().apply { timeInMillis = first }
        val b = Calendar.getInstance().apply { timeInMillis = second }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
            a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }
}
