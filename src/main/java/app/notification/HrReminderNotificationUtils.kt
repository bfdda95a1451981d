/*
 * Builds, posts, refreshes and cancels the heart-rate reminder notification under id 17, and arms
 * the reminder alarms under ids 37 and 39 through ReminderScheduler. scheduleNextReminder reads
 * the enabled flag, a day value and an HHmm time from AppSettings3 flows and arms alarm 37 for
 * today or the next day. rescheduleReminder arms alarm 39 ten minutes out, the same delay the
 * remind-later button text shows. Unless forced, showNotification re-checks settings, weekday and
 * goal. It then fills small and optional big RemoteViews, picks channel and priority from one
 * remote-config level, and posts. The other methods undo or re-post that notification.
 */
package app.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.share.StepServiceLauncher
import app.share.StepNotificationHelper
import app.steps.NotificationChannels
import app.steps.ReminderScheduler
import app.steps.StepUtils
import app.steps.ResourceTable
import app.steps.DateUtils
import app.steps.DeviceChecks
import app.attrs.DrawableIds
import app.attrs.ViewIds
import app.attrs.LayoutIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import java.util.Calendar
import app.flow2.FlowAwaiter
import app.settings2.AppSettings3
import app.remoteconfig.RemoteConfig
import stepcounter.steptracker.pedometer.calorie.receiver.PedometerStepReceiver
import stepcounter.steptracker.pedometer.calorie.ads.AppOpenAdManager
import stepcounter.steptracker.pedometer.calorie.hr.db.StepDataRepository
import app.debug.DebugFlags
import app.events.LaunchLogger
import app.theme.ReminderSizes

object HrReminderNotificationUtils {
    private val TAG = StringDecoder.decode("", "")

