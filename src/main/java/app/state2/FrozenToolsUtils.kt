/*
 * Decides when a day whose step goal was missed gets marked frozen, and keeps a weekly allowance
 * of freeze tools in AppSettings2: a count in intSetting7 and a grant Monday in longSetting8.
 * checkAndGrantFrozenTools refills the count to 2 once per Monday-started week.
 * checkYesterdayNeedFrozenOut runs the daily check of yesterday's record under a mutex, saves it
 * through StepRecordDao and records frozen days in longSetting9. freezeYesterdayIfNeeded only
 * flags a passed DaySteps after canUseFrozenTool approves. sendYesterdayFrozenCheck asks for the
 * daily check by broadcasting an intent when a recent record falls short of its goal.
 */
package app.state2

import android.content.Context
import android.content.Intent
import android.util.Log
import app.attrs.StringDecoder
import calendar.CalendarDateUtils
import app.forecast.util.DateTimeUtil
import app.iap.PurchaseManager
import app.iap2.IapManager
import app.logging.FileLogger
import app.pedometer.StepRecordDao
import app.protocol.DaySteps
import settings.AppConfig
import app.settings2.AppSettings2
import app.steps.DateUtils
import app.steps.StepUtils
import app.util2.DateFormatter
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object FrozenToolsUtils {

    private val TAG = StringDecoder.decode("", "")

    /**
     * Held only by checkYesterdayNeedFrozenOut, so two overlapping daily checks cannot both read
     * the same tool count and each decrement it.
     */
    private val mutex = Mutex()

    /**
     * 每周对工具进行判断是否需要重新生成
     */
    suspend fun checkAndGrantFrozenTools(): Boolean = withContext(Dispatchers.IO) {
        // 如果当前时间大于等于当前周的周一，且上次周一与当前周一不是同一周, 则重置为默认的
        val lastToolsGrantTime = AppSettings2.longSetting8.first()
        // Both timestamps are reduced to Monday 00:00 of their week, so any grant time within the
        // current week counts as already granted. Because the test is equality, a grant Monday in
        // a later week than now, as after the clock is moved back, also triggers a reset.
        val toolsGrantMonday = getMondayTimeMillis(lastToolsGrantTime)
        val currentWeekMonday = getMondayTimeMillis(System.currentTimeMillis())
        if (toolsGrantMonday == currentWeekMonday) {
            if (StepUtils.isLoggingEnabled()) {
                Log.e(TAG, "FrozenToolsUtils checkAndGrantFrozenTools: No need to reset, toolsGrantMonday ${DateTimeUtil.formatMillis(toolsGrantMonday)} >= monday ${DateTimeUtil.formatMillis(currentWeekMonday)}")
            }
            return@withContext false
        }

        // 重置工具数量和授予时间为默认设置
        // 设置默认冻结工具数量
        AppSettings2.intSetting7.emit(2)
        // 设置授予时间为当前周一
        AppSettings2.longSetting8.emit(currentWeekMonday)
        FileLogger.log("FrozenToolsUtils: Tools reset and granted, new grant time: ${DateUtils.toDateKeyFromMillis(currentWeekMonday)}")
        // Callers use true to learn that the count was just refilled and the grant Monday moved.
        return@withContext true
    }

    /**
     * 判断能否用工具
     */
    private suspend fun canUseFrozenTool(toWriteInfo: DaySteps): Boolean {
        // Checks run in a fixed order and the first failing one returns false. Only the last
        // branch has a side effect: it decrements intSetting7, so a true result from the
        // unsubscribed path has already spent a tool. Any exception yields false.
        try {
            // 如果目标日期已经是冻结日期，则不能再使用工具
            if (toWriteInfo.frozen == 1) {
                FileLogger.log("FrozenToolsUtils: canUseFrozenTool: Target date ${toWriteInfo.date} is already frozen, cannot use tool")
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(TAG, "FrozenToolsUtils canUseFrozenTool: Target date ${toWriteInfo.date} is already frozen, cannot use tool")
                }
                return false
            }

            val frozenDate = toWriteInfo.date
            // With billing available the weekly count is neither checked nor spent. The only rule
            // is that the date being frozen is not earlier than the last purchase day. For
            // example, a purchase on the 10th and a target on the 9th gives false.
            if (PurchaseManager.isBillingAvailable()) {
                val toolsSubscribedDate =
                    DateUtils.toDateKeyFromMillis(IapManager.getLastPurchaseTime())
                if (toolsSubscribedDate > frozenDate) {
                    if (StepUtils.isLoggingEnabled()) {
                        Log.e(TAG, "FrozenToolsUtils canUseFrozenTool: Tool Subscribed date $toolsSubscribedDate is after target date $frozenDate, cannot use tool")
                    }
                    return false
                }

                return true
            }


            val toolsLeftCount = AppSettings2.intSetting7.first()
            val lastToolsGrantTime = AppSettings2.longSetting8.first()
            // A grant time of zero or less means checkAndGrantFrozenTools has not stored a grant
            // yet, so no tool exists to spend.
            if (lastToolsGrantTime <= 0) {
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(TAG, "FrozenToolsUtils canUseFrozenTool: No frozen tools granted yet, count: $toolsLeftCount")
                }

                return false
            }


            if (toolsLeftCount <= 0) {
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(TAG, "FrozenToolsUtils canUseFrozenTool: No frozen tools available, count: $toolsLeftCount")
                }
                return false
            }

            // 如果工具授予时间晚于目标日期，则不能使用工具
            val toolsGrantDate = DateUtils.toDateKeyFromMillis(lastToolsGrantTime)
            // Date keys are compared with >, so a tool granted this week cannot cover a day from
            // an earlier week. For example, with a grant on Monday, freezing the Sunday before
            // returns false.
            if (toolsGrantDate > frozenDate) {
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(TAG, "FrozenToolsUtils canUseFrozenTool: Tool grant date $toolsGrantDate is after target date $frozenDate, cannot use tool")
                }
                return false
            }

            FileLogger.log("FrozenToolsUtils: canUseFrozenTool: Tool can be used, frozen date $frozenDate, remaining count: ${toolsLeftCount - 1}")
            if (StepUtils.isLoggingEnabled()) {
                Log.d(TAG, "FrozenToolsUtils canUseFrozenTool: true, frozen date $frozenDate")
            }
            // The tool is spent here, before the caller sets frozen, so approval and spending
            // happen in one step.
            AppSettings2.intSetting7.emit(toolsLeftCount- 1)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * 检查昨天是否需要冻结
     *
     * 当剩余冻结工具数量>0且昨天是连续的时才会生效
     */
    private suspend fun checkYesterdayNeedFrozen(context: Context) {
        // Examines the record for one day before now and, when the rules below allow, saves it
        // with frozen = 1, then decides whether a tool is spent. Exceptions are logged and
        // swallowed.
        try {
            withContext(Dispatchers.IO) {
                val toolsSubscribed = PurchaseManager.isBillingAvailable()
                val nowMillis = System.currentTimeMillis()
                // tommorowMillis is exactly one day before now, and its date key is the day
                // examined.
                val tommorowMillis = CalendarDateUtils.addDays(nowMillis, -1)
                // 获取昨天的日期和步数信息
                val tommorowDate = DateUtils.toDateKeyFromMillis(tommorowMillis)
                var tommorrowInfo = StepRecordDao.getStepByDate(context, tommorowDate)

                // 未订阅时，检查昨天是否已经使用过冻结工具
                if (!toolsSubscribed && tommorrowInfo != null) {
                    val lastToolsUsedDate = AppSettings2.longSetting9.first()
                    // 如果之前使用过工具，且工具使用的是昨天，则表明不允许连续使用
                    if (tommorrowInfo.date == lastToolsUsedDate && tommorrowInfo.frozen != 1) {
                        tommorrowInfo.frozen = 1

                        StepRecordDao.addStepInfo(context, tommorrowInfo)

                        if (StepUtils.isLoggingEnabled()) {
                            Log.i(TAG, "" + tommorowDate + "")
                        }
                        return@withContext
                    }
                }

                // 获取剩余工具数量和最后授予时间
                val toolsLeftCountInt = AppSettings2.intSetting7.first()
                val toolsLastUseDate = AppSettings2.longSetting8.first()
                val toolsLastUseDateStampDay = CalendarDateUtils.startOfDay(toolsLastUseDate)
                // This may refill the count to 2 and move longSetting8 to this Monday.
                // toolsLeftCountInt and toolsLastUseDateStampDay were read before the call and
                // keep the older values.
                val isMonthChange = checkAndGrantFrozenTools()

                // sameMonth is true when now and yesterday share one Monday-started week. Since
                // the two are one day apart, it is false only when today is Monday.
                val sameMonth =
                    getMondayTimeMillis(nowMillis) == getMondayTimeMillis(tommorowMillis)
                // 如果周之一样，且手机时间过了一周才回来
                // 则，一周之内的不自动补充
                var toolsLeftCount = toolsLeftCountInt
                // For unsubscribed users across a week boundary, the check goes on only if
                // yesterday's week is the week of the pre-refill grant. For example, with today
                // Monday and the grant last Monday, Sunday may still be frozen. Within one week, a
                // refill just done makes the stored count newer, so it is re-read.
                if (!toolsSubscribed) {
                    // 如果昨天与今天不在同一周，且昨天与工具授予时间也不在同一周，则直接返回
                    if (!sameMonth && getMondayTimeMillis(tommorowMillis) != getMondayTimeMillis(
                            toolsLastUseDateStampDay
                        )
                    ) {
                        if (StepUtils.isLoggingEnabled()) {
                            Log.e(TAG, "" + DateUtils.toDateKeyFromMillis(tommorowMillis) + "" + DateUtils.toDateKeyFromMillis(toolsLastUseDateStampDay))
                        }

                        return@withContext
                    } else if (sameMonth && isMonthChange) {
                        val newToolsLeftCount = AppSettings2.intSetting7.first()
                        toolsLeftCount = newToolsLeftCount
                    }
                    // On the cross-week path the old count is still used here, so last week's
                    // leftover tools decide whether Sunday can be frozen.
                    if (toolsLeftCount <= 0) {
                        if (StepUtils.isLoggingEnabled()) {
                            Log.e(TAG, StringDecoder.decode("", ""))
                        }
                        return@withContext
                    }
                }

                // 获取昨天的冻结状态，如果已经冻结则返回
                if (tommorrowInfo != null && tommorrowInfo.frozen == 1) {
                    if (StepUtils.isLoggingEnabled()) {
                        Log.i(TAG, "" + tommorowDate + "")
                    }
                    return@withContext
                } else {
                    if (StepUtils.isLoggingEnabled()) {
                        Log.i(TAG, "" + tommorowDate + "" + tommorrowInfo?.frozen)
                    }
                }

                // 获取昨天的目标完成状态
                if (tommorrowInfo != null && tommorrowInfo.stepGoal > 0 && tommorrowInfo.steps >= tommorrowInfo.stepGoal) {
                    if (StepUtils.isLoggingEnabled()) {
                        Log.i(TAG, StringDecoder.decode("", ""))
                    }
                    return@withContext
                }

                // Yesterday is frozen only when the day before it met its goal or is frozen, so
                // each freeze joins onto an earlier kept day.
                val tommorowNextDate = DateUtils.toDateKeyFromMillis(CalendarDateUtils.addDays(nowMillis, -2))
                val tommorrowNextInfo = StepRecordDao.getStepByDate(context, tommorowNextDate)
                val tommorrowNextGoalState =
                    tommorrowNextInfo != null && tommorrowNextInfo.stepGoal > 0 && tommorrowNextInfo.steps >= tommorrowNextInfo.stepGoal
                val tommorrowNextFrozen = tommorrowNextInfo != null && tommorrowNextInfo.frozen == 1
                // 是否满足至少下一天有用goal的条件
                if (!tommorrowNextGoalState && !tommorrowNextFrozen) {
                    if (StepUtils.isLoggingEnabled()) {
                        Log.i(TAG, StringDecoder.decode("", ""))
                    }
                    return@withContext
                }

                // 如果昨天没有步数记录，创建一个新的记录
                if (tommorrowInfo == null) {
                    tommorrowInfo = DaySteps(-1, tommorowDate)
                    tommorrowInfo.setStepGoal(
                        AppConfig.stepGoalFlow.first(),
                        AppConfig.stepGoalUpdateTimeFlow2.first()
                    )
                    tommorrowInfo.setTimeGoal(
                        AppConfig.timeGoalFlow.first(),
                        AppConfig.timeGoalUpdateTimeFlow2.first()
                    )
                    tommorrowInfo.setKmGoal(
                        AppConfig.distanceKmGoalFlow.first(),
                        AppConfig.distanceKmGoalUpdateTimeFlow2.first()
                    )
                    tommorrowInfo.setMileGoal(
                        AppConfig.distanceMileGoalFlow.first(),
                        AppConfig.distanceMileGoalUpdateTimeFlow2.first()
                    )
                    tommorrowInfo.setCalorieGoal(
                        AppConfig.calorieGoalFlow.first(),
                        AppConfig.calorieGoalUpdateTimeFlow2.first()
                    )
                }

                // 更新昨天的冻结状态
                tommorrowInfo.frozen = 1
                // The day is saved as frozen on every path that reaches here. The branches below
                // only decide whether a tool is spent.
                StepRecordDao.addStepInfo(context, tommorrowInfo)

                if (StepUtils.isLoggingEnabled()) {
                    Log.i(TAG, "" + tommorowDate + "" + DateUtils.todayKey())
                }

                // Subscribers never spend from the weekly count; only the frozen date is stored.
                if (toolsSubscribed) {
                    FileLogger.log("" + tommorowDate)
                    if (StepUtils.isLoggingEnabled()) {
                        Log.i(TAG, "" + tommorowDate)
                    }
                    // 记录工具使用日期
                    AppSettings2.longSetting9.emit(tommorowDate)
                    return@withContext
                }

                // 如果昨天与今天不在同一周，则本次不消耗工具
                if (!sameMonth) {
                    if (StepUtils.isLoggingEnabled()) {
                        Log.i(TAG, StringDecoder.decode("", ""))
                    }
                    // 记录工具使用日期
                    AppSettings2.longSetting9.emit(tommorowDate)
                    return@withContext
                }


                // 消耗一个工具
                toolsLeftCount = toolsLeftCount - 1
                AppSettings2.intSetting7.emit(toolsLeftCount)

                FileLogger.log("" + toolsLeftCount + "" + DateFormatter.formatTimestamp(nowMillis) + "" + tommorowDate)
                if (StepUtils.isLoggingEnabled()) {
                    Log.i(TAG, "" + toolsLeftCount)
                }

                // 记录工具使用日期
                AppSettings2.longSetting9.emit(tommorowDate)
            }

        } catch (e: Exception) {
            // 捕获异常并记录错误
            if (StepUtils.isLoggingEnabled()) {
                Log.d(TAG, "FrozenToolsUtils checkYesterdayNeedFrozen  $e")
            }
        }
    }


    /**
     * Only a record one or two days before today that is below its step goal and not frozen
     * triggers a broadcast to this app's package, and the receiver runs the actual check. A null
     * context does nothing.
     */
    fun sendYesterdayFrozenCheck(context: Context?, toWriteInfo: DaySteps) {
        if (context != null) {
            val nowCal = DateUtils.todayKey()
            val diff = DateUtils.daysBetweenCalendars(toWriteInfo.date, nowCal)
            // 如果不是今天的数据，且日期是昨天或者前天，则通知主线程检查是否需要冻结
            if (diff == 1 || diff == 2) {
                FileLogger.log("FrozenToolsUtils: check yesterday ${toWriteInfo.date} frozen state, nowDate: ${nowCal}")
                // 如果是昨天的数据，且步数小于目标步数，且冻结状态为false时，通知主线程检查是否需要冻结
                if (toWriteInfo.steps < toWriteInfo.stepGoal && toWriteInfo.frozen != 1) {
                    FileLogger.log("FrozenToolsUtils: yesterday not frozen, steps ${toWriteInfo.steps}, goal ${toWriteInfo.stepGoal}, notify main thread check yesterday frozen state")
                    val intent = Intent(StringDecoder.decode("", ""))
                        .setPackage(StringDecoder.decode("", ""))
                    context.sendBroadcast(intent)
                } else {
                    FileLogger.log("FrozenToolsUtils: yesterday frozen, steps ${toWriteInfo.steps}, goal ${toWriteInfo.stepGoal}")
                }
            }
        }
    }

    /**
     * Setting DAY_OF_WEEK to MONDAY, with Monday as the first day of the week, moves back to the
     * start of the same week. For example, a Sunday at 15:00 becomes the Monday six days earlier
     * at 00:00, and a Monday stays on that day. The default time zone applies.
     */
    private fun getMondayTimeMillis(timestamp: Long): Long {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = timestamp
            firstDayOfWeek = Calendar.MONDAY
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        }
        return calendar.timeInMillis
    }

    /**
     * Runs checkYesterdayNeedFrozen under the mutex. The from value only appears in logs. Errors
     * are logged and not rethrown, so callers see no failure from the check.
     */
    suspend fun checkYesterdayNeedFrozenOut(context: Context, from: String) {
        FileLogger.log("FrozenToolsUtils: from: $from")
        if (StepUtils.isLoggingEnabled()) {
            Log.i(TAG, "FrozenToolsUtils checkYesterdayNeedFrozenOut: Start checking yesterday need frozen, from: $from")
        }
        mutex.withLock {
            try {
                checkYesterdayNeedFrozen(context)
            } catch (t: Throwable) {
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(TAG, "FrozenToolsUtils checkYesterdayNeedFrozenOut error", t)
                }
            }
        }
        if (StepUtils.isLoggingEnabled()) {
            Log.i(TAG, "FrozenToolsUtils checkYesterdayNeedFrozenOut: Finished checking yesterday need frozen")
        }
    }

    /**
     * Flags toWriteInfo as frozen when it did not meet a positive goal and the following day met
     * its goal or is frozen, provided canUseFrozenTool approves, which may spend a tool. Only the
     * object changes; no record is saved here, and any error leaves frozen as it was.
     */
    suspend fun freezeYesterdayIfNeeded(context: Context, toWriteInfo: DaySteps) {
        try {
            //今天的目标已经达成，不需要冻结
            if (toWriteInfo.stepGoal > 0 && toWriteInfo.steps >= toWriteInfo.stepGoal) {
                return
            }
            // 明天是否满足goal的条件
            val nextBehindInfo = StepRecordDao.getStepByDate(context, DateUtils.toDateKeyFromMillis(CalendarDateUtils.addDays(DateUtils.toCalendar(toWriteInfo.date).timeInMillis, 1)))
            val tomorrowGoalState =
                    nextBehindInfo != null && nextBehindInfo.stepGoal > 0 && nextBehindInfo.steps >= nextBehindInfo.stepGoal
            val tomorrowMustFrozen = nextBehindInfo != null && nextBehindInfo.frozen == 1
            //如果明天未达成goal且没有冻结则不需要冻结今天
            if (!tomorrowGoalState && !tomorrowMustFrozen) {
                return
            }
            if (canUseFrozenTool(toWriteInfo)) {
                toWriteInfo.frozen = 1
            }
        }catch (t: Throwable){
            // 忽略异常，保持原有冻结状态
        }
    }

}
