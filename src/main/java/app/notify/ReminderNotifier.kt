/*
 * Posts and cancels one custom reminder notification under id 12. postReminder first checks a
 * runtime permission and, unless forced, also requires sensor availability and no started
 * activities. It then refreshes reminder data and builds RemoteViews layouts that depend on
 * DebugFlags. RemoteConfig's pull-back notify level chooses both the channel and the builder's
 * priority, sound and vibration, and a launch event is logged after posting.
 */
package app.notify

import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.attrs.DrawableIds
import app.attrs.LayoutIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.attrs.ViewIds
import app.events.LaunchLogger
import app.guide2.LanguageViewModel
import app.remoteconfig.RemoteConfig
import app.share.ActivityTracker
import app.share.StepServiceLauncher
import app.steps.AppSettings
import app.steps.DeviceChecks
import app.steps.NotificationChannels
import app.steps.ReminderRefresher
import reminder.ReminderSource
import app.debug.DebugFlags

object ReminderNotifier {
    fun showReminder(ctx: Context) {
        postReminder(ctx)
    }

    /**
     * Uses the same id 12 that postReminder posts under, so it removes the reminder. Any failure
     * is printed and swallowed.
     */
    fun cancelNotification(ctx: Context) {
        try {
            val nm = NotificationManagerCompat.from(ctx)
            nm.cancel(12)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // force 为 true 时跳过 isSensorAvailable 与 startedCount 的检查，权限检查始终进行
    fun postReminder(context: Context, force: Boolean = false): Boolean {
        // When this permission is not granted, the method returns false before refreshing or
        // building anything.
        val granted = ContextCompat.checkSelfPermission(context, StringDecoder.decode("", "")) == PackageManager.PERMISSION_GRANTED
        if (!granted) return false
        if (!force) {
            if (!AppSettings.isSensorAvailable()) return false
            if (ActivityTracker.startedCount > 0) return false
        }
        ReminderRefresher.refreshReminder(context, ReminderSource.from(context))

        val nm = NotificationManagerCompat.from(context)
        val pkg = context.packageName
        // Cancelling id 12 first clears any earlier reminder before the new one is posted under
        // the same id.
        nm.cancel(12)
        val source = StringDecoder.decode("", "")
        val intent = StepServiceLauncher.buildSourceIntent(context, source)
        intent.putExtra(StringDecoder.decode("", ""), LanguageViewModel.currentLanguageCode())
        // Request code 13, together with the flags from AppSettings, decides whether an existing
        // PendingIntent with an equal intent is reused or updated.
        val pi = PendingIntent.getActivity(context, 13, intent, AppSettings.getPendingFlags())
        val debug = DebugFlags.isEnabled()
        // In debug mode the collapsed layout is used and an expanded layout is also built.
        // Otherwise big stays null, and no expanded view or decorated style is applied later.
        val remoteNotBigLayoutId = if (debug) LayoutIds.notificationCollapsed else LayoutIds.notificationDefault
        val normal = RemoteViews(pkg, remoteNotBigLayoutId)
        normal.setTextViewText(ViewIds.title, context.getString(ResourceIds.reminderTitle))
        normal.setTextViewText(ViewIds.content, context.getString(ResourceIds.reminderContent))
        // The animated button is shown only when RemoteConfig enables it; GONE also removes it
        // from the layout.
        normal.setViewVisibility(ViewIds.animButton, if (RemoteConfig.isNotificationBtnAnimOn) View.VISIBLE else View.GONE)
        val big = if (debug) RemoteViews(pkg, LayoutIds.notificationExpanded) else null
        big?.setTextViewText(ViewIds.title, context.getString(ResourceIds.reminderExpandedTitle))
        big?.setTextViewText(ViewIds.content, context.getString(ResourceIds.reminderExpandedContent))
        big?.setViewVisibility(ViewIds.expandedAnimButton, if (RemoteConfig.isNotificationBtnAnimOn) View.VISIBLE else View.GONE)

        // 根据广告拉回等级选择通知渠道
        val notifyLevel = RemoteConfig.getAdPullBackNotifyLevel(context)
        val channelId = when (notifyLevel) {
            0 -> NotificationChannels.getRingChannelId(context)      // 响铃+振动
            1 -> NotificationChannels.getSilentChannelId(context)    // 无声音 无振动
            2 -> NotificationChannels.getVibrationChannelId(context) // 无声音 振动
            else -> NotificationChannels.getRingChannelId(context)   // 默认响铃+振动
        }

        val b = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(DrawableIds.notificationIcon)
            .setContentTitle(context.getString(ResourceIds.reminderTitle))
            .setCustomContentView(normal)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .setGroup(StringDecoder.decode("", ""))

        // 根据通知等级设置通知参数和振动
        when (notifyLevel) {
            // These branches mirror the channel choice above, so each level keeps its channel and
            // builder settings consistent. The builder values matter where the chosen channel does
            // not already set sound and priority.
            0 -> { // 响铃+振动
                b.setPriority(2)
                    .setDefaults(1)
                    .setVibrate(NotificationChannels.shortVibrationPattern)
            }
            1 -> { // 无声音 无振动
                b.setPriority(-1)
            }
            2 -> { // 无声音 振动
                b.setPriority(0)
                    .setVibrate(NotificationChannels.shortVibrationPattern)
            }
            else -> { // 默认:响铃+振动
                b.setPriority(2)
                    .setDefaults(1)
                    .setVibrate(NotificationChannels.shortVibrationPattern)
            }
        }
        // The decorated style is applied only together with a big view, so the system frames the
        // custom layouts.
        big?.let {
            b.setCustomBigContentView(it)
            b.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        }
        // For debug builds on manufacturers that DeviceChecks flags, a separate collapsed layout
        // is also used as the heads-up view.
        if (debug && DeviceChecks.isSpecialManufacturer()) {
            val views = RemoteViews(pkg, LayoutIds.notificationCollapsed)
            views.setTextViewText(ViewIds.title, context.getString(ResourceIds.reminderTitle))
            views.setTextViewText(ViewIds.content, context.getString(ResourceIds.reminderContent))
            b.setCustomHeadsUpContentView(views)
        }
        val notification = b.build()
        try {
            // A failure while posting is ignored, and the method still logs the event and returns
            // true.
            nm.notify(12, notification)
        } catch (e: Exception) {
            /* ignore */
        }
        LaunchLogger.logEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        return true
    }

    val label: String = StringDecoder.decode("", "")
}
