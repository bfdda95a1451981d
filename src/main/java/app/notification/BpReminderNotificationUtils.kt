/*
 * Builds and posts the blood-pressure reminder notification under ID 18, and schedules or cancels
 * alarms with request codes 38 and 40 through ReminderScheduler. showNotification runs a chain of
 * gates (a settings flag, notification permission, and unless forced, two AppSettings3 values,
 * today's day mask and StepDayDao) before building the views. It always builds a collapsed
 * RemoteViews, and when the expanded-layout flag is on, also a larger view with a go-tracking
 * label and a remind-later button that broadcasts to PedometerStepReceiver. scheduleAlarms turns a
 * stored HHMM time and the same day mask into a delay for alarm 38. updateActiveNotification and
 * cancelNotification look among the active notifications to refresh or remove it.
 */
package app.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import app.share.StepNotificationHelper
import app.share.StepServiceLauncher

import app.steps.AppSettings
import app.steps.DateUtils
import app.steps.DeviceChecks
import app.steps.NotificationChannels
import app.steps.ReminderScheduler
import app.steps.ResourceTable

import app.attrs.DrawableIds
import app.attrs.LayoutIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.attrs.ViewIds

import java.util.Calendar

import app.flow2.FlowAwaiter
import app.theme.ReminderSizes
import app.remoteconfig.RemoteConfig
import app.settings2.AppSettings3
import app.debug.DebugFlags
import app.events.LaunchLogger

import stepcounter.steptracker.pedometer.calorie.ads.AppOpenAdManager
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao
import stepcounter.steptracker.pedometer.calorie.receiver.PedometerStepReceiver

/**
 * Holds no state besides TAG, so each call reads settings and system services afresh.
 */
object BpReminderNotificationUtils {
    /**
     * Tag used only by the debug log in showNotification's outer catch block.
     */
    private val TAG = StringDecoder.decode("", "")

