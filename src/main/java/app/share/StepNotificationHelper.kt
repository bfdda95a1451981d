/*
 * Builds the step counter's ongoing notification and keeps CounterStepService in the foreground
 * with it. The companion turns step, goal and calorie values into RemoteViews, with tinted icons
 * and a rendered progress bar. Instances cache the channel, the NotificationManager and the click
 * PendingIntent once they are created. updateSteps is the per-reading entry point: it rate-limits
 * calls, refreshes the foreground notification, passes the reading to StepUtils.updateStepRecord,
 * and adjusts the recheck delay. After release, the methods that need the counter helper return
 * early or do nothing.
 */
package app.share

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import app.attrs.DrawableIds
import app.attrs.LayoutIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.attrs.ViewIds
import app.counter.StepCounterManager
import app.progress.LinearProgressView
import app.settings2.StepConfig
import app.steps.DeviceChecks
import app.steps.ErrorReporter
import app.steps.RandomSource
import app.steps.ReminderScheduler
import app.steps.StepUtils
import app.steps.TimeFormatter
import app.steps.WindowUtils

import androidx.core.app.NotificationCompat

import app.theme.ReminderSizes
import app.debug.DebugFlags
import app.language.ActivityTabStore

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

import stepcounter.steptracker.pedometer.calorie.service.CounterStepService

