package app.stats

import achievement2.AchievementHelper
import achievements.AchievementBridge
import android.content.Context
import android.util.Log
import app.feedback.LogRecorder
import app.iap.PurchaseManager
import app.steps.StepUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The achievements' link to the app (its [AchievementBridge]: stored values, the reach check, the
 * current value of each kind of achievement) and the log the achievements and the competitor and
 * ad checks write: logcat while logging is on, and the feedback log. The combo offer asks it for
 * the yearly price and trial.
 */
object Logger {
    private val helper: AchievementHelper by lazy { AchievementHelper() }

    @get:JvmName("instance")
    val instance: Logger get() = this

    @JvmStatic
    fun getInstance(): Logger = this

    val bridge: AchievementBridge get() = helper

    fun bridge(): AchievementBridge = helper

    fun logger(): Logger = this

    /** The current value of one kind of achievement (0 steps today, 1 all steps, 2 distance, 3 days, 4 streak). */
    fun getCurrentValue(context: Context, type: Int): Double = helper.getProgressRatio(context, type)

    fun readValue(context: Context, type: Int): Double = helper.getProgressRatio(context, type)

    /** Steps or goals changed: the achievements check whether any was reached. */
    fun callFunction(context: Context) {
        helper.triggerCheckAchievementReach(context, null)
    }

    @JvmStatic
    fun log(message: String) {
        if (StepUtils.isLoggingEnabled()) Log.d(TAG, message)
        LogRecorder.append(message)
    }

    fun log(context: Context?, message: String) = log(message)

    fun logError(context: Context?, error: Throwable) {
        Log.e(TAG, error.toString(), error)
        LogRecorder.append("$error")
    }

    @JvmStatic
    fun e(context: Context?, message: String) {
        Log.e(TAG, message)
        LogRecorder.append(message)
    }

    /** The yearly subscription's price (PurchaseManager's year price): the combo offer shows it per year and per month. */
    fun temperatureFlow(): StateFlow<Float> = MutableStateFlow(PurchaseManager.getProductPrice().second)

    /** The yearly subscription starts with a free trial: the combo offer's summary and button say so. */
    fun isExactTemperatureEnabled(): Boolean = PurchaseManager.canYearTrial()

    private const val TAG = "Logger"
}
