/*
 * Queues incoming broadcast intents through one rendezvous channel so they are handled one at a
 * time on the IO dispatcher, with an 8-second limit per intent. dispatch sends each intent from
 * its own coroutine, and the collector started in init calls processEvent for each one.
 * processEvent stops early unless the native library check passed, then branches on the action
 * (and, for alarm jobs, on the "type" extra) to reschedule reminders and show or cancel
 * notifications. It then decides between AppSettings.startCount and a hand-off to
 * RecordingApiManager, and may schedule the next alarm. markBootPending and shouldAlive share the
 * handledBoot flag.
 */
package app.receiver

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.util.Log
import android.util.SparseLongArray
import app.attrs.StringDecoder
import app.core3.AppContext
import app.dailyreport.ReminderManager
import app.events.LaunchLogger
import app.events.ReachGoalTracker
import app.feedback.FeedbackLogger
import app.milestones.AchievementGoal
import app.notification.TorviMexPullNewNotificationUtils
import app.notification.BpReminderNotificationUtils
import app.notification.HrReminderNotificationUtils
import app.notification.ReminderNotifier
import app.notification.WeatherNotificationUtils
import app.recording.RecordingApiManager
import app.share.StepServiceLauncher
import app.state2.FrozenToolsUtils
import app.steps.AppLogger
import app.steps.AppSettings
import app.steps.DateUtils
import app.steps.ErrorReporter
import app.steps.NativeLibraryLoader
import app.steps.ReminderScheduler
import achievement2.NotificationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

object PedometerStepReceiver {


    /**
     * Only markBootPending sets this, and nothing here clears it; once true, every shouldAlive
     * call on API 29+ hands off to RecordingApiManager and returns true.
     */
    var handledBoot = false

    /**
     * SupervisorJob keeps a failed dispatch coroutine from cancelling the scope, so the
     * long-running collector survives it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * With no capacity this is a rendezvous channel: send suspends until the collector takes the
     * intent, so processing never overlaps and each waiting dispatch keeps its own coroutine
     * parked.
     */
    private val eventChannel: Channel<Intent> = Channel()
    /**
     * Null means not yet checked; the first processed event fills it, and a false result makes
     * every later event return at once.
     */
    private var aliveCache: Boolean? = null

    init {
        scope.launch {
            // consumeAsFlow allows a single collection, so this one collector lives for the whole
            // object lifetime.
            eventChannel.consumeAsFlow().collect(IntentTimeoutCollector)
        }
    }

    /**
     * emit runs per element in sequence, so the next intent waits until this one finishes, fails
     * or times out.
     */
    private object IntentTimeoutCollector : FlowCollector<Intent> {
        override suspend fun emit(value: Intent) {
            try {
                // After 8000 ms withTimeout cancels processEvent with a
                // TimeoutCancellationException; the catch below logs it like any other error, so
                // one failing intent does not stop the collector.
                withTimeout(8000L) {
                    if (AppSettings.isLoggingEnabled) {
                        Log.w(StringDecoder.decode("", ""), "" + value.action)
                    }
                    processEvent(AppContext.appContext, value)
                }
            } catch (throwable: Throwable) {
                if (AppSettings.isLoggingEnabled) {
                    Log.e(StringDecoder.decode("", ""), "" + throwable + "" + value.action)
                }
            }
        }
    }


    /**
     * Keyed by alarm type (37 to 40); a missing key reads as 0, so the first alarm of a type
     * always passes the one-second check once uptime exceeds a second.
     */
    private val alarmTimes = SparseLongArray()
    /**
     * Starts at 0, so the first date-changed broadcast after start-up always reschedules.
     */
    private var lastDateChangedMillis = 0L
    /**
     * Only effect is raising handledBoot, and only for a boot action on API above 34 when tracking
     * is wanted, the service is not running and AppSettings.alive is false.
     */
    private fun markBootPending(
        context: Context,
        action: String,
        shouldAliveValue: Boolean
    ) {
        //  处理 boot 时序（API > 34）
        if (Build.VERSION.SDK_INT > 34) {
            if (action == "android.intent.action.BOOT_COMPLETED" || action == "android.intent.action.LOCKED_BOOT_COMPLETED") {
                val serviceRuning = AppSettings.isServiceRunning(context)
                if (shouldAliveValue && !serviceRuning && !AppSettings.alive) {
                    handledBoot = true
                }
            }
        }
    }

