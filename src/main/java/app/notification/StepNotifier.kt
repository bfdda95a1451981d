/*
 * Builds and posts the guide notification with id 13, and can cancel it. showStepNotification
 * shows nothing unless the remote switch is on, the enabled flag is set, the suppressed flag is
 * clear and a runtime permission is granted. The two flags are process-wide state, and they change
 * only through the setters. After the checks it cancels any earlier id-13 notification and picks
 * layouts by debug mode. It then posts with a content intent, logs an event and sets a pending ad
 * load.
 */
package app.notification

import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.widget.RemoteViews

import androidx.core.app.NotificationManagerCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import app.attrs.DrawableIds
import app.attrs.LayoutIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.attrs.ViewIds
import app.debug.DebugFlags
import app.events.LaunchLogger
import app.remoteconfig.RemoteConfig
import app.share.StepServiceLauncher
import app.steps.AppSettings
import app.steps.DeviceChecks
import app.steps.NotificationChannels
import app.steps.ResourceTable
import stepcounter.steptracker.pedometer.calorie.ads.AppOpenAdManager

/**
 * 负责引导通知（ID = 13）。
 *
 * - 仅在远端开关开启、已启用、未被压制并获得所需权限时展示。
 */
object StepNotifier {
    /** 是否允许展示引导通知。 */
    private var enabled = false
    /** 为 true 时不展示引导通知。 */
    private var suppressed = false
    private val tag = StringDecoder.decode("", "")

    /**
     * While true, showStepNotification returns false; a notification that is already shown is not
     * cancelled here.
     */
    fun setSuppressed(hidden: Boolean) {
        suppressed = hidden
    }

    /**
     * Both flags start false, so nothing is shown until this is called with true.
     */
    fun setEnabled(active: Boolean) {
        enabled = active
    }

    /** 取消引导通知（仅移除本类负责的 ID 13 通知）。 */
    fun cancelStepNotification(context: Context) {
        runCatching {
            val manager = NotificationManagerCompat.from(context.applicationContext)
            // Any Throwable while reading the list becomes null, and the == true test treats null
            // as no match, so nothing is cancelled.
            val active = try {
                manager.activeNotifications
            } catch (t: Throwable) {
                null
            }
            if (active?.any { notification -> notification?.id == 13 } == true) {
                manager.cancel(13)
            }
        }
    }

    /** 发送引导通知并记录事件。 */
    fun showStepNotification(context: Context): Boolean {
        // The first failed check returns false, in order: remote switch, enabled, not suppressed,
        // then permission.
        if (!RemoteConfig.isPermissionRecallNotifyOn) {
            return false
        }
        if (!enabled) {
            return false
        }
        if (suppressed) {
            return false
        }

        // 未获授权时不展示
        if (ContextCompat.checkSelfPermission(
                context,
                StringDecoder.decode("", "")
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }

        val notificationManager = NotificationManagerCompat.from(context)
        val packageName = context.packageName

        // 确保旧通知被清理，避免重复堆积。
        notificationManager.cancel(13)

        // Request code 14 with an intent that has no extras; tapping the notification opens this
        // activity.
        val pendingContent = PendingIntent.getActivity(
            context,
            14,
            StepServiceLauncher.buildSourceIntent(context, StringDecoder.decode("", "")),
            AppSettings.getPendingFlags()
        )

        // Debug mode adds a large expanded layout and a small collapsed one; otherwise only the
        // regular collapsed layout is used.
        val debug = DebugFlags.isEnabled()
        val smallLayout = if (debug) LayoutIds.notification_permission_small else LayoutIds.notification_permission
        val bigLayout = if (debug) LayoutIds.notification_permission_large else null
        val collapsedRemote = RemoteViews(packageName, smallLayout)
        collapsedRemote.setTextViewText(ViewIds.tv_permission_title, context.getString(ResourceIds.permission_title))
        collapsedRemote.setTextViewText(ViewIds.tv_permission_action, context.getString(ResourceIds.permission_action))
        // No click intent is attached to the action view, so taps on it fall to the content
        // intent; the collapsed view uses the base title and action strings.
        collapsedRemote.setInt(ViewIds.tv_permission_action, StringDecoder.decode("", ""), ResourceTable.getQuinaryValue())
        val expandedRemote = if (bigLayout != null) {
            RemoteViews(packageName, bigLayout).apply {
                // The expanded view uses its own title and action strings and a different setInt
                // value from the collapsed view.
                setTextViewText(ViewIds.tv_permission_title, context.getString(ResourceIds.permission_title_expanded))
                setTextViewText(ViewIds.tv_permission_action, context.getString(ResourceIds.permission_action_expanded))
                setInt(ViewIds.tv_permission_action, StringDecoder.decode("", ""), ResourceTable.getTertiaryAltValue())
            }
        } else {
            null
        }
        // Priority 2 is PRIORITY_MAX and defaults 1 is DEFAULT_SOUND; unlike the reminder, no
        // full-screen intent or visibility is set.
        val builder = NotificationCompat.Builder(
            context,
            NotificationChannels.getRingChannelId(context)
        )
            .setSmallIcon(DrawableIds.notification_icon)
            .setContentTitle(context.getString(ResourceIds.permission_title))
            .setCustomContentView(collapsedRemote)
            .setAutoCancel(true)
            .setContentIntent(pendingContent)
            .setGroup(
                StringDecoder.decode("", "")
            )
            .setPriority(2)
            .setDefaults(1)
            .setVibrate(NotificationChannels.shortVibrationPattern)
        if (expandedRemote != null) {
            builder.setCustomBigContentView(expandedRemote)
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        }
        // A custom heads-up view is set only in debug mode on special manufacturers, and it copies
        // the collapsed content.
        if (debug && DeviceChecks.isSpecialManufacturer()) {
            builder.setCustomHeadsUpContentView(
                RemoteViews(packageName, LayoutIds.notification_permission_small).apply {
                    setTextViewText(ViewIds.tv_permission_title, context.getString(ResourceIds.permission_title))
                    setTextViewText(ViewIds.tv_permission_action, context.getString(ResourceIds.permission_action))
                    setInt(
                        ViewIds.tv_permission_action,
                        StringDecoder.decode("", ""),
                        ResourceTable.getQuinaryValue()
                    )
                },
            )
        }
        val notification = builder.build()
        try {
            // A failure to post is discarded; the event is still logged, the ad flag is set and
            // true is returned.
            notificationManager.notify(13, notification)
        } catch (t: Exception) {
        }

        LaunchLogger.logEvent(
            context,
            StringDecoder.decode("", "")
        )
        AppOpenAdManager.setPendingLoad(true)
        return true
    }
}