class StepNotificationHelper(
    private var stepService: CounterStepService?,
    private var counterHelper: StepCounterManager?
) {
    companion object {
        /**
         * Palette index given to ReminderSizes.resolveColor. It is shared by every notification
         * built.
         */
        var displayMode = 0
        /**
         * Read when the companion is first loaded. A later locale change reaches calorie
         * formatting only by assigning this field.
         */
        var locale: Locale = ActivityTabStore.currentLocale

        /** The colour theme index the notification images are drawn in. */
        fun colorTheme(): Int = displayMode

        /**
         * The SRC_IN filter paints every non-transparent pixel in the given colour and keeps the
         * original alpha. A missing bitmap or colour 0 yields null, and callers then leave the
         * image view unset.
         */
        fun tintBitmap(color: Int, bitmap: Bitmap?): Bitmap? {
            if (bitmap == null || color == 0) return null
            val tinted = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            Canvas(tinted).drawBitmap(bitmap, 0f, 0f, Paint().apply {
                colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            })
            return tinted
        }

        /**
         * Layout choice runs in order: the Nougat check wins first, then the decorated layout (the
         * only one with an expanded view), then alt or standard according to
         * DebugFlags.useAltLayout. Calories are rounded HALF_UP to one decimal, so 12.26 is shown
         * as 12.3.
         */
        fun createNotification(
            context: Context?,
            channelId: String?,
            steps: Int,
            goal: Int,
            calorie: Double,
            intent: PendingIntent?
        ): Notification? {
            if (context == null) return null
            // NaN or infinite calories would make the BigDecimal constructor throw, so they are
            // shown as 0.
            val safeCal = if (calorie.isInfinite() || calorie.isNaN()) 0.0 else calorie
            val stepText: String = TimeFormatter.formatInt(steps)
            val hasNotif = DebugFlags.useAltLayout(context)
            var resId: Int
            var shrinkView: RemoteViews? = null
            if (DeviceChecks.isAndroidNougat()) {
                resId = LayoutIds.notification_step_legacy
            } else if (DebugFlags.useDecoratedLayout()) {
                resId = LayoutIds.notification_step_decorated
                shrinkView = RemoteViews(context.packageName, LayoutIds.notification_step_decorated_big)
            } else {
                resId = if (hasNotif) LayoutIds.notification_step_alt else LayoutIds.notification_step
            }
            val contentView = RemoteViews(context.packageName, resId)
            val mode: Int = displayMode
            val color = ReminderSizes.resolveColor(mode)
            val bitmap = tintBitmap(color, BitmapFactory.decodeResource(context.resources, DrawableIds.ic_notify_primary))
            bitmap?.let { contentView.setImageViewBitmap(ViewIds.iv_icon_primary, it) }
            val bitmap2 = tintBitmap(color, BitmapFactory.decodeResource(context.resources, DrawableIds.ic_notify_secondary))
            bitmap2?.let { contentView.setImageViewBitmap(ViewIds.iv_icon_secondary, it) }
            val bmpProgress = LinearProgressView.renderToBitmap(context, steps, goal)
            contentView.setImageViewBitmap(ViewIds.iv_progress, bmpProgress)

            // Narrow screens have no room for this part of the decorated layout
            if (DebugFlags.useDecoratedLayout() && WindowUtils.isScreenWidthBelow(600f)) {
                contentView.setViewVisibility(ViewIds.view_wide_only, View.GONE)
            }
            val resIdIcon = DrawableIds.ic_notification_small
            contentView.setTextViewText(ViewIds.tv_steps, stepText)
            val distStr = BigDecimal(safeCal).setScale(1, RoundingMode.HALF_UP)
            val calText = TimeFormatter.formatNumber(distStr, locale, 1)
            contentView.setTextViewText(ViewIds.tv_calorie, calText)

            // The expanded view gets the same images and texts, so both states show identical
            // data.
            shrinkView?.let {
                bitmap?.let { b -> it.setImageViewBitmap(ViewIds.iv_icon_primary, b) }
                bitmap2?.let { b -> it.setImageViewBitmap(ViewIds.iv_icon_secondary, b) }
                it.setImageViewBitmap(ViewIds.iv_progress, bmpProgress)
                it.setTextViewText(ViewIds.tv_steps, stepText)
                it.setTextViewText(ViewIds.tv_calorie, calText)
            }
            // Any failure while building, including a null channelId hitting !!, makes the method
            // return null instead of throwing.
            return try {
                val builder = NotificationCompat.Builder(context, channelId!!)
                    .setSmallIcon(resIdIcon).setCustomContentView(contentView).setContentIntent(intent)
                    .setAutoCancel(false)
                    .setPriority(2).setCategory(StringDecoder.decode("", "")).setOngoing(true)
                if (shrinkView != null && DebugFlags.useDecoratedLayout()) {
                    builder.setCustomBigContentView(shrinkView)
                    builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                }
                builder.build()
            } catch (ignored: Exception) {
                null
            }
        }
    }

    /**
     * Checked by updateSteps through canRun(500).
     */
    private var rateLimiter = BackgroundKt(50, 300, 0)
    /**
     * Number of calls the limiter rejected since the last accepted call. It is reported and reset
     * by the next accepted call.
     */
    private var skipCount = 0
    private var lastCallTime = 0L
    private var backoffMs = 100L
    private var foregroundStarted = false
    private var lastServiceTime = SystemClock.elapsedRealtime()

    /**
     * Flag passed to updateStepRecord once and then cleared at the end of each accepted update.
     */
    private var skipNotify = false
    /**
     * Set from outside. 0 means nothing has been notified yet, which disables the 5-minute skip in
     * updateSteps.
     */
    private var lastNotifyTime = 0L
    private var notificationManager: NotificationManager? = null
    private var channel: NotificationChannel? = null
    private var foregroundIntent: PendingIntent? = null
    private var clickIntent: Intent? = null

    // Doubles the recheck delay (capped at 5 s) while updates lag, resets it otherwise
    private fun adjustBackoff(lack: Boolean) {
        if (lack) {
            // Starting from 100, successive lagging calls give 200, 400, 800, 1600, 3200 and then
            // stay at 5000.
            backoffMs = minOf(backoffMs * 2, 5000L)
            counterHelper?.scheduleCheck(backoffMs)
        } else {
            backoffMs = 100L
        }
    }

    /**
     * The click Intent and PendingIntent are created once and reused. The PendingIntent uses a
     * random request code, and FLAG_IMMUTABLE is required for PendingIntents from API 31 on. The
     * method returns null when the helper has no service.
     */
    private fun buildNotification(helper: StepCounterManager): Notification? {
        val svc = helper.getService() ?: return null

        if (clickIntent == null) {
            clickIntent = StepServiceLauncher.buildEmptyActivityIntent(svc, "notifybar")
            clickIntent?.putExtra("notification_click_source", "notification_click_source_step")
        }
        if (foregroundIntent == null) {
            foregroundIntent = PendingIntent.getActivity(
                svc,
                RandomSource.getRandom().nextInt(),
                clickIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        ensureChannel(svc)

        return createNotification(
            svc,
            "step_counter_channel",
            helper.totalSteps,
            helper.stepGoal,
            helper.getRecordCalorie(),
            foregroundIntent
        )
    }

    /**
     * Channels exist only from API 26 on. The channel is created once with low importance and no
     * vibration, badge or sound. If no context is given, its name is empty.
     */
    fun ensureChannel(ctx: Context?) {
        if (Build.VERSION.SDK_INT < 26 || channel != null) return
        if (notificationManager == null && ctx?.applicationContext != null)
            notificationManager = ctx.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (channel == null) {
            val ch = NotificationChannel("step_counter_channel", ctx?.getString(ResourceIds.step_counter_channel_name) ?: "", NotificationManager.IMPORTANCE_LOW)
            channel = ch
            ch.enableVibration(false)
            ch.setShowBadge(false)
            ch.setSound(null, null)
            notificationManager?.createNotificationChannel(channel!!)
        }
    }

    fun startForegroundNotify(forceUpdate: Boolean) {
        val helper = counterHelper ?: return
        val showTask = helper.getHandler()
        if (showTask != null) {
            // Pending 297 messages are removed before the notification is rebuilt.
            showTask.removeMessages(297)
        }

        val notification = buildNotification(helper) ?: return
        if (Build.VERSION.SDK_INT >= 31) {
            try {
                if (Build.VERSION.SDK_INT >= 34) {
                    // From API 34, startForeground takes an explicit service type.
                    helper.getService()?.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_HEALTH)
                } else {
                    helper.getService()?.startForeground(1, notification)
                }
                foregroundStarted = true
            } catch (tag: ForegroundServiceStartNotAllowedException) {
                ErrorReporter.getInstance().reportException(helper.getService(), tag)
                ReminderScheduler.scheduleForegroundKeepAlive(helper.getService())
            } catch (tag: Exception) {
                ErrorReporter.getInstance().reportException(helper.getService(), tag)
            }
        } else {
            helper.getService()?.startForeground(1, notification)
            foregroundStarted = true
        }
    }

    /**
     * A failed notify clears the cached manager, so the next call fetches a fresh one.
     */
    fun postNotification(ctx: Context?, notification: Notification) {
        if (ctx == null) return

        if (notificationManager == null)
            notificationManager = ctx.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        try {
            notificationManager?.notify(1, notification)
        } catch (e: Throwable) {
            notificationManager = null
        }
    }

    fun updateSteps(
        sensorSteps: Int,
        remainder: Int,
        nextWalkDis: Double,
        nextWalkCal: Double,
        sensorReboot: Boolean = false
    ) {
        val config = StepConfig
        var dateChanged = false
        // The date-changed flag is cleared before the rate check, so a call the limiter rejects
        // still consumes it.
        if (config.stepDateChanged2) {
            dateChanged = true
            config.setStepDateChanged2(false)
        }
        val now = SystemClock.elapsedRealtime()

        // Calls closer than the limiter allows are retried later and counted
        if (!rateLimiter.canRun(500L)) {
            // The rejected update is retried through message 307 after 500 ms.
            counterHelper?.postDelayedMessage(307, 500L)
            skipCount++
            return
        }

        if (skipCount > 0) {
            val helper = counterHelper
            if (helper != null) {
                val delta = now - lastCallTime
                val step = helper.getRecord()?.steps
                helper.logStep("MyTest skip fast call times $skipCount in ms $delta, now step $step")
            }
            skipCount = 0
        }
        lastCallTime = now
        refreshForeground(sensorReboot)

        val nowTime = SystemClock.elapsedRealtime()
        val passed = nowTime - lastNotifyTime
        // For example, with lastNotifyTime at 60000 and now at 200000, passed is 140000 < 300000,
        // so ignore is true. With lastNotifyTime 0, ignore is always false.
        val ignore = (passed < 300000L) && (lastNotifyTime != 0L)
        // stuck is only judged when the call is not skipped. It is true once more than 5 s of
        // elapsed time lie past lastServiceTime, which makes adjustBackoff grow the delay.
        val stuck = !ignore && (SystemClock.elapsedRealtime() > lastServiceTime + 5000)
        if (StepUtils.isLoggingEnabled()) {
            Log.d(
                "StepNotificationHelper",
                "time passed $passed, lastNotifyLiveTime $lastNotifyTime, could Skip $ignore"
            )
        }
        StepUtils.updateStepRecord(
            stepService,
            sensorSteps,
            remainder,
            nextWalkDis,
            nextWalkCal,
            sensorReboot,
            dateChanged,
            skipNotify,
            ignore,
            lastNotifyTime,
            passed
        )
        adjustBackoff(stuck)
        skipNotify = false
    }

    /**
     * After this, startForegroundNotify returns at once and the counterHelper calls become no-ops.
     */
    fun release() {
        stepService = null
        counterHelper = null
    }

    fun setLastNotifyTime(time: Long) {
        lastNotifyTime = time
    }

    fun setSkipNotify(skip: Boolean) {
        skipNotify = skip
    }

    /**
     * Posts a placeholder notification with zero values and no click intent, so the service can
     * enter the foreground before any data exists. A SecurityException from either API branch is
     * logged and reported, not thrown.
     */
    fun startServiceForeground(service: CounterStepService) {
        if (Build.VERSION.SDK_INT < 26) return
        ensureChannel(service)

        val notification = createNotification(
            service,
            "step_counter_channel",
            0,
            0,
            0.0,
            null
        ) ?: return
        try {
            if (Build.VERSION.SDK_INT >= 31) {
                try {
                    if (Build.VERSION.SDK_INT >= 34) {
                        service.startForeground(1, notification, 256)
                    } else {
                        service.startForeground(1, notification)
                    }
                    ErrorReporter.getInstance().logMessage(service, "CounterStepService startForeground 1")
                } catch (sec: ForegroundServiceStartNotAllowedException) {
                    ErrorReporter.getInstance().logMessage(service, "startForeground fail, ForegroundServiceStartNotAllowedException")
                    ErrorReporter.getInstance().reportException(service, sec)
                    ReminderScheduler.scheduleForegroundKeepAlive(service)
                }
            } else {
                service.startForeground(1, notification)
                ErrorReporter.getInstance().logMessage(service, "CounterStepService startForeground 2")
            }
        } catch (sec: SecurityException) {
            ErrorReporter.getInstance().logMessage(service, "startForeground fail, SecurityException")
            ErrorReporter.getInstance().reportException(service, sec)
        }
    }

    /**
     * Until the helper is initialized, a check is scheduled 1 s later instead of building the
     * notification. This does nothing if the helper was released.
     */
    fun refreshForeground(sensorReboot: Boolean) {
        val helper = counterHelper
        if (helper?.initialized == true) {
            startForegroundNotify(sensorReboot)
        } else {
            counterHelper?.scheduleCheck(1000L)
        }
    }

}