    private suspend fun processEvent(context: Context, intent: Intent) {
        if (aliveCache == null) {
            aliveCache = NativeLibraryLoader.isLoaded()
        }
        if (aliveCache == false) {
            if (AppSettings.isLoggingEnabled) AppLogger.logError("PedometerStepReceiver", "processEvent action, loss so, return")
            return
        }

        // A null action becomes the empty string, which falls into the else branch and then the
        // shared tail.
        val action = intent.action ?: ""

        ErrorReporter.getInstance().logMessage(context, "PedometerReceiver $action")
        // Read once; every branch and the tail below use this same value.
        val shouldAliveValue = AppSettings.fetchTrackingState()

        if (AppSettings.isLoggingEnabled) AppLogger.logError(
            "PedometerStepReceiver",
            "onReceive ****start**** $action, should alive $shouldAliveValue,pid: ${Process.myPid()}"
        )

        // These flags are set by the branches and read by the tail; reason is also what startCount
        // or RecordingApiManager receives.
        var reason = "fromReceiver"        // 默认原因字符串
        var isFreqAlarm = false
        var needAliveAlarm = false
        var needSetReminder = false
        var nextDelay = 0L
        var type = 0

        when (action) {
            "android.intent.action.BOOT_COMPLETED",
            "android.intent.action.LOCKED_BOOT_COMPLETED",
            "android.intent.action.TIMEZONE_CHANGED" -> {
                // Boot and time zone changes both reschedule the regular reminders and the
                // date-change alarm from the application context.
                val appContext = context.applicationContext
                ReminderScheduler.update(appContext)
                ReminderScheduler.updateDateChange(appContext)
                if (shouldAliveValue) {
                    AppSettings.refreshStatus2(context)
                }
            }

            "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_ALARM_JOB" -> {
                // A missing extra gives 0, which matches no case but still reaches cancel2 with
                // type 0.
                type = intent.getIntExtra("type", 0)
                ErrorReporter.getInstance().logMessage(context, "PedometerReceiver alarm name: ${ReminderScheduler.typeName(type)}")
                if (AppSettings.isLoggingEnabled) AppLogger.logError(
                    "PedometerStepReceiver",
                    "ACTION_BROADCAST_ALARM_JOB type $type, " +
                    "name ${ReminderScheduler.typeName(type)}"
                )
                when (type) {
                    16 -> {
                        needAliveAlarm = true
                    }

                    15 -> {
                        StepServiceLauncher.handleSaveStepAlarm(context)
                    }

                    29 -> {
                        AppSettings.startCount(context, "fromReceiver")
                    }

                    // Type 12 sets isFreqAlarm, so the tail uses scheduleJob instead of setAlarm;
                    // with tracking off needSetReminder is false and nothing is rescheduled.
                    12 -> {
                        reason = "bundle_value_alive_alarm_freq"
                        needSetReminder = shouldAliveValue
                        nextDelay = AppSettings.getAliveCheckInterval2(context)
                        isFreqAlarm = true
                    }

                    // Type 11 is rescheduled through setAlarm using getAliveCheckInterval.
                    11 -> {
                        reason = "bundle_value_alive_alarm"
                        needSetReminder = shouldAliveValue
                        nextDelay = AppSettings.getAliveCheckInterval(context)
                    }

                    10 -> {
                        NotificationHelper.cancelPlanNotification(context)
                        ReminderManager.cancelStepNotifications(context)
                        // If getTomorrowStart returns the next local midnight in epoch
                        // milliseconds, at 22:00 this is 7,200,000 ms; a value of zero or less is
                        // skipped by the tail's nextDelay check.
                        val nextDate = DateUtils.getTomorrowStart() - System.currentTimeMillis()
                        nextDelay = nextDate
                        needAliveAlarm = false
                        needSetReminder = shouldAliveValue
                        // setPackage limits delivery of this broadcast to the named package.
                        context.sendBroadcast(
                            Intent("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_DATE_CHANGED").setPackage(
                                "stepcounter.steptracker.pedometer.calorie"
                            )
                        )
                        // Only with tracking off; with tracking on, the event continues to the
                        // startCount tail instead.
                        if (!shouldAliveValue) {
                            AppSettings.refreshStatus2(context)
                        }
                        NotificationHelper.cancelNotifications(context, 5, AchievementGoal.NewRecord.ordinal)
                    }

                    31 -> {
                        nextDelay = 0
                        ReminderManager.cancelNotification(context, null)
                        NotificationHelper.cancelPlanNotification(context)
                    }

                    32 -> {
                        val hour = DateUtils.getHourOfDay(System.currentTimeMillis())
                        // Before 18:00 this returns from processEvent entirely, skipping cancel2,
                        // the alarm update and the startCount tail.
                        if (hour < 18) {
                            return
                        }
                        val today = DateUtils.todayKey()
                        val pendingTime = AppSettings.getPendingTime()
                        // When the stored pending day is not today, it only marks a pending sync
                        // and returns, with the same skips as above.
                        if (today != pendingTime) {
                            NotificationHelper.setPendingSync(true)
                            return
                        }
                        NotificationHelper.cancelPlanNotification(context)
                        NotificationHelper.syncAchievementsIfNeeded(context)
                        needAliveAlarm = true
                    }

                    33 -> {
                        StepServiceLauncher.startServiceWhenAllowedFlagged(context)
                    }

                    34 -> {
                        StepServiceLauncher.startServiceWhenAllowed(context)
                    }

                    35 -> {
                        WeatherNotificationUtils.showCurrentWeatherNotification(context)
                    }

                    36 -> {
                        WeatherNotificationUtils.showTomorrowWeatherNotification(context)
                    }

                    37,
                    39 -> {
                        // Each type is tracked on its own, so a repeat of the same type within
                        // 1000 ms shows nothing; the timestamp is refreshed even when skipped, so
                        // alarms arriving under a second apart keep being suppressed.
                        if (SystemClock.elapsedRealtime() - alarmTimes.get(type) > 1000L) {
                            HrReminderNotificationUtils.showNotification(context)
                        }
                        alarmTimes.put(type, SystemClock.elapsedRealtime())
                    }

                    38,
                    40 -> {
                        // Same per-type one-second debounce as the heart-rate case, for types 38
                        // and 40.
                        if (SystemClock.elapsedRealtime() - alarmTimes.get(type) > 1000L) {
                            BpReminderNotificationUtils.showNotification(context)
                        }
                        alarmTimes.put(type, SystemClock.elapsedRealtime())
                    }

                    41 -> {
                        val hour = DateUtils.getHourOfDay(System.currentTimeMillis())
                        // Before 23:00 this returns early, skipping cancel2 and the rest of the
                        // method.
                        if (hour < 23) {
                            if (AppSettings.isLoggingEnabled) {
                                Log.d("ReachGoalEventUtils", "PedometerStepReceiver processEvent hour < 23, not check reach goal")
                            }
                            return
                        }
                        ReachGoalTracker.trackReachGoal(context, false)
                    }

                    42 -> {
                        TorviMexPullNewNotificationUtils.showNotification(context)
                    }
                }

                // 取消本次 alarm
                ReminderScheduler.cancel2(context, type)

                // Reached for every type except the early returns above; only types 16 and 32 set
                // needAliveAlarm.
                if (needAliveAlarm) {
                    if (AppSettings.isLoggingEnabled) {
                        Log.w(
                            "PedometerStepReceiver",
                            "PedometerStepReceiverHelper processEvent ReminderUtils.update "
                        )
                    }
                    ReminderScheduler.update(context)
                }
            }

            "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_CLICK_LIVE_PERMISSION_OK" -> {
                ReminderNotifier.cancelReminder(context)
                // A missing extra counts as false and logs the second event.
                val hasProtect = intent.getBooleanExtra("isProtect", false)
                if (hasProtect) {
                    LaunchLogger.logEvent(context, "guide_xiaomiprotect_done")
                } else {
                    LaunchLogger.logEvent(context, "guide_xiaomauto_done")
                }
            }

            "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_NOTIFICATION_HR_REMINDER_LATER" -> {
                LaunchLogger.logEvent(context, "hr_notify_later")
                HrReminderNotificationUtils.cancelNotification(context)
                HrReminderNotificationUtils.rescheduleReminder(context)
            }

            "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_NOTIFICATION_BP_REMINDER_LATER" -> {
                LaunchLogger.logEvent(context, "bp_notify_later")
                BpReminderNotificationUtils.cancelNotification(context)
                BpReminderNotificationUtils.rescheduleRepeatingAlarm(context)
            }

            "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_DATE_CHANGED" -> {
                // 5 秒内重复收到时只刷新时间戳，不重置提醒
                if (SystemClock.elapsedRealtime() - lastDateChangedMillis >= 5_000L) {
                    if (AppSettings.isLoggingEnabled) Log.d(
                        "PedometerStepReceiver",
                        "processEvent: date changed, reset reminder"
                    )

                    ReminderScheduler.update(context)
                }
                // Refreshed on every receipt, so in a burst at 0 s, 3 s and 7 s only the first
                // reschedules: 3 s and then 4 s are each under 5 s since the previous receipt.
                lastDateChangedMillis = SystemClock.elapsedRealtime()
            }

            "stepcounter.steptracker.pedometer.calorie.ACTION_CHECK_YESTERDAY_FROZEN_STATE" -> {
                // 检查昨日冻结状态
                FrozenToolsUtils.checkYesterdayNeedFrozenOut(context, "service")
            }

            else -> {
            }
        }

        // Runs before shouldAlive, so a boot event that raises handledBoot is handed to
        // RecordingApiManager within this same call.
        markBootPending(context, action, shouldAliveValue)

        // startCount runs whenever shouldAlive returns false, which includes every call below API
        // 29.
        if (shouldAliveValue) {
            if (!shouldAlive(context, true, reason, intent)) {
                if (AppSettings.isLoggingEnabled) AppLogger.logError(
                    "PedometerStepReceiver",
                    "shouldAlive startCount customAction: $reason"
                )
                AppSettings.startCount(context, reason)
            }
        } else {
            // With tracking off, only boot actions get past this point; every other action returns
            // here. needSetReminder is false in that case, so the tail schedules nothing.
            if (action == "android.intent.action.BOOT_COMPLETED" || action == "android.intent.action.LOCKED_BOOT_COMPLETED") {
                AppSettings.emitStepTime(false)
            } else {
                if (AppSettings.isLoggingEnabled) AppLogger.logError(
                    "PedometerStepReceiver",
                    "onReceive ****end**** $action, should alive $shouldAliveValue,pid: ${Process.myPid()}"
                )
                return
            }
        }

        // Only types 10, 11 and 12 can set needSetReminder; a zero or negative delay skips
        // scheduling.
        if (needSetReminder && nextDelay > 0) {
            if (AppSettings.isLoggingEnabled) AppLogger.logError(
                "PedometerStepReceiver",
                "needSetReminder type $type, " +
                    "name: ${ReminderScheduler.typeName(type)} ,nextDelay $nextDelay, isFreqAlarm $isFreqAlarm"
            )
            if (!isFreqAlarm) {
                ReminderScheduler.setAlarm(context, type, nextDelay)
            } else {
                ReminderScheduler.scheduleJob(context, type, nextDelay)
            }
        }

        if (AppSettings.isLoggingEnabled) AppLogger.logError(
            "PedometerStepReceiver",
            "onReceive ****end**** $action, should alive $shouldAliveValue,pid: ${Process.myPid()}"
        )
    }

