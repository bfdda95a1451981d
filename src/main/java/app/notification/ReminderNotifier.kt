/*
 * Builds and posts the reminder notification with id 14, and can cancel it. showReminder checks,
 * in order, the guide state, the device brand, the remote switch and a runtime permission, with
 * the first three skipped in forced mode. It then cancels any earlier id-14 notification and
 * builds an activity intent and a broadcast intent that both carry the accessibility flag. Text
 * comes from buildHighlightedText and is shown in RemoteViews layouts that debug mode selects.
 * After posting it sets a pending ad load and logs an event.
 */
package app.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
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
import app.support.GuideManager
import app.theme.ReminderSizes
import stepcounter.steptracker.pedometer.calorie.ads.AppOpenAdManager
import stepcounter.steptracker.pedometer.calorie.receiver.PedometerStepReceiver

/**
 * 负责提醒通知（ID = 14）。
 *
 * - isForceFsi 为 true 时跳过引导状态、设备与远端开关检查，并按传入的 isAccessibilityEnabled 选择文案。
 */
object ReminderNotifier {
    private val tag = StringDecoder.decode("", "")

    /** 生成提醒文案，并高亮其中的关键字。 */
    private fun buildHighlightedText(
        context: Context,
        preferAccessibility: Boolean
    ): CharSequence {
        // The same flag picks both the highlight word and the template, and the word is formatted
        // into the template, so it normally appears inside full.
        val highlight = if (preferAccessibility) {
            context.getString(ResourceIds.reminder_highlight_accessibility)
        } else {
            context.getString(ResourceIds.reminder_highlight_default)
        }
        val full = if (preferAccessibility) {
            context.getString(ResourceIds.reminder_text_accessibility, highlight)
        } else {
            context.getString(ResourceIds.reminder_text_default, highlight)
        }
        return try {
            val spannable = SpannableString(full)
            // indexOf finds only the first occurrence; for full "Tap Enable now" and highlight
            // "Enable", start is 4 and end is 10, so only those six characters get the color. If
            // the word is not found, the text is returned without a span.
            val startIndex = full.indexOf(highlight)
            if (startIndex != -1) {
                val endIndex = startIndex + highlight.length
                spannable.setSpan(
                    ForegroundColorSpan(ReminderSizes.highlightColor()),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spannable
        } catch (t: Exception) {
            highlight
        }
    }

    /** 取消提醒通知（仅移除 ID 14 通知）。 */
    fun cancelReminder(context: Context) {
        // Any failure during lookup or cancel is discarded without a result.
        runCatching {
            val manager = NotificationManagerCompat.from(context.applicationContext)
            // If the active list cannot be read it counts as empty and nothing is cancelled;
            // matching is by id only, so any of this app's notifications with id 14 counts.
            val hasNotification = runCatching { manager.activeNotifications }
                .getOrDefault(emptyList())
                .any { notification -> notification?.id == 14 }
            if (hasNotification) {
                manager.cancel(14)
            }
        }
    }

    /** 发送提醒通知。 */
    fun showReminder(
        context: Context,
        isForceFsi: Boolean = false,
        isAccessibilityEnabled: Boolean = true
    ): Boolean {
        // Outside forced mode the text variant follows the accessibility guide flag, so when only
        // the permission guide is pending the default text is used.
        var useAccessibility = GuideManager.instance.isAccessibilityGuidePending()
        val permissionGuidePending = GuideManager.instance.isPermissionGuidePending()
        // Without force, at least one guide must be pending, the brand must match and the remote
        // tips switch must be on; the first failed check returns false.
        if (!isForceFsi) {
            if (!useAccessibility && !permissionGuidePending) {
                return false
            }

            if (!DeviceChecks.isBrandMatch()) {
                return false
            }
            if (!RemoteConfig.isFsiPermissionGuideTipsOn) {
                return false
            }
        } else {
            // Forced mode ignores both guide flags and uses the caller's choice instead.
            useAccessibility = isAccessibilityEnabled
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

        // An earlier id-14 notification is removed before the new one is built, so at most one
        // reminder is present.
        notificationManager.cancel(14)

        // Request code 15 here and 16 for the broadcast keep the two PendingIntents apart; both
        // carry the same flag that chose the text.
        val pendingContent = PendingIntent.getActivity(
            context,
            15,
            StepServiceLauncher.buildSourceIntent(context,
                StringDecoder.decode("", "")).apply {
                putExtra(StringDecoder.decode("", ""), useAccessibility)
            },
            AppSettings.getPendingFlags()
        )

        val pendingAction = PendingIntent.getBroadcast(
            context,
            16,
            Intent(context, PedometerStepReceiver::class.java).apply {
                action =
                    StringDecoder.decode("", "")
                putExtra(StringDecoder.decode("", ""), useAccessibility)
            },
            AppSettings.getPendingFlags()
        )
        // Debug mode uses a small collapsed layout plus a large expanded one; otherwise only the
        // regular layout is used, with no expanded view and no decorated style.
        val debug = DebugFlags.isEnabled()
        val smallLayout = if (debug) LayoutIds.notification_reminder_small else LayoutIds.notification_reminder
        val bigLayout = if (debug) LayoutIds.notification_reminder_large else null
        val smallText = buildHighlightedText(context, useAccessibility)
        // The action view fires the broadcast, not the activity, while taps elsewhere use the
        // content intent; setInt calls the view method named by the decoded string with a value
        // from ResourceTable.
        val collapsedRemote = RemoteViews(packageName, smallLayout).apply {
            setTextViewText(ViewIds.tv_reminder_title, smallText)
            setTextViewText(ViewIds.tv_reminder_action, context.getString(ResourceIds.reminder_action))
            setOnClickPendingIntent(ViewIds.tv_reminder_action, pendingAction)
            setInt(
                ViewIds.tv_reminder_action,
                StringDecoder.decode("", ""),
                ResourceTable.getQuinaryValue()
            )
        }
        // The expanded view repeats the collapsed text and click intent and differs only in the
        // value passed to setInt.
        val expandedRemote = if (bigLayout != null) {
            RemoteViews(packageName, bigLayout).apply {
                setTextViewText(ViewIds.tv_reminder_title, smallText)
                setTextViewText(ViewIds.tv_reminder_action, context.getString(ResourceIds.reminder_action))
                setOnClickPendingIntent(ViewIds.tv_reminder_action, pendingAction)
                setInt(
                    ViewIds.tv_reminder_action,
                    StringDecoder.decode("", ""),
                    ResourceTable.getTertiaryAltValue()
                )
            }
        } else {
            null
        }
        // Priority 2 is PRIORITY_MAX, defaults 1 is DEFAULT_SOUND and visibility 1 is
        // VISIBILITY_PUBLIC; the content intent also serves as the full-screen intent, and
        // auto-cancel removes the notification once its content is tapped.
        val builder = NotificationCompat.Builder(
            context,
            NotificationChannels.getRingChannelId(context)
        )
            .setSmallIcon(DrawableIds.notification_icon)
            .setContentTitle(smallText)
            .setCustomContentView(collapsedRemote)
            .setAutoCancel(true)
            .setContentIntent(pendingContent)
            .setGroup(
                StringDecoder.decode("", "")
            )
            .setPriority(2)
            .setDefaults(1)
            .setVibrate(NotificationChannels.shortVibrationPattern)
            .setVisibility(1)
            .setFullScreenIntent(pendingContent, true)
        if (expandedRemote != null) {
            builder.setCustomBigContentView(expandedRemote)
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        }

        // A custom heads-up view is set only in debug mode on special manufacturers, and it reuses
        // the small layout with the collapsed values.
        if (debug && DeviceChecks.isSpecialManufacturer()) {
            builder.setCustomHeadsUpContentView(
                RemoteViews(packageName, LayoutIds.notification_reminder_small).apply {
                    setTextViewText(ViewIds.tv_reminder_title, smallText)
                    setTextViewText(ViewIds.tv_reminder_action, context.getString(ResourceIds.reminder_action))
                    setOnClickPendingIntent(ViewIds.tv_reminder_action, pendingAction)
                    setInt(
                        ViewIds.tv_reminder_action,
                        StringDecoder.decode("", ""),
                        ResourceTable.getQuinaryValue()
                    )
                },
            )
        }

        val notification = builder.build()
        try {
            // An exception while posting is discarded, and the method still goes on to the ad
            // flag, the log event and a true result.
            notificationManager.notify(14, notification)
        } catch (t: Exception) {
        }

        // These run whenever this point is reached, so a true result means a post was attempted,
        // not that it was displayed.
        AppOpenAdManager.setPendingLoad(true)
        LaunchLogger.logEvent(
            context,
            if (useAccessibility)
                StringDecoder.decode("", "")
            else
                StringDecoder.decode("", "")
        )
        return true
    }
}
