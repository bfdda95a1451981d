/*
 * Posts and later refreshes one re-engagement notification under id 20. schedule cancels any
 * pending job and starts a coroutine on the IO dispatcher. That coroutine checks the Android 13+
 * permission, pedometer availability and remote-config gates, waits a remote-configured delay,
 * then builds a collapsed view, an optional expanded view and an optional heads-up view and posts
 * them. cancel stops the pending job and removes id 20. refreshNotification re-applies colors,
 * icons and banner to active notifications whose extras carry a matching marker. The shared job
 * field means each new schedule or cancel call supersedes the previous pending post.
 */
package app.notification

import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Log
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

import app.debug.DebugFlags

import app.theme.ReminderSizes

import app.remoteconfig.RemoteConfig

import app.share.StepServiceLauncher

import app.steps.DeviceChecks
import app.steps.NotificationChannels
import app.steps.ResourceTable
import app.steps.StepUtils

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlinx.coroutines.Dispatchers

import stepcounter.steptracker.pedometer.calorie.ads.AppOpenAdManager

object NotificationHelper {
    private val tag = StringDecoder.decode("", "")

    /**
     * The one pending coroutine from schedule; it is replaced on every schedule call and cancelled
     * by cancel and schedule, so a superseded delay never posts.
     */
    private var job: Job? = null
    var enabled = false
    /**
     * Returns false when StepUtils.syncSteps() returns true or when the remote-config pull-back
     * flag is off, and true otherwise; schedule skips this check when enabledOverride is true.
     */
    private suspend fun shouldShow(): Boolean {
        if (StepUtils.syncSteps()) {
            if (StepUtils.isLoggingEnabled()) {
                Log.e(tag, StringDecoder.decode("", "")) }
            return false
        }
        if (!RemoteConfig.isOldUserPullBackOn) {
            if (StepUtils.isLoggingEnabled()) {
                Log.e(tag, StringDecoder.decode("", "")) }
            return false
        }
        return true
    }
    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap, which is how a tinted
     * drawable is passed to RemoteViews; a drawable with no intrinsic size makes createBitmap
     * throw, which setTintedIcon catches.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
    /**
     * Maps level to a delay in milliseconds: 2 and 1 pick their own remote-config values, and any
     * other level, including the default 0, uses oldUserSplashLeaveTime.
     */
    private fun intervalFor(level: Int): Long = when (level) {
        2 -> RemoteConfig.oldUserSplashNotClickLeaveTime
        1 -> RemoteConfig.oldUserSplashClickAdLeaveTime
        else -> RemoteConfig.oldUserSplashLeaveTime
    }
    /**
     * Tints a drawable resource and puts it into the given ImageView of views as a bitmap; on any
     * failure it logs and leaves that image unchanged.
     */
    private fun setTintedIcon(
        views: RemoteViews, context: Context, iconId: Int, color: Int, drawableRes: Int) {
        try {
            val icon = ContextCompat.getDrawable(context, drawableRes)
            // mutate gives this drawable its own state, so the tint does not carry over to other
            // users of the same resource.
            icon?.mutate()
            icon?.setTint(color)
            icon?.let { views.setImageViewBitmap(iconId, drawableToBitmap(it)) }
        } catch (e: Throwable) {
            if (StepUtils.isLoggingEnabled()) Log.e(tag, "$e")
        }
    }
    /**
     * Cancels the job first so a post still waiting in delay cannot reappear after the
     * notification is removed; id 20 is cancelled only if it is currently active.
     */
    fun cancel(context: Context) {
        try {
            job?.cancel()
            val manager = NotificationManagerCompat.from(context.applicationContext)
            for (n in manager.activeNotifications) {
                if (n != null && n.id == 20) {
                    manager.cancel(20); break
                }
            }
        } catch (e: Throwable) {
            if (StepUtils.isLoggingEnabled()) Log.e(tag, "$e")
        }
    }
    fun schedule(context: Context, enabledOverride: Boolean = false, level: Int = 0) {
        // Stops an earlier pending post so two overlapping calls cannot both post after their
        // delays.
        job?.cancel()
        job = MainScope().launch(Dispatchers.IO) {
            try {
                // On API 33 and above, a missing permission, or an exception while checking it,
                // ends the coroutine without posting.
                if (Build.VERSION.SDK_INT >= 33) {
                    try {
                        if (ContextCompat.checkSelfPermission(
                                context, StringDecoder.decode("", ""))
                            != PackageManager.PERMISSION_GRANTED
                        ) {
                            return@launch
                        }
                    } catch (permEx: Exception) {
                        if (StepUtils.isLoggingEnabled()) Log.e(
                            StringDecoder.decode("", ""),
                            "${permEx.message} "
                        )
                        return@launch
                    }
                }

                if (!StepUtils.isPedometerAvailable(context)) return@launch
                // enabledOverride bypasses only shouldShow; the permission and pedometer checks
                // above still apply.
                if (!enabledOverride && !shouldShow()) return@launch
                val period = intervalFor(level)
                // Only delays between 1 s and 60 s are accepted
                if (period < 1000L || period >= 60_001L) {
                    // For example, 999 or 60001 is logged and nothing is posted, while 1000 and
                    // 60000 pass.
                    if (StepUtils.isLoggingEnabled()) Log.e(
                        StringDecoder.decode("", ""),
                        "$period")
                    return@launch
                }
                // delay is cancellable, so cancel or a newer schedule during this wait ends the
                // coroutine here.
                delay(period)

                val iconColor = ReminderSizes.iconColor(alpha = 1.0f)
                val title = context.getString(ResourceIds.pullBackTitle)
                val manager = NotificationManagerCompat.from(context)
                val packageName = context.packageName
                // Removes the previous instance of id 20 so the new post replaces it rather than
                // updating it.
                manager.cancel(20)

                val launchIntent = StepServiceLauncher.createLaunchIntent(
                    context, StringDecoder.decode("", ""))

                val pendingFlags = StepUtils.getPendingFlags()

                // Request code 28 keeps this PendingIntent separate from others for the same
                // activity; the flags come from StepUtils.
                val pendingIntent =
                    PendingIntent.getActivity(context, 28, launchIntent, pendingFlags)
                // This one flag decides both whether an expanded view exists and which collapsed
                // layout is used.
                val supportsStatusBarSilentMode = DebugFlags.supportsStatusBarSilentMode()
                val customView = if (supportsStatusBarSilentMode) {
                    RemoteViews(packageName, LayoutIds.pullBackExpanded)
                } else {
                    null
                }

                val useCustomLayout = supportsStatusBarSilentMode
                // For example, true gives pullBackCollapsed plus an expanded view, and false gives
                // pullBackDefault with no expanded view.
                val layoutRes = if (useCustomLayout) LayoutIds.pullBackCollapsed else LayoutIds.pullBackDefault
                val view = RemoteViews(packageName, layoutRes)

                view.setTextViewText(ViewIds.title, title)
                view.setTextViewText(ViewIds.actionButton, context.getString(ResourceIds.pullBackAction))
                // RemoteViews.setInt calls the method named by the decoded string on the action
                // button with the ResourceTable value as its argument.
                view.setInt(
                    ViewIds.actionButton,
                    StringDecoder.decode("", ""),
                    ResourceTable.getQuinaryValue()
                )

                view.setViewVisibility(
                    ViewIds.buttonAnimation,
                    if (RemoteConfig.isNotificationBtnAnimOn) View.VISIBLE else View.GONE
                )

                // Runs only when the expanded view exists; it uses its own action text and
                // getQuaternaryValue, where the collapsed view uses getQuinaryValue.
                customView?.let {
                    it.setTextViewText(ViewIds.title, title)
                    it.setTextViewText(ViewIds.actionButton, context.getString(ResourceIds.pullBackExpandedAction))
                    it.setInt(
                        ViewIds.actionButton,
                        StringDecoder.decode("", ""),
                        ResourceTable.getQuaternaryValue()
                    )
                    it.setImageViewResource(
                        ViewIds.bannerImage,
                        ResourceTable.getSenaryValue()
                    )
                    it.setViewVisibility(
                        ViewIds.expandedButtonAnimation,
                        if (RemoteConfig.isNotificationBtnAnimOn) View.VISIBLE else View.GONE)
                    setTintedIcon(
                        context = context, views = it,
                        iconId = ViewIds.primaryIcon, drawableRes = DrawableIds.primaryActionIcon,
                        color = iconColor)

                    setTintedIcon(
                        context = context, views = it,
                        iconId = ViewIds.secondaryIcon, drawableRes = DrawableIds.secondaryActionIcon,
                        color = iconColor)
                }

                // notifyType picks the channel and the priority together: 1 is the silent channel
                // with LOW, 2 is vibration with DEFAULT plus vibrate, and anything else is ring
                // with MAX, sound and vibrate. Channel settings govern on Android 8+, and priority
                // on older releases.
                val notifyType = RemoteConfig.oldUserPullBackNotifyLevel
                val channelId = when (notifyType) {
                    1 -> NotificationChannels.getSilentChannelId(context)
                    2 -> NotificationChannels.getVibrationChannelId(context)
                    else -> NotificationChannels.getRingChannelId(context)
                }
                val builder = NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(DrawableIds.notificationIcon)
                    .setContentTitle(context.getString(ResourceIds.notificationTitle))
                    .setCustomContentView(view)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setGroup(StringDecoder.decode("", ""))
                // refreshNotification finds this notification among the active ones by reading a
                // string extra and comparing it to a decoded value.
                val extras = Bundle()
                extras.putString(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""))
                builder.addExtras(extras)
                when (notifyType) {
                    1 -> builder.setPriority(NotificationCompat.PRIORITY_LOW)
                    2 -> builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setVibrate(NotificationChannels.shortVibrationPattern)
                    else -> builder.setPriority(NotificationCompat.PRIORITY_MAX)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND)
                        .setVibrate(NotificationChannels.shortVibrationPattern)
                }
                // The decorated style and big view are set only when an expanded view was built.
                if (customView != null) {
                    builder.setCustomBigContentView(customView)
                    builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                }

                // The heads-up view is a fresh collapsed layout with the same title, action text
                // and setInt call, but without the animation visibility setting.
                if (supportsStatusBarSilentMode && DeviceChecks.isSpecialManufacturer()) {
                    val channel = RemoteViews(packageName, LayoutIds.pullBackCollapsed)
                    channel.setTextViewText(ViewIds.title, title)
                    channel.setTextViewText(ViewIds.actionButton, context.getString(ResourceIds.pullBackAction))
                    channel.setInt(
                        ViewIds.actionButton,
                        StringDecoder.decode("", ""),
                        ResourceTable.getQuinaryValue()
                    )
                    builder.setCustomHeadsUpContentView(channel)
                }
                val notification = builder.build()
                try {
                    // Posting errors are swallowed, so the ad flag and the event log below still
                    // run even when nothing was shown.
                    manager.notify(20, notification)
                } catch (e: Exception) {}
                AppOpenAdManager.setPendingLoad(true)
                LaunchLogger.logEvent(
                    context,
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""))
                if (StepUtils.isLoggingEnabled()) Log.d(
                    StringDecoder.decode("", ""),
                    "$level ")
            } catch (e: Exception) {
                if (StepUtils.isLoggingEnabled()) Log.d(
                    StringDecoder.decode("", ""),
                    "$e ")
            }
        }
    }
    /**
     * Runs synchronously on the caller's thread behind the same permission and pedometer gates as
     * schedule. For each active notification with the matching extra, it re-applies button values,
     * tinted icons and the banner, then re-posts it.
     */
    fun refreshNotification(context: Context) {
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                try {
                    val permissionStatus = ContextCompat.checkSelfPermission(context,
                            StringDecoder.decode("", ""))

                    if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                        return
                    }
                } catch (permEx: Exception) {
                    if (StepUtils.isLoggingEnabled()) Log.e(tag, "${permEx.message} ")
                    return
                }
            }

            if (!StepUtils.isPedometerAvailable(context)) {
                return
            }

            val manager = NotificationManagerCompat.from(context.applicationContext)
            for (n in manager.activeNotifications) {
                // Entries without a Notification object are skipped.
                val notification = n.notification ?: continue
                val group = notification.extras?.getString(
                    StringDecoder.decode(
                        "",
                        ""
                    )
                )
                if (group == StringDecoder.decode("", "")) {
                    val iconColor = ReminderSizes.iconColor()
                    // contentView and bigContentView may be null, for example when no expanded
                    // view was set, and the safe calls then skip that view.
                    notification.contentView?.setInt(
                        ViewIds.actionButton,
                        StringDecoder.decode("", ""),
                        ResourceTable.getQuinaryValue()
                    )
                    notification.bigContentView?.let {
                        setTintedIcon(
                            views = it,
                            context = context,
                            iconId = ViewIds.primaryIcon,
                            drawableRes = DrawableIds.primaryActionIcon,
                            color = iconColor
                        )
                    }
                    notification.bigContentView?.let {
                        setTintedIcon(
                            views = it,
                            context = context,
                            iconId = ViewIds.secondaryIcon,
                            drawableRes = DrawableIds.secondaryActionIcon,
                            color = iconColor
                        )
                    }
                    notification.bigContentView?.setInt(
                        ViewIds.actionButton,
                        StringDecoder.decode(
                            "",
                            ""
                        ),
                        ResourceTable.getQuaternaryValue()
                    )
                    notification.bigContentView?.setImageViewResource(
                        ViewIds.bannerImage,
                        ResourceTable.getSenaryValue()
                    )
                    // Re-notifying with an active id updates that notification in place; matches
                    // are always re-posted under id 20, whatever id the entry was found under.
                    manager.notify(20, notification)
                }
            }
        } catch (e: Exception) {
            // Any exception during the refresh is logged at debug level and dropped.
            if (StepUtils.isLoggingEnabled()) Log.d(
                tag,
                "$e ",
            )
        }
    }
}