    /**
     * Returns at once; the launched coroutine suspends on send until the collector is free, and a
     * failed send is only logged.
     */
    fun dispatch(intent: Intent) {
        scope.launch {
            try {
                eventChannel.send(intent)
            } catch (ignore: Throwable) {
                if (AppSettings.isLoggingEnabled) Log.e(
                    StringDecoder.decode("", ""),
                    "$ignore "
                )
            }
        }
    }

    /**
     * Returns true after handing off to RecordingApiManager; false tells processEvent to call
     * startCount. processEvent always passes true for isAlwaysAliveEnabled.
     */
    private suspend fun shouldAlive(
        context: Context,
        isAlwaysAliveEnabled: Boolean,
        customAction: String,
        intent: Intent
    ): Boolean {
        if (Build.VERSION.SDK_INT >= 29) {
            if (handledBoot) {
                val appContext = context.applicationContext
                RecordingApiManager.runOnIoDispatcher(appContext, customAction)
                return true
            }

            // 基础过滤
            val action = intent.action
            // The default here is -1, not 0 as in processEvent.
            val type = intent.getIntExtra("type", -1)

            // An action in the app's own namespace passes only with type 0 or 29. One without a
            // "type" extra reads -1 and is rejected, and a type 11 alarm also gets false, so
            // processEvent calls startCount with "bundle_value_alive_alarm".
            if (action?.contains("stepcounter.steptracker.pedometer.calorie") == true) {
                if (type != 0 && type != 29) {
                    if (AppSettings.isLoggingEnabled) {
                        Log.i(
                            "PedometerStepReceiver",
                            "RecordingApiManager : ignore action : $action  "
                        )
                    }
                    return false
                }
            }

            // Screen on and off broadcasts never trigger the hand-off, so with tracking wanted
            // they lead to startCount.
            if (action == Intent.ACTION_SCREEN_ON || action == Intent.ACTION_SCREEN_OFF) {
                if (AppSettings.isLoggingEnabled) {
                    Log.i(
                        "PedometerStepReceiver",
                        "RecordingApiManager : ignore action : $action  "
                    )
                }
                return false
            }

            val lastStarted = AppSettings.alive
            FeedbackLogger
                .log("RecordingApiManager: action : $action , lastStarted: $lastStarted")

            // When AppSettings.alive is already true, this returns false, so processEvent calls
            // startCount instead of handing off.
            if (lastStarted) {
                return false
            }


            val aServiceRunning = AppSettings.isServiceRunning(context)
            // With the current caller isAlwaysAliveEnabled is always true, so only a running
            // service blocks the hand-off here.
            if (!isAlwaysAliveEnabled || aServiceRunning) {
                return false
            }

            val appContext = context.applicationContext
            RecordingApiManager.runOnIoDispatcher(appContext, customAction)
            return true
        } else {
            return false
        }
    }
}
