/*
 * Works out the user's current run of consecutive goal-met days from cached step records and
 * reports it as a core event at most once per day. It also schedules a daily alarm for 23:00.
 * trackReachGoal runs on the IO dispatcher and reads the last reported day from
 * AppConfig.lastReachGoalEventDateFlow. It writes today back only after the event is sent, so a
 * skipped or failed run can try again later the same day.
 */
package app.events

import android.content.Context
import android.util.Log
import app.events2.EventLogger
import settings.AppConfig
import app.share.StepDataRepository
import app.steps.AppSettings
import app.steps.DateUtils
import app.steps.ReminderScheduler
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * 达成目标事件跟踪器
 */
object ReachGoalTracker {
    @JvmField
    val TAG = app.attrs.StringDecoder.a("", "")

    /**
     * 追踪达成目标事件
     *
     * 根据用户当日的步行数据判断是否应该追踪达成目标事件
     *
     * @param context 上下文对象，用于发送事件
     * @param todayNeedReachGoal 今天是否需要达成目标
     */
    suspend fun trackReachGoal(context: Context?, todayNeedReachGoal: Boolean = true) = withContext(Dispatchers.IO) {
        try {
            val today = DateUtils.todayKey()
            // 检查今天是否已经发送过事件
            if (AppConfig.lastReachGoalEventDateFlow.first() == today) {
                // 今天已经发送过事件，跳过
                if (AppSettings.isLoggingEnabled()) {
                    Log.i(app.attrs.StringDecoder.a("", ""), app.attrs.StringDecoder.a("", ""))
                }
                return@withContext
            }

            val data = StepDataRepository.getCachedRecords()
            // Records after today are dropped, duplicate dates keep the first one found, and the
            // rest are sorted newest first so the walk steps back from today.
            val recordsToToday = data.filter { it.date <= today }
            val distinct = recordsToToday.distinctBy { it.date }
            val sorted = distinct.sortedWith(Comparator { a, b -> b.date.compareTo(a.date) })
            var consecutiveDays = 0
            var lastConsecutiveDate: Long? = null
            for (record in sorted) {
                // The run must start at today's record; if the newest record is older, the count
                // stays 0.
                if (lastConsecutiveDate == null && record.date != today) {
                    // 数据断档了
                    break
                }

                val stepGoal = record.stepGoal
                // A goal of 0 or less never counts as met.
                val achievedGoal = stepGoal > 0 && record.steps >= stepGoal
                val frozen = record.frozen == 1
                if (achievedGoal) {
                    if (lastConsecutiveDate == null) {
                        consecutiveDays++
                        lastConsecutiveDate = record.date
                    } else {
                        // Each met day must lie exactly one day before the last counted or frozen
                        // day. For example, today met, yesterday frozen and the day before met
                        // gives 2.
                        val diff = DateUtils.daysBetween(record.date, lastConsecutiveDate)
                        if (diff == 1) {
                            consecutiveDays++
                            lastConsecutiveDate = record.date
                        } else {
                            break
                        }
                    }
                } else {
                    // A frozen day bridges a gap without adding to the count. A frozen today, or
                    // any unmet day that is not frozen, ends the walk.
                    if (frozen && lastConsecutiveDate != null) {
                        val diff2 = DateUtils.daysBetween(record.date, lastConsecutiveDate)
                        if (diff2 == 1) {
                            lastConsecutiveDate = record.date
                            if (AppSettings.isLoggingEnabled()) {
                                Log.d(app.attrs.StringDecoder.a("", ""), "ReachGoalEventUtils trackReachGoalEvent 冰冻日，" +
                                    "不中断连续天数 date ${record.date}")
                            }
                        } else {
                            break
                        }
                    } else {
                        break
                    }
                }
            }

            // onVip is true only for a run of 2 or more days.
            val onVip = consecutiveDays > 1
            // With todayNeedReachGoal false the event is sent even with a count of 0; otherwise
            // today's goal must have been met. For example, a 3-day run sends "<name>_3".
            if ((todayNeedReachGoal && consecutiveDays >= 1) || !todayNeedReachGoal) {
                // 事件名
                val eventName = EventLogger.chooseThirdName(onVip)

                // 事件参数
                val eventValue = "${eventName}_$consecutiveDays"

                // 发送事件
                CoreTracker.trackEvent(context, app.attrs.StringDecoder.a("", ""), eventValue)
                // Marking today only after sending makes the early check above skip any further
                // calls today.
                AppConfig.lastReachGoalEventDateFlow.emit(today)

                if (AppSettings.isLoggingEnabled()) {
                    Log.d(app.attrs.StringDecoder.a("", ""), "ReachGoalEventUtils trackReachGoalEvent " +
                        "track goal_achieve params：${EventLogger.chooseThirdName(onVip)}_$consecutiveDays")
                }
            } else {
                if (AppSettings.isLoggingEnabled()) {
                    Log.w(app.attrs.StringDecoder.a("", ""), "ReachGoalEventUtils trackReachGoalEvent can not track, " +
                        "todayNeedReachGoal $todayNeedReachGoal , comboDays $consecutiveDays ")
                }
            }

        } catch (ex: Exception) {
            // Any failure is at most logged and leaves today unmarked.
            if (AppSettings.isLoggingEnabled()) {
                Log.e(app.attrs.StringDecoder.a("", ""), "ReachGoalEventUtils trackReachGoalEvent $ex")
            }
        }
    }

    suspend fun scheduleDailyReset(context: Context?) {
        // Cancelling id 41 first keeps a single pending alarm.
        ReminderScheduler.cancel2(context, 41)

        // 创建 Calendar 实例并置为当天的 23:00
        val targetTime = Calendar.getInstance()
        targetTime.set(Calendar.HOUR_OF_DAY, 23)
        targetTime.set(Calendar.MINUTE, 0)
        // Milliseconds are not reset, so the target keeps the current millisecond of the second.
        targetTime.set(Calendar.SECOND, 0)

        // 当天 23:00 已过则顺延到次日 23:00
        val targetTimeInMillis = targetTime.timeInMillis
        val nowInMillis = System.currentTimeMillis()
        // For example, at 23:30 today's 23:00 has passed, so the delay runs to the next day's
        // 23:00, about 23.5 hours.
        if (targetTimeInMillis < nowInMillis) {
            val tomorrowInMillis = DateUtils.addDaysCopy(targetTime, 1)
            ReminderScheduler.setAlarm(context, 41, tomorrowInMillis - nowInMillis)
        } else {
            ReminderScheduler.setAlarm(context, 41, targetTimeInMillis - nowInMillis)
        }
    }
}
