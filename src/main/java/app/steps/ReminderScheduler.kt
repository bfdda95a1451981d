/*
 * Schedules and cancels app wakeups identified by integer type codes, each delivered as an
 * explicit broadcast to PedometerStepReceiver with the code in the "type" extra. setAlarm is the
 * core path: it clears any alarm and job already set for a type, then sets an AlarmManager alarm
 * and a JobScheduler job with the same delay, replacing the earlier pair. The type code is the
 * PendingIntent request code and, offset by jobIdBase, the job id, which is how cancel2 finds both
 * again. update recomputes the daily reminders and then hands off to the other notification
 * schedulers.
 */
package app.steps

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import app.dailyreport.ReminderManager
import app.flow2.FlowAwaiter
import app.notification.TorviMexPullNewNotificationUtils
import app.notification.BpReminderNotificationUtils
import app.notification.HrReminderNotificationUtils
import app.notification.WeatherNotificationUtils
import app.events.ReachGoalTracker
import app.remoteconfig.RemoteConfigGate
import settings.AppConfig
import achievement2.NotificationHelper
import app.util2.DateFormatter
import stepcounter.steptracker.pedometer.calorie.receiver.PedometerStepReceiver
import stepcounter.steptracker.pedometer.calorie.service.CheckJobScheduleService
import java.util.Calendar

object ReminderScheduler {

  private const val TAG = "ReminderUtils-"

  /**
   * Codes must stay distinct because each one keys both a PendingIntent and a job; for example
   * RC_REMINDER_DAY, 15, gives job id 125.
   */
  private const val RC_UPGRADE = 0
  private const val RC_DATE_CHANGE = 10
  private const val RC_CHECK_ALIVE = 11
  private const val RC_CHECK_ALIVE_FREQ = 12
  private const val RC_REMINDER_DAY = 15
  private const val RC_REMINDER_CYCLE = 16
  private const val RC_REMINDER_FixForegroundServiceStartNotAllowedException = 29
  private const val RC_REMINDER_DAY_AUTO_CANCEL = 31
  private const val RC_REMINDER_INTERRUPT_COMBO = 32
  private const val RC_REMINDER_TODAY_PROGRESS = 33
  private const val RC_REMINDER_PULL_HR_MEASURE = 34
  private const val RC_REMINDER_WEATHER_TODAY = 35
  private const val RC_REMINDER_WEATHER_TOMORROW = 36
  private const val RC_REMINDER_HR_REMINDER = 37
  private const val RC_REMINDER_BP_REMINDER = 38
  private const val RC_REMINDER_HR_REMINDER_LATER = 39
  private const val RC_REMINDER_BP_REMINDER_LATER = 40
  private const val RC_REMINDER_CHECK_REACH_GOAL = 41
  private const val RC_REMINDER_AI_DOCTOR_PULL_NEW = 42

  // Job ids are this base plus the alarm type.
  private var jobIdBase = 110