    suspend fun showNotification(context: Context, forceShow: Boolean = false) {
        val prefs = AppSettings
        val notifyEnabled = prefs.syncSteps()
        // When AppSettings.syncSteps() returns true, nothing is posted at all, and forceShow does
        // not bypass this check.
        if (notifyEnabled) {
            return
        }
        val hasPermission =
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED
        if (!hasPermission) {
            return
        }
        // forceShow skips only the settings, day and StepDayDao gates below; the syncSteps and
        // permission checks above still apply.
        if (!forceShow) {
            if (!FlowAwaiter.awaitValue(AppSettings3.instance.getShowLineNumbers())) {
                return
            }
            // This value is treated as a day mask, and the same mask is checked in scheduleAlarms.
            // Zero means no day is enabled, so the notification is skipped.
            val daysMask = FlowAwaiter.awaitValue(AppSettings3.instance.getHistoryLimit())
            if (daysMask == 0) {
                return
            }
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is checked against the
            // mask for the current day.
            val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
            if (!AppSettings.isDayEnabled(today, daysMask.toLong())) {
                return
            }
            if (!StepDayDao.shouldRemind(1)) {
                return
            }
        }
        try {
            val title = context.getString(ResourceIds.bp_reminder_title)
            val message = context.getString(ResourceIds.bp_reminder_content)
            val size = ReminderSizes.defaultSize()
            // If tintBitmap returns null, the bg2 image is left as the layout defines it, both
            // here and in the heads-up view below.
            val background = BitmapFactory.decodeResource(context.resources, DrawableIds.bp_remind_bg)
            val bg = StepNotificationHelper.tintBitmap(size, background)
            val notificationManager = NotificationManagerCompat.from(context)
            val packageName = context.packageName
            // Any notification already posted under ID 18 is removed before the new one is posted
            // under the same ID.
            notificationManager.cancel(18)
            val clickIntent = StepServiceLauncher.buildSourceIntent(context, "notification_click_bp_reminder")
            val pending = AppSettings.getPendingFlags()
            // Request code 22 keeps this PendingIntent apart from the full-screen one (24) and the
            // broadcast (26), so none of them overwrites another.
            val contentPendingIntent = PendingIntent.getActivity(context, 22, clickIntent, pending)
            val useBigContent = DebugFlags.isExpandedLayoutEnabled()
            // The expanded view exists only when the debug flag is on. Every later step that fills
            // it is guarded by a null check, and the collapsed layout switches to simple2 in that
            // case.
            val bigMaxContent = if (useBigContent) RemoteViews(packageName, LayoutIds.bpg_redult_num) else null
            val layoutRes = if (useBigContent) LayoutIds.bpg_redult_simple2 else LayoutIds.bpg_redult_simple
            val contentView = RemoteViews(packageName, layoutRes)
            contentView.setTextViewText(ViewIds.notification_title, title)
            contentView.setTextViewText(ViewIds.notification_content, message)
            if (bg != null) {
                contentView.setImageViewBitmap(ViewIds.bg2, bg)
            }
            if (bigMaxContent != null) {
                bigMaxContent.setTextViewText(ViewIds.notification_title, title)
            }
            if (bigMaxContent != null) {
                bigMaxContent.setTextViewText(ViewIds.notification_content, message)
            }
            // The remind-later label is formatted with the fixed count "10".
            val countStr = "10"
            val reminderText = context.getString(ResourceIds.bp_remind_later, countStr)
            if (bigMaxContent != null) {
                bigMaxContent.setTextViewText(ViewIds.tv_remind_later, reminderText)
            }
            val goTrackingStr = context.getString(ResourceIds.bp_go_tracking)
            if (bigMaxContent != null) {
                bigMaxContent.setTextViewText(ViewIds.tv_go_tracking, goTrackingStr)
            }
            if (bigMaxContent != null) {
                bigMaxContent.setInt(ViewIds.tv_go_tracking, "setBackgroundResource", ResourceTable.getButtonBackground())
            }
            // The same formatted string is passed to NotificationTextFitter, which sets
            // tv_remind_later again fitted to the view width, after the plain text set above.
            val fittedReminder = context.getString(ResourceIds.bp_remind_later, countStr)
            if (bigMaxContent != null) {
                NotificationTextFitter.fitTextToWidth(context, bigMaxContent, ViewIds.tv_remind_later, fittedReminder)
            }
            if (bigMaxContent != null) {
                // 0 and 8 are View.VISIBLE and View.GONE, so the button animation view shows only
                // when the remote config flag is on.
                val btnVisibility = if (RemoteConfig.isNotificationBtnAnimOn) 0 else 8
                bigMaxContent.setViewVisibility(ViewIds.btn_anim, btnVisibility)
            }

            // The remind-later button sends a broadcast to the step receiver
            val laterIntent = Intent(context, PedometerStepReceiver::class.java)
            laterIntent.action = "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_NOTIFICATION_BP_REMINDER_LATER"
            val laterFlags = AppSettings.getPendingFlags()
            // Request code 26 identifies the remind-later broadcast. Tapping tv_remind_later sends
            // the custom action to PedometerStepReceiver instead of opening the app.
            val laterPendingIntent = PendingIntent.getBroadcast(context, 26, laterIntent, laterFlags)
            if (bigMaxContent != null) {
                bigMaxContent.setOnClickPendingIntent(ViewIds.tv_remind_later, laterPendingIntent)
            }

            // The same level picks the channel here and the priority below. For example, 1 gives
            // the silent channel with PRIORITY_LOW, 2 gives the vibration channel with default
            // priority and a short vibration, and any other value gives the ring channel with
            // PRIORITY_MAX, default sound and vibration.
            val prefLevel = RemoteConfig.getBpReminderNotifyLevel(context)
            val channelId = when (prefLevel) {
                1 -> NotificationChannels.getSilentChannelId(context)
                2 -> NotificationChannels.getVibrationChannelId(context)
                else -> NotificationChannels.getRingChannelId(context)
            }

            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(DrawableIds.bp_icon_splash)
                .setContentTitle(context.getString(ResourceIds.bp_reminder_label))
                .setCustomContentView(contentView)
                .setAutoCancel(true)
                .setContentIntent(contentPendingIntent)
                .setGroup("group_18")
            val bundle = Bundle()
            // This records the same click source as the content intent, so it can be read from the
            // notification's extras.
            bundle.putString("notification_click_source", "notification_click_bp_reminder")
            val builderWithExtras = builder.addExtras(bundle)

            val fullScreenReminder = FlowAwaiter.awaitValue(AppSettings3.instance.getFullScreenReminder())
            // When the full-screen setting is on, visibility 1 (VISIBILITY_PUBLIC) shows the
            // content on the lock screen, and the full-screen intent opens the reminder activity
            // with high priority.
            if (fullScreenReminder) {
                builderWithExtras.setVisibility(1)
                val dialogPendingIntent = PendingIntent.getActivity(
                    context,
                    24,
                    StepServiceLauncher.buildBpReminderIntent(context),
                    AppSettings.getPendingFlags()
                )
                builderWithExtras.setFullScreenIntent(dialogPendingIntent, true)
            }
            when (prefLevel) {
                1 -> builderWithExtras.setPriority(-1)
                2 -> builderWithExtras.setPriority(0).setVibrate(NotificationChannels.shortVibrationPattern)
                else -> builderWithExtras.setPriority(2).setDefaults(1).setVibrate(NotificationChannels.shortVibrationPattern)
            }
            // DecoratedCustomViewStyle is applied only when an expanded view exists, so the system
            // draws its header around the custom layouts.
            if (bigMaxContent != null) {
                builderWithExtras.setCustomBigContentView(bigMaxContent)
                builderWithExtras.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            }

            // On devices that DeviceChecks flags, the heads-up view is a separate simple2 layout
            // carrying only the title, message and background, not the expanded view with its
            // buttons.
            if (useBigContent && DeviceChecks.isSpecialManufacturer()) {
                val simpleBigView = RemoteViews(packageName, LayoutIds.bpg_redult_simple2)
                simpleBigView.setTextViewText(ViewIds.notification_title, title)
                simpleBigView.setTextViewText(ViewIds.notification_content, message)
                if (bg != null) {
                    simpleBigView.setImageViewBitmap(ViewIds.bg2, bg)
                }
                builderWithExtras.setCustomHeadsUpContentView(simpleBigView)
            }


            val n = builderWithExtras.build()

            // A failure in notify is swallowed, and the send event and
            // AppOpenAdManager.setPendingLoad(true) still run afterwards.
            try {
                notificationManager.notify(18, n)
            } catch (e: Exception) {
            }
            LaunchLogger.logEvent(context, "bp_notify_send")
            AppOpenAdManager.setPendingLoad(true)
        } catch (e: Exception) {
            // Any other failure while building aborts the post, and it is logged only when logging
            // is enabled.
            if (AppSettings.isLoggingEnabled()) {
                Log.d(TAG, "BpReminderNotificationUtils showNotification e: $e ")
            }
        }
    }

