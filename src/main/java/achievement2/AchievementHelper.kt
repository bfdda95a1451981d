/*
 * Connects the achievement module to app services through one class that implements three
 * interfaces. It reads and writes preference values by key, schedules achievement checks, and
 * reports errors and log messages. It also supplies live progress figures that it reads from
 * shared StepUtils counters. Those progress values are computed fresh on every call, so whatever
 * StepUtils holds at that moment is what the caller sees.
 */
package achievement2

import android.content.Context
import android.util.Log
import achievements.AchievementBridge
import achievement3.AchievementCore
import app.feedback.FeedbackReporter
import app.flow2.FlowAwaiter
import app.health.UserPrefs
import settings.AppConfig
import app.steps.DateUtils
import app.steps.StepUtils
import config2.Config
import config2.ErrorReporter
import stepcounter.steptracker.pedometer.calorie.backup.ManageAccountUtils
import app.stats.Logger
import java.text.SimpleDateFormat

class AchievementHelper : ErrorReporter, AchievementBridge, Config {
    /**
     * Suspends until the preference flow for key emits, then returns that first value, falling
     * back to defaultValue as the flow's default.
     */
    override suspend fun callFunction(key: String, defaultValue: Any?): Any? {
        return FlowAwaiter.awaitFirst(AppConfig.prefs.observe(key, defaultValue))
    }

    /**
     * Skips scheduling while ManageAccountUtils reports a delete in progress, so no check runs
     * during account deletion.
     */
    override fun triggerCheckAchievementReach(context: Context, force: Int?) {
        if (!ManageAccountUtils.deleteInProgress) {
            AchievementChecker.scheduleCheck(context, force)
        }
    }

    /**
     * Maps a numeric progress type to a running total, and any unknown type yields 0.0; when
     * AchievementCore.debug is set, each branch first logs the values it adds.
     */
    override fun getProgressRatio(context: Context, type: Int): Double {
        return when (type) {
            0 -> {
                if (AchievementCore.debug) {
                    val logger = Logger.instance.logger()
                    val sb = StringBuilder()
                    sb.append("VALUE_STEPS= ")
                    sb.append(StepUtils.counter)
                    logger.log(sb.toString())
                }
                StepUtils.counter.toDouble()
            }

            1 -> {
                if (AchievementCore.debug) {
                    val logger = Logger.instance.logger()
                    val sb = StringBuilder()
                    sb.append("VALUE_ALL_STEPS= ")
                    sb.append(StepUtils.alarmHour)
                    sb.append(", ")
                    sb.append(StepUtils.counter)
                    logger.log(sb.toString())
                }
                (StepUtils.alarmHour + StepUtils.counter).toDouble()
            }

            2 -> {
                if (AchievementCore.debug) {
                    val logger = Logger.instance.logger()
                    val sb = StringBuilder()
                    sb.append("VALUE_DISTANCE= ")
                    sb.append(StepUtils.distance)
                    sb.append(", ")
                    sb.append(StepUtils.distanceOffset)
                    logger.log(sb.toString())
                }
                (StepUtils.distance + StepUtils.distanceOffset).toDouble()
            }

            3 -> {
                if (AchievementCore.debug) {
                    val logger = Logger.instance.logger()
                    val sb = StringBuilder()
                    sb.append("VALUE_DAYS= ")
                    sb.append(StepUtils.dayCount)
                    sb.append(", ")
                    sb.append((if (StepUtils.counter > 0) 1 else 0))
                    logger.log(sb.toString())
                }
                // The current day counts once any steps have been recorded
                (StepUtils.dayCount + (if (StepUtils.counter > 0) 1 else 0)).toDouble()
            }

            4 -> {
                if (AchievementCore.debug) {
                    val logger = Logger.instance.logger()
                    val sb = StringBuilder()
                    sb.append("VALUE_COMBO= ")
                    sb.append(StepUtils.comboCount)
                    sb.append(", ")
                    sb.append(StepUtils.comboOffset)
                    logger.log(sb.toString())
                }
                (StepUtils.comboCount + StepUtils.comboOffset).toDouble()
            }

            else -> 0.0
        }
    }

    override fun getDateFormat(context: Context): SimpleDateFormat {
        return DateUtils.getLongDateFormat(context)
    }

    /**
     * The result depends only on UserPrefs.heightUnit being 0; the type argument is not read.
     */
    override fun hasAchievement(type: String): Boolean {
        return UserPrefs.heightUnit == 0
    }

    /**
     * Sends a single string made of name and ex's toString to FeedbackReporter; context and threw
     * are not used.
     */
    override fun reportError(context: Context?, name: String?, ex: Throwable?, threw: Boolean) {
        val sb = StringBuilder()
        sb.append("FuncHelper sendException : ")
        sb.append(name)
        sb.append(" , ")
        sb.append(ex)
        FeedbackReporter.report(sb.toString())
    }

    /**
     * Stores defaultValue under key in the preference store and returns nothing.
     */
    override suspend fun callFunctionAsync(key: String, defaultValue: Any?) {
        AppConfig.prefs.putData(key, defaultValue)
    }

    /**
     * Writes to Logcat at info level only when StepUtils.isLoggingEnabled() returns true.
     */
    override fun recordEvent(msg: String) {
        if (StepUtils.isLoggingEnabled()) {
            Log.i("AchievementCore", msg)
        }
    }
}