    /**
     * 取消运动心率提醒通知（id 17）
     */
    fun cancelNotification(context: Context) {
        // Any Throwable is swallowed, so cancelling never throws to the caller.
        try {
            val notificationManager = NotificationManagerCompat.from(context.applicationContext)
            val activeList = notificationManager.activeNotifications
            // Cancels id 17 only if it is currently shown; the return leaves cancelNotification
            // itself after the first match, since forEach is inline.
            activeList.forEach {
                it?.apply {
                    if (this.id == 17) {
                        notificationManager.cancel(17)
                        return
                    }
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * 取消运动心率提醒的所有闹钟
     */
    fun cancelAlarms(context: Context) {
        // Clears both the daily alarm armed by scheduleNextReminder (37) and the ten-minute alarm
        // armed by rescheduleReminder (39).
        ReminderScheduler.cancel2(context.applicationContext, 37)
        ReminderScheduler.cancel2(context.applicationContext, 39)
    }

    fun rescheduleReminder(context: Context) {
        // Cancelling first leaves one pending alarm 39; 10 * 60 * 1000 = 600,000 ms, the ten
        // minutes that the "10" passed to remind_later_minutes advertises.
        ReminderScheduler.cancel2(context.applicationContext, 39)
        ReminderScheduler.setAlarm(context.applicationContext, 39, 10 * 60 * 1000L)
    }

    /**
     * 发送心率提醒通知
     *
     * @param force 是否强制发送通知（true表示强制发送）
     */
    suspend fun showNotification(context: Context, force: Boolean = false) {
        // Comparing with true means only a true result stops here; false or null continues.
        if (StepUtils.isReminderBlocked() == true) {
            return
        }

        // 检查通知权限
        val hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(
            context,
            android.Manifest.permission.POST_NOTIFICATIONS
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED

        // The permission and blocked checks apply even when force is true.
        if (!hasPermission) {
            return
        }

        // 检查心率提醒设置（如果不是强制发送）
        if (!force) {
            // 检查总开关是否开启
            val hrReminderEnabled = FlowAwaiter.awaitFirst(AppSettings3.instance.hrReminderEnabled)
            if (!hrReminderEnabled) {
                return
            }

            // 检查OffDays设置
            val offDays = FlowAwaiter.awaitFirst(AppSettings3.instance.hrReminderDays)
            // A day value of 0 returns before the per-day check is even reached.
            if (offDays == 0) {
                return
            }

            val calendar = Calendar.getInstance()
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; isDayEnabled tests it against
            // the stored day value.
            val currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)

            if (!StepUtils.isDayEnabled(currentDayOfWeek, offDays.toLong())) {
                return
            }

            // The notification is only posted when isGoalReached(1) is true.
            if (!StepDataRepository.isGoalReached(1)) {
                return
            }
        }

        // Any exception while building drops this notification, and it is logged only when
        // StepUtils.isDebug() is true.
        try {
            val title = context.getString(ResourceIds.hr_reminder_title)
            val content = context.getString(ResourceIds.hr_reminder_content)

            // 加载leg图标
            val iconSize = ReminderSizes.getIconSize()

            val originalBitmap = BitmapFactory.decodeResource(context.resources, DrawableIds.ic_leg)
            // decodeResource and tintBitmap can yield null, so the icon is only set on the views
            // when a bitmap exists.
            val legBitmap: Bitmap? = StepNotificationHelper.tintBitmap(iconSize, originalBitmap)
            val notificationManager = NotificationManagerCompat.from(context)
            val packageName = context.packageName

            // Removes any shown copy before the new one is posted under the same id.
            notificationManager.cancel(17)

            // Request codes 21, 23 and 25 keep the click, full-screen and remind-later
            // PendingIntents apart; the same intent with the same request code would otherwise
            // share one PendingIntent.
            val clickIntent = PendingIntent.getActivity(
                context,
                21,
                StepServiceLauncher.getLaunchIntent(context, "notification_click_hr_reminder"),
                StepUtils.pendingIntentFlags()
            )

            // With the device flag set, a custom small layout plus a big layout carrying action
            // and remind-later buttons is used; otherwise only the standard small layout is built
            // and there is no big view.
            val isAmazon = DebugFlags.isAmazonDevice()
            val layoutResId: Int
            val initBigViews: RemoteViews?

            if (isAmazon) {
                initBigViews = RemoteViews(packageName, LayoutIds.notification_hr_reminder_custom_big)
                layoutResId = LayoutIds.notification_hr_reminder_custom
            } else {
                initBigViews = null
                layoutResId = LayoutIds.notification_hr_reminder
            }
            val initSmallViews = RemoteViews(packageName, layoutResId)

            // 设置默认内容
            initSmallViews.setTextViewText(ViewIds.tv_title, title)
            initSmallViews.setTextViewText(ViewIds.tv_content, content)
            if (legBitmap != null) {
                initSmallViews.setImageViewBitmap(ViewIds.iv_icon, legBitmap)
            }

            initBigViews?.run {
                setTextViewText(ViewIds.tv_title, context.getString(ResourceIds.hr_reminder_title))
                setTextViewText(ViewIds.tv_content, content)
                setTextViewText(
                    ViewIds.tv_remind_later,
                    context.getString(ResourceIds.remind_later_minutes, "10")
                )
                setTextViewText(ViewIds.tv_action, context.getString(ResourceIds.hr_reminder_action))
                // setInt invokes setBackgroundResource on the action view, so its background
                // follows ResourceTable.getButtonBackgroundRes().
                setInt(
                    ViewIds.tv_action,
                    "setBackgroundResource",
                    ResourceTable.getButtonBackgroundRes()
                )
                // 按可用宽度缩放延后按钮文字
                NotificationTextFitter.fitTextToWidth(
                    context,
                    this,
                    ViewIds.tv_remind_later,
                    context.getString(ResourceIds.remind_later_minutes, "10")
                )

                // 根据Remote Config设置推荐标签显示状态
                val shouldShowLabel = RemoteConfig.isNotificationBtnAnimOn
                // The recommend label is shown only when RemoteConfig.isNotificationBtnAnimOn is
                // true, and removed from layout otherwise.
                setViewVisibility(
                    ViewIds.tv_recommend_label,
                    if (shouldShowLabel) View.VISIBLE else View.GONE
                )
            }
            // 延后按钮通过PedometerStepReceiver发送广播
            val remindLaterIntent = Intent(context, PedometerStepReceiver::class.java).apply {
                // An explicit intent to PedometerStepReceiver with this action carries the
                // remind-later tap.
                action =
                    "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_NOTIFICATION_HR_REMINDER_LATER"
            }
            val remindLaterPendingIntent = PendingIntent.getBroadcast(
                context,
                25,
                remindLaterIntent,
                StepUtils.pendingIntentFlags()
            )
            // Only the big view has a remind-later target, so without the device flag there is no
            // way to snooze from the notification.
            initBigViews?.setOnClickPendingIntent(ViewIds.tv_remind_later, remindLaterPendingIntent)

            // One level drives both channel and priority: 1 gives the silent channel and
            // PRIORITY_LOW; 2 gives the vibration channel, PRIORITY_DEFAULT and the short pattern;
            // any other value gives the ring channel, PRIORITY_MAX, default sound and vibration.
            val vibrateType = RemoteConfig.getHrReminderNotifyLevel(context)
            val channelId = when (vibrateType) {
                1 -> NotificationChannels.getSilentChannelId(context) // 无声音
                2 -> NotificationChannels.getVibrationChannelId(context) // 震动
                else -> NotificationChannels.getRingChannelId(context) // 默认带声音
            }

            // Auto-cancel removes it on tap; the extras mark the click source as
            // notification_click_hr_reminder, the same tag passed to getLaunchIntent.
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(DrawableIds.ic_notification)
                .setContentTitle(context.getString(ResourceIds.hr_reminder_text))
                .setCustomContentView(initSmallViews)
                .setAutoCancel(true)
                .setContentIntent(clickIntent)
                .setGroup("group_17")
                .addExtras(Bundle().apply {
                    // 添加通知点击参数：源为运动心率提醒
                    putString(
                        "notification_click_source",
                        "notification_click_hr_reminder"
                    )
                })

            val fullScreenEnabled = FlowAwaiter.awaitFirst(AppSettings3.instance.hrFullScreenEnabled)
            // When the setting is on, the notification also gets a full-screen intent and public
            // lock-screen visibility.
            if (fullScreenEnabled) {
                // 全屏intent + 锁屏公开显示
                val fullScreenIntent = PendingIntent.getActivity(
                    context,
                    23,
                    StepServiceLauncher.getFullScreenIntent(context),
                    StepUtils.pendingIntentFlags()
                )

                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setFullScreenIntent(fullScreenIntent, true)
            }

            // Priority, sound and vibration set on the builder govern devices without channels; on
            // devices with channels the chosen channel's settings apply.
            when (vibrateType) {
                1 -> { // 无声音
                    builder.setPriority(NotificationCompat.PRIORITY_LOW)
                }

                2 -> { // 震动
                    builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setVibrate(NotificationChannels.shortVibrationPattern) // 设置震动模式
                }

                else -> { // 默认带声音
                    builder.setPriority(NotificationCompat.PRIORITY_MAX)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND)
                        .setVibrate(NotificationChannels.shortVibrationPattern)
                }
            }

            // 设置自定义大布局
            initBigViews?.let {
                // DecoratedCustomViewStyle puts the custom big view inside the system header and
                // actions frame.
                builder.setCustomBigContentView(it);
                builder.setStyle(NotificationCompat.DecoratedCustomViewStyle());
            }

            // 悬浮通知使用自定义布局
            if (isAmazon) {
                // A heads-up view is only set when both the device flag and
                // isSpecialManufacturer() are true; it reuses the small custom layout with the
                // same title, content and icon.
                if (DeviceChecks.isSpecialManufacturer()) {
                    val amazonBigViews = RemoteViews(packageName, LayoutIds.notification_hr_reminder_custom)
                    amazonBigViews.setTextViewText(ViewIds.tv_title, title)
                    amazonBigViews.setTextViewText(ViewIds.tv_content, content)
                    if (legBitmap != null) {
                        amazonBigViews.setImageViewBitmap(ViewIds.iv_icon, legBitmap)
                    }
                    builder.setCustomHeadsUpContentView(amazonBigViews)
                }
            }
            val notification = builder.build()

            // 显示通知
            try {
                // A failure in notify is swallowed, and the send event is still logged and
                // setPendingLoad(true) still called below.
                notificationManager.notify(17, notification)
            } catch (e: Exception) {
            }

            // 上报打点：心率通知已发送
            LaunchLogger.logEvent(context, "hr_notify_send")
            AppOpenAdManager.setPendingLoad(true)
        } catch (e: Exception) {
            if (StepUtils.isDebug()) {
                Log.d(TAG, "HrReminderNotificationUtils showNotification e: $e ")
            }
        }
    }

    /**
     * 刷新现有心率通知的图标UI，实现样式热更新
     */
    fun refreshNotificationImages(context: Context) {
        // Returns early unless the decoded permission name is granted.
        val hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(
            context,
            StringDecoder.decode("", "")
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED

        if (!hasPermission) {
            return
        }

        try {
            val notificationManager = NotificationManagerCompat.from(context.applicationContext)
            val activeList = notificationManager.activeNotifications

            // 查找心率提醒通知
            activeList.forEach { statusBarNotification ->
                val notification = statusBarNotification.notification
                if (notification != null) {
                    val extras = notification.extras
                    // extras can be null, in which case sourceKey is null and the notification is
                    // skipped.
                    val sourceKey = extras?.getString(StringDecoder.decode("", ""))

                    if (sourceKey == StringDecoder.decode("", "")) {
                        // 重新生成图标图片
                        val iconSize = ReminderSizes.getIconSize()
                        val originalBitmap =
                            BitmapFactory.decodeResource(context.resources, DrawableIds.ic_leg)
                        val newLegBitmap = StepNotificationHelper.tintBitmap(iconSize, originalBitmap)

                        // 更新通知图标
                        if (newLegBitmap != null) {
                            // Mutates the RemoteViews held on the existing Notification in place,
                            // then re-posts it under id 17 so the new icon and button background
                            // appear.
                            val contentView = notification.contentView
                            contentView?.setImageViewBitmap(ViewIds.iv_icon, newLegBitmap)
                        }

                        val bigView = notification.bigContentView
                        bigView?.setInt(
                            ViewIds.tv_action,
                            StringDecoder.decode("", ""),
                            ResourceTable.getButtonBackgroundRes()
                        )

                        // 重新发送通知以更新UI
                        notificationManager.notify(17, notification)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 安排下一次心率提醒通知
     */
    suspend fun scheduleNextReminder(context: Context) {
        val hrReminderEnabled = FlowAwaiter.awaitFirst(AppSettings3.instance.hrReminderEnabled)
        if (!hrReminderEnabled) {
            return
        }

        // 检查 OffDays 设置，如果为 0 则不进行发送
        val offDays = FlowAwaiter.awaitFirst(AppSettings3.instance.hrReminderDays)
        // Returns before cancelling, so an alarm 37 already armed stays in place when the feature
        // is off or no days are set.
        if (offDays == 0) {
            return
        }

        // 取消已有的任务
        ReminderScheduler.cancel2(context, 37)

        // 获取设置的时间（格式：HHmm，如1155表示11:55）
        val setTime = FlowAwaiter.awaitFirst(AppSettings3.instance.hrReminderTime)
        val receiveStepCountTime = setTime

        // 创建日历对象
        val calendar = Calendar.getInstance()

        // 获取当前星期几（1=星期日，2=星期一，...，7=星期六）
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)

        // 解析小时和分钟
        val hour = receiveStepCountTime / 100
        // HHmm split: 1155 / 100 = 11 hours, 1155 % 100 = 55 minutes.
        val minute = receiveStepCountTime % 100

        // 设置时间
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)

        // Calendar was taken from now with hour, minute and second replaced, so targetTime is
        // today at the set time.
        val targetTime = calendar.timeInMillis
        val currentTime = System.currentTimeMillis()


        // 如果今天的时间已经过了，就设置到下一个适用的日期
        if (targetTime < currentTime) {
            // A passed time checks the weekday value dayOfWeek + 1 and, if enabled, waits until
            // nextDayMillis from DateUtils.addDaysCopy(calendar, 1); if that day is not enabled no
            // alarm is armed.
            if (StepUtils.isDayEnabled(dayOfWeek + 1, offDays.toLong())) {

                val nextDayMillis = DateUtils.addDaysCopy(calendar, 1)
                val delay = nextDayMillis - currentTime
                ReminderScheduler.setAlarm(context, 37, delay)
            }
        } else {
            // 计算延迟时间
            if (StepUtils.isDayEnabled(dayOfWeek, offDays.toLong())) {
                // Example: set time 1155 and now 09:00 on an enabled day gives 2 h 55 min,
                // 10,500,000 ms.
                val delay = targetTime - currentTime
                ReminderScheduler.setAlarm(context, 37, delay)
            }
        }
    }

}