    /**
     * Cancels both reminder alarms (request codes 38 and 40).
     */
    fun cancelAlarms(context: Context) {
        ReminderScheduler.cancel2(context.applicationContext, 38)
        ReminderScheduler.cancel2(context.applicationContext, 40)
    }

    /**
     * Re-schedules alarm 40 to fire in ten minutes.
     */
    fun rescheduleRepeatingAlarm(context: Context) {
        ReminderScheduler.cancel2(context.applicationContext, 40)
        ReminderScheduler.setAlarm(context.applicationContext, 40, 600_000L)
    }

    /**
     * Arms alarm 38 for the next enabled reminder time, either later today or the same time
     * tomorrow, and passes ReminderScheduler a delay from now rather than an absolute time. It
     * returns without touching alarm 38 when the flag is off or the day mask is 0.
     */
    suspend fun scheduleAlarms(context: Context) {
        val showLineNumbers = FlowAwaiter.awaitValue(AppSettings3.instance.getShowLineNumbers())
        if (!showLineNumbers) return
        val historyLimit = FlowAwaiter.awaitValue(AppSettings3.instance.getHistoryLimit())
        if (historyLimit == 0) return
        // Alarm 38 is cancelled before the day checks, so if the chosen day is not enabled, no
        // alarm 38 remains scheduled.
        ReminderScheduler.cancel2(context, 38)
        val requestCode = 38
        // Reminder time is stored as HHMM
        val reminderTime = FlowAwaiter.awaitValue(AppSettings3.instance.getMaxConnections())
        val calendar = Calendar.getInstance()
        val today = calendar.get(Calendar.DAY_OF_WEEK)
        // For example, a stored 2130 gives hour 2130 / 100 = 21 and minute 2130 % 100 = 30.
        calendar.set(Calendar.HOUR_OF_DAY, reminderTime / 100)
        calendar.set(Calendar.MINUTE, reminderTime % 100)
        calendar.set(Calendar.SECOND, 0)
        val alarmTimeMillis = calendar.timeInMillis
        val currentTimeMillis = System.currentTimeMillis()
        // If today's time has already passed, only tomorrow is considered. For example, at 22:00
        // with a 21:30 reminder, the delay is tomorrow's 21:30 minus now, which is 23.5 hours or
        // 84,600,000 ms, provided tomorrow is enabled in the mask.
        if (alarmTimeMillis < currentTimeMillis) {
            val nextDayOfWeek = today + 1
            val isNextDay = AppSettings.isDayEnabled(nextDayOfWeek, historyLimit.toLong())
            if (isNextDay) {
                val nextDaycalendar = DateUtils.addDaysCopy(calendar, 1)
                val nextDayalarmTimeMillis = nextDaycalendar - currentTimeMillis
                ReminderScheduler.setAlarm(context, requestCode, nextDayalarmTimeMillis)
            }
        } else {
            val isToday = AppSettings.isDayEnabled(today, historyLimit.toLong())
            if (isToday) {
                ReminderScheduler.setAlarm(context, requestCode, alarmTimeMillis - currentTimeMillis)
            }
        }
    }