  /**
   * Rebuilds a PendingIntent equal to the one setAlarm registered, since the request code and
   * intent match and extras play no part in PendingIntent equality, so AlarmManager.cancel removes
   * that alarm; failures are only printed.
   */
  private fun cancelAlarm(context: Context, type: Int) {
    try {
      val intent = PendingIntent.getBroadcast(
        context, type, buildAlarmIntent(type), PendingIntent.FLAG_IMMUTABLE
      )
      val alarmManager =
        context.applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      alarmManager.cancel(intent)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * JobScheduler.cancel does nothing for an id with no pending job, so this can be called for a
   * type that was never scheduled.
   */
  private fun cancelJob(context: Context, type: Int) {
    try {
      val jobId = jobIdBase + type
      val jobScheduler =
        context.applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
      jobScheduler.cancel(jobId)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Sets the single day reminder from three settings awaited in turn: the on/off switch, a
   * day-of-week mask, and a time stored as hours times 100 plus minutes, for example 730 for 7:30.
   * A false switch or a zero mask leaves no alarm, because update has already cancelled the old
   * one.
   */
  private suspend fun updateOne(context: Context) {
    if (AppSettings.isLoggingEnabled) Log.d(TAG, "updateOne: ")

    if (!FlowAwaiter.await(AppConfig.instance.reminderSwitchFlow)) {
      return
    }

    val dayWeekMark =
      FlowAwaiter.await(AppConfig.instance.reminderDayFlow).toLong()
    if (dayWeekMark == 0L) {
      if (AppSettings.isLoggingEnabled) Log.i(TAG, "updateOne:dayWeekMark == 0 ")
      return
    }

    val reminderTime = FlowAwaiter.await(AppConfig.instance.reminderTimeFlow).toInt()

    val alarmType = RC_REMINDER_DAY

    // reminderCalendar is the same object as nowCalendar, so the day of week has to be read before
    // the hour and minute are overwritten.
    val nowCalendar = Calendar.getInstance()
    val currentDayOfWeek: Int = nowCalendar[Calendar.DAY_OF_WEEK]

    val reminderCalendar = nowCalendar
    reminderCalendar[Calendar.HOUR_OF_DAY] = reminderTime / 100
    reminderCalendar[Calendar.MINUTE] = reminderTime % 100
    reminderCalendar[Calendar.SECOND] = 0

    val targetTime = reminderCalendar.timeInMillis
    val nowTime = System.currentTimeMillis()

    // Once today's time has passed, the delay is taken from the date that DateUtils.addDaysCopy
    // moves one day on, and the mask is tested with the next day's number; otherwise today's
    // number is tested. Example: time 2130 checked at 22:00 gives a target 30 minutes ago, so the
    // delay is about 23.5 hours.
    if (targetTime < nowTime) {
      if (AppSettings.isLoggingEnabled) Log.i(TAG, "updateOne: <")
      if (AppSettings.isDayEnabled(
          currentDayOfWeek + 1,
          dayWeekMark
        )
      ) {
        val delay = DateUtils.addDaysCopy(reminderCalendar, 1) - nowTime
        setAlarm(context, alarmType, delay)
      }
    } else {
      if (AppSettings.isDayEnabled(
          currentDayOfWeek,
          dayWeekMark
        )
      ) {
        if (AppSettings.isLoggingEnabled) Log.i(TAG, "updateOne: >")
        val delay = targetTime - nowTime
        setAlarm(context, alarmType, delay)
      }
    }
  }

  // Schedules the next 17:30 reminder, moving to tomorrow once today's time has passed.
  private fun schedulePullHrMeasure(context: Context) {
    val type = RC_REMINDER_PULL_HR_MEASURE
    cancel2(context, type)

    val calendar = Calendar.getInstance().apply {
      set(Calendar.HOUR_OF_DAY, 17)
      set(Calendar.MINUTE, 30)
      set(Calendar.SECOND, 0)
      set(Calendar.MILLISECOND, 0)
    }
    val targetTime = calendar.timeInMillis
    val nowTime = System.currentTimeMillis()
    var delay = targetTime - nowTime
    // Example: called at 18:00, the target is 30 minutes past, so one day is added and the delay
    // becomes 23.5 hours; called at exactly 17:30:00.000, the delay is zero and the alarm also
    // moves to tomorrow.
    if (delay <= 0L) {
      calendar.add(Calendar.DAY_OF_YEAR, 1)
      delay = calendar.timeInMillis - nowTime
    }
    setAlarm(context, type, delay)
  }

  /**
   * Clears both the alarm and the fallback job for a type; a null context does nothing.
   */
  fun cancel2(context: Context?, type: Int) {
    val c = context ?: return
    cancelAlarm(c, type)
    cancelJob(c, type)
  }

  /**
   * Covers every type code declared here except RC_UPGRADE.
   */
  fun cancelAll(context: Context?) {
    cancel2(context, RC_CHECK_ALIVE)
    cancel2(context, RC_DATE_CHANGE)
    cancel2(context, RC_CHECK_ALIVE_FREQ)
    cancel2(context, RC_REMINDER_DAY)
    cancel2(context, RC_REMINDER_CYCLE)
    cancel2(context, RC_REMINDER_DAY_AUTO_CANCEL)
    cancel2(context, RC_REMINDER_FixForegroundServiceStartNotAllowedException)
    cancel2(context, RC_REMINDER_INTERRUPT_COMBO)
    cancel2(context, RC_REMINDER_TODAY_PROGRESS)
    cancel2(context, RC_REMINDER_PULL_HR_MEASURE)
    cancel2(context, RC_REMINDER_WEATHER_TODAY)
    cancel2(context, RC_REMINDER_WEATHER_TOMORROW)
    cancel2(context, RC_REMINDER_HR_REMINDER)
    cancel2(context, RC_REMINDER_HR_REMINDER_LATER)
    cancel2(context, RC_REMINDER_BP_REMINDER)
    cancel2(context, RC_REMINDER_BP_REMINDER_LATER)
    cancel2(context, RC_REMINDER_CHECK_REACH_GOAL)
    cancel2(context, RC_REMINDER_AI_DOCTOR_PULL_NEW)
  }

  /**
   * The explicit package and component limit delivery to PedometerStepReceiver, and the type extra
   * lets it tell the wakeups apart.
   */
  fun buildAlarmIntent(type: Int): Intent {
    if (AppSettings.isLoggingEnabled) Log.d(TAG,"getAlarmJobIntent: type = $type, name = ${typeName(type)}")

    val intent = Intent()
    intent.`package` = "stepcounter.steptracker.pedometer.calorie"
    intent.action = "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_ALARM_JOB"
    intent.component = ComponentName(
      "stepcounter.steptracker.pedometer.calorie",
      PedometerStepReceiver::class.java.name
    )
    intent.putExtra("type", type)
    return intent
  }

  /**
   * A job id minus this value gives back its type code.
   */
  fun getJobIdBase(): Int {
    return jobIdBase
  }

  /**
   * Used only in log output; an unknown code prints as UNKNOWN_TYPE with its number.
   */
  fun typeName(type: Int): String = when (type) {
    RC_UPGRADE -> "RC_UPGRADE"
    RC_DATE_CHANGE -> "RC_DATE_CHANGE"
    RC_CHECK_ALIVE -> "RC_CHECK_ALIVE"
    RC_CHECK_ALIVE_FREQ -> "RC_CHECK_ALIVE_FREQ"
    RC_REMINDER_DAY -> "RC_REMINDER_DAY"
    RC_REMINDER_CYCLE -> "RC_REMINDER_CYCLE"
    RC_REMINDER_DAY_AUTO_CANCEL -> "RC_REMINDER_DAY_AUTO_CANCEL"
    RC_REMINDER_INTERRUPT_COMBO -> "RC_REMINDER_INTERRUPT_COMBO"
    RC_REMINDER_TODAY_PROGRESS -> "RC_REMINDER_TODAY_PROGRESS"
    RC_REMINDER_PULL_HR_MEASURE -> "RC_REMINDER_PULL_HR_MEASURE"
    RC_REMINDER_WEATHER_TODAY -> "RC_REMINDER_WEATHER_TODAY"
    RC_REMINDER_WEATHER_TOMORROW -> "RC_REMINDER_WEATHER_TOMORROW"
    RC_REMINDER_HR_REMINDER -> "RC_REMINDER_HR_REMINDER"
    RC_REMINDER_BP_REMINDER -> "RC_REMINDER_BP_REMINDER"
    RC_REMINDER_HR_REMINDER_LATER -> "RC_REMINDER_HR_REMINDER_LATER"
    RC_REMINDER_BP_REMINDER_LATER -> "RC_REMINDER_BP_REMINDER_LATER"
    RC_REMINDER_CHECK_REACH_GOAL -> "RC_REMINDER_CHECK_REACH_GOAL"
    RC_REMINDER_AI_DOCTOR_PULL_NEW -> "RC_REMINDER_AI_DOCTOR_PULL_NEW"
    RC_REMINDER_FixForegroundServiceStartNotAllowedException -> "RC_REMINDER_FixForegroundServiceStartNotAllowedException"
    else -> "UNKNOWN_TYPE($type)"
  }

  /**
   * delay is in milliseconds from now, and a null context does nothing; the old alarm and job for
   * the type are cleared first so the new pair replaces them.
   */
  fun setAlarm(context: Context?, type: Int, delay: Long) {
    val c = context ?: return

    if (AppSettings.isLoggingEnabled) {
      val calendar = Calendar.getInstance()
      calendar.add(Calendar.MILLISECOND, delay.toInt())
      Log.i(
        "ReminderUtils", "setAlarm " +
            "type=$type" + ", " +
            "name=${typeName(type)}" + " ,"
            + "delay=" + (delay / 1000) + "s" + " ,"
            + "time=${DateFormatter.format(calendar.time, "HH:mm:ss:SSS")}"
      )
    }

    val intent = PendingIntent.getBroadcast(
      c, type, buildAlarmIntent(type), PendingIntent.FLAG_IMMUTABLE
    )
    val timestamp = System.currentTimeMillis() + delay
    val alarmManager =
      c.applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    try {
      alarmManager.cancel(intent)
    } catch (e: Exception) {
      e.printStackTrace()
    }
    cancelJob(c, type)

    try {
      // The exact alarm is set only when AppSettings.isBatteryOptimized returns true; otherwise
      // only the job below fires.
      if (AppSettings.isBatteryOptimized(c)) {
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timestamp, intent)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

    // A job is always scheduled as well, as a fallback for the alarm.
    val jobId = jobIdBase + type
    val serviceComponent = ComponentName(c, CheckJobScheduleService::class.java)
    val jobScheduler =
      c.applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
    // Example: for delay 60000 the job may run between 60 and 90 seconds from now.
    val jobInfo = JobInfo.Builder(jobId, serviceComponent)
      .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
      .setMinimumLatency(delay)
      .setOverrideDeadline(delay + 30000)
      .build()
    try {
      jobScheduler.schedule(jobInfo)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Uses a remotely configured interval in seconds, so 60 gives a wakeup 60000 ms ahead; zero or
   * negative returns before anything is cancelled. Unlike setAlarm, it schedules no job, though it
   * still cancels any job for the type.
   */
  fun scheduleForegroundKeepAlive(context: Context?) {
    val c = context ?: return
    val intervalSeconds = RemoteConfigGate.getForeServiceExceptionSecond(c)
    if (intervalSeconds <= 0) return
    val type = RC_REMINDER_FixForegroundServiceStartNotAllowedException
    val intent = PendingIntent.getBroadcast(
      c, type, buildAlarmIntent(type), AppSettings.getPendingFlags()
    )
    val timestamp = System.currentTimeMillis() + intervalSeconds * 1000L
    val alarmManager =
      c.applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    try {
      alarmManager.cancel(intent)
    } catch (e: Exception) {
      e.printStackTrace()
    }
    cancelJob(c, type)
    try {
      // From Android 12, exact alarms depend on canScheduleExactAlarms, which chooses between an
      // exact and an inexact idle-allowed alarm; older versions go through AlarmManagerCompat.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        if (alarmManager.canScheduleExactAlarms()) {
          alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timestamp, intent)
        } else {
          alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timestamp, intent)
        }
      } else {
        androidx.core.app.AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, timestamp, intent)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Schedules only a job for the type, with no alarm, replacing any pending job.
   */
  fun scheduleJob(context: Context?, type: Int, delay: Long) {
    val c = context ?: return

    cancelJob(c, type)

    // The job window runs from 5s before to 5s after the requested delay.
    var latency = delay
    // Example: delay 60000 gives latency 55000 and deadline 65000; delay 3000 is not reduced,
    // giving latency 3000 and deadline 8000.
    if (latency > 5000) {
      latency -= 5000
    }

    val jobId = jobIdBase + type
    val serviceComponent = ComponentName(c, CheckJobScheduleService::class.java)
    val jobScheduler =
      c.applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
    val jobInfo = JobInfo.Builder(jobId, serviceComponent)
      .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
      .setMinimumLatency(latency)
      .setOverrideDeadline(delay + 5000)
      .build()
    try {
      jobScheduler.schedule(jobInfo)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Suspends while updateOne awaits the reminder settings.
   */
  suspend fun update(context: Context) {

    if (AppSettings.isLoggingEnabled) Log.d(TAG, "update: ")
    // Cancelling first means a disabled switch or empty mask in updateOne leaves no stale day
    // reminder.
    cancel2(context, RC_REMINDER_DAY)
    cancel2(context, RC_REMINDER_CYCLE)
    updateOne(context)

    // The cycle alarm fires one day, 86,400,000 ms, after this call.
    val intervalTwo = AlarmManager.INTERVAL_DAY
    setAlarm(context, RC_REMINDER_CYCLE, intervalTwo)

    NotificationHelper.scheduleDailyReminder(context)
    ReminderManager.scheduleNotificationAlarm(context)
    schedulePullHrMeasure(context)
    WeatherNotificationUtils.scheduleAllWeatherAlarms(context)
    HrReminderNotificationUtils.scheduleNextReminder(context)
    BpReminderNotificationUtils.scheduleAlarms(context)
    ReachGoalTracker.scheduleDailyReset(context)
    TorviMexPullNewNotificationUtils.scheduleAlarm(context)

  }

  /**
   * Sets RC_DATE_CHANGE to fire at the time DateUtils.getTomorrowStart returns, measured from now;
   * a null context does nothing.
   */
  fun updateDateChange(context: Context?) {
    val c = context ?: return
    if (AppSettings.isLoggingEnabled) Log.d(TAG, "updateDateChange: ")
    cancel2(c, RC_DATE_CHANGE)
    val delayDateChange = DateUtils.getTomorrowStart() - System.currentTimeMillis()
    setAlarm(c, RC_DATE_CHANGE, delayDateChange)
  }
}