    /**
     * Finds active notifications whose extras match a given key and value, re-tints their
     * background, resets the go-tracking button background, then re-posts each one under ID 18.
     */
    fun updateActiveNotification(context: Context) {
        val hasPermission = ContextCompat.checkSelfPermission(context,
            StringDecoder.decode("", "")) == PackageManager.PERMISSION_GRANTED
        if (!hasPermission) {
            return
        }
        try {
            val nm = NotificationManagerCompat.from(context.applicationContext)
            // Every failure in the lookup, the bitmap work or the re-post is swallowed by the
            // catch below.
            val notifications = nm.activeNotifications
            for (sbn in notifications) {
                val n = sbn.notification
                if (n != null) {
                    val extras = n.extras
                    val cls = if (extras != null) extras.getString(StringDecoder.decode("", "")) else null
                    if (cls != null && when (cls) {
                            StringDecoder.decode("", "") -> true
                            else -> false
                        }) {
                        val size = ReminderSizes.defaultSize()
                        val background = BitmapFactory.decodeResource(context.resources, DrawableIds.bp_remind_bg)
                        val bg = StepNotificationHelper.tintBitmap(size, background)
                        if (bg != null) {
                            val cv = n.contentView
                            if (cv != null) {
                                cv.setImageViewBitmap(ViewIds.bg2, bg)
                            }
                        }
                        val rvBig = n.bigContentView
                        if (rvBig != null) {
                            rvBig.setInt(ViewIds.tv_go_tracking, StringDecoder.decode("", ""), ResourceTable.getButtonBackground())
                        }
                        // The matching notification is re-posted under the fixed ID 18, whatever
                        // ID it was found under, so the updated views replace the shown one.
                        nm.notify(18, n)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun cancelNotification(context: Context) {
        try {
            val nmc = NotificationManagerCompat.from(context.applicationContext)
            val statusBarNotifications = nmc.activeNotifications
            for (statusBarNotification in statusBarNotifications) {
                // ID 18 is cancelled only if it is currently active, and the loop stops at the
                // first match. Any Throwable, including one from reading active notifications, is
                // ignored.
                if (statusBarNotification != null && statusBarNotification.id == 18) {
                    nmc.cancel(18)
                    break
                }
            }
        } catch (e: Throwable) {
        }
    }
}
