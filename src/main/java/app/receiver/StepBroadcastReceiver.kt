/*
 * Listens for the app's own action broadcasts and for screen-off, screen-on and user-present
 * events, and turns most of them into numbered messages that handleMessage dispatches to the
 * owning StepCounterManager. Both handlers are built with this receiver as their callback. One
 * uses the default constructor and the other the background HandlerThread's looper started in
 * init, so one dispatch table serves both. The send, remove and has helpers all target the first
 * handler, which lets scheduleUpdate, scheduleRefresh and scheduleDeferredSave merge repeated
 * requests into one run. registerReceivers must run before broadcasts can arrive, and release
 * unregisters, stops the thread, drops queued messages and clears the service so that later
 * messages are ignored.
 */
package app.receiver

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import android.os.SystemClock
import androidx.core.content.ContextCompat
import app.counter.StepCounterManager
import messaging.CallbackHandler
import app.protocol.DaySteps
import app.share.StepLogger
import app.share.StepNotificationHelper
import app.share.StepSensorController
import app.steps.SensorFilter
import app.steps.StepUtils
import stepcounter.steptracker.pedometer.calorie.service.CounterStepService
import java.util.Locale

class StepBroadcastReceiver(service: StepCounterManager) : BroadcastReceiver(),
    CallbackHandler.Callback {
    /**
     * Nullable so release can detach it; every handler and receiver path reads it first and
     * returns early when it is null.
     */
    private var service: StepCounterManager? = null
    private val handler: CallbackHandler = CallbackHandler(this)
    /**
     * Started in init before its looper is read, because a HandlerThread only has a looper once it
     * is running.
     */
    private val handlerThread = HandlerThread("Step-bg-thread", Process.THREAD_PRIORITY_BACKGROUND)
    private var backgroundHandler: CallbackHandler

    init {
        this@StepBroadcastReceiver.service = service
        handlerThread.start()
        backgroundHandler = CallbackHandler(this, handlerThread.looper)
    }
    /**
     * Schedules the deferred 293 run, then copies the previous screen-off flag into the
     * wake-handled flag before setting screen-off to true, so both old and new state are kept.
     * Message 289 is sent only in detector mode, and lastCheckTime is stamped with elapsed
     * realtime, which keeps counting while the device sleeps.
     */
    private fun onScreenOff() {
        scheduleDeferredSave()
        service?.run {
            val params = this.getSettingHelper() ?: return
            params.setScreenOffWakeHandled(params.getScreenOff())
            params.setScreenOff(true)
            if (StepSensorController.Companion.detectorMode) {
                sendEmptyMessage(289)
            }
            params.acquireWakeLock()
            StepSensorController.Companion.lastCheckTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Mirrors onScreenOff, except that message 290 is posted 500 ms later instead of at once and
     * no deferred 293 run is scheduled.
     */
    private fun onScreenOn() {
        service?.let {
            val params = it.getSettingHelper() ?: return@let
            params.setScreenOffWakeHandled(params.getScreenOff())
            params.setScreenOff(false)
            if (StepSensorController.Companion.detectorMode) {
                sendEmptyMessageDelayed(290, 500)
            }
            params.acquireWakeLock()
            StepSensorController.Companion.lastCheckTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Re-posts message 293 after 500 ms, dropping any pending one,
     * so that rapid events collapse into a single run.
     */
    private fun scheduleDeferredSave() {
        removeMessages(293)
        sendEmptyMessageDelayed(293, 500L)
    }

    /**
     * A null locale keeps the current notification locale; the update after 100 ms is scheduled
     * either way.
     */
    private fun onLanguageChanged(locale: Locale?) {
        locale?.let {
            StepNotificationHelper.locale = it
        }
        scheduleUpdate(100L)
    }

    /**
     * fallbackActive is read before and after applyIntentExtras, and only a change, for example
     * false to true, triggers the 200 ms refresh and a wake lock; scheduleCheck(50) runs on every
     * call.
     */
    private fun onConfigChanged(intent: Intent) {
        val owner = service ?: return
        val tracker = StepSensorController
        val wasFallback = tracker.fallbackActive

        owner.applyIntentExtras(intent, true)

        if (wasFallback != tracker.fallbackActive) {
            scheduleRefresh()
            owner.getSettingHelper()?.acquireWakeLock()
        }

        owner.scheduleCheck(50L)
    }

    override fun handleMessage(msg: Message) {
        val service = service ?: return
        // Codes above 8192 are handled as 8192
        val what = if (msg.what > 8192) 8192 else msg.what
        // Unknown codes fall through with no action, and cases that need the setting helper return
        // early when it is null.
        when (what) {
            256, 307 -> service.handleStep(0, 0)

            261 -> service.handleStep(0, 0, false)

            // Any code above 8192, for example 8200 carrying a SaveRequest, ends up here; an obj
            // of another type is dropped without action.
            8192 -> {
                if (msg.obj is StepCounterManager.SaveRequest) {
                    service.writeRecord(msg.obj as StepCounterManager.SaveRequest)
                }
            }

            257 -> if (msg.obj is SensorFilter.FilterResult) {
                service.handleCounterEvent(msg.obj as SensorFilter.FilterResult)
            }

            272 -> service.initSteps()

            275 -> service.updateSteps(false)

            277 -> service.updateSteps(true)

            306 -> service.saveCache()

            264 -> service.syncData()

            263 -> service.resetStep(msg.arg1)

            291 -> service.updateSoftCache(0, 0)

            265 -> {
                service.handleStep(0, 0)
                service.getSettingHelper()?.cancelAlarm()
                StepUtils.collectKillStatistics(service.getService(), false)
            }

            // Only a Boolean obj equal to true passes true; null or any other type passes false.
            278 -> service.setScreenOn(
                msg.obj is Boolean && (msg.obj as Boolean)
            )

            288 -> if (msg.obj is Bundle) {
                service.saveBundle(msg.obj as Bundle)
            }

            297 -> {
                if (msg.obj is Notification) {
                    val notification = msg.obj as Notification
                    service.getNotifier()?.postNotification(service.getService(), notification)
                }
            }

            305 -> {
                // The explicit package limits delivery of this broadcast to components of that
                // package.
                val intent = Intent("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_ONCE_KILLED")
                service.getService()?.sendBroadcast(
                    intent.setPackage("stepcounter.steptracker.pedometer.calorie")
                )
            }

            296 -> service.saveToDb(service.getRecord(), true, true)

            294 -> service.cacheStepInfo(service.getRecord())

            279 -> {
                val param = service.getSettingHelper() ?: return
                param.cancelAlarm()
            }

            280 -> {
                val param = service.getSettingHelper() ?: return
                param.rescheduleAlarm()
            }

            289 -> {
                val param = service.getSettingHelper() ?: return
                param.checkScreenOffSoft()
            }

            290 -> {
                val param = service.getSettingHelper() ?: return
                param.resumeScreenOffSoft()
            }

            281 -> {
                val helper = service.getSettingHelper() ?: return
                helper.delayCheckAlive()
            }

            293 -> {
                service.getSettingHelper()?.restartIfIdle()
            }

            276 -> StepLogger.logSteps(
                this, service
            )

            274 -> StepLogger.flushMessages(msg, service.getService(), this)

            // A String obj is first appended to the shared log buffer; the buffer is flushed
            // whether or not anything was appended.
            273 -> {
                if (msg.obj is String) {
                    StepLogger.appendLine(StepLogger.getSbBuffer(), msg.obj.toString())
                }
                StepLogger.flushBuffer(false, StepLogger.getSbBuffer(), service.getService(), this)
            }

            295 -> {
                // A DaySteps payload is merged with the current record and then replaces it; the
                // notifier's skip flag, the record log and handleStep run even when no payload
                // came.
                if (msg.obj is DaySteps) {
                    val alarmData = msg.obj as DaySteps
                    alarmData.mergeWith(service.getRecord(), false)
                    service.setRecord(alarmData)
                }
                val notifier = service.getNotifier()
                notifier?.setSkipNotify(true)
                val record = service.getRecord()!!
                service.logStep(record.describe())
                service.handleStep(0, 0)
            }
        }
    }

    /** Posts message 281 after 200 ms unless one is already pending. */
    fun scheduleRefresh() {
        // Checks only the first handler's queue, so two calls 100 ms apart give a single run 200
        // ms after the first call.
        if (!hasMessage(281)) {
            val msg = Message.obtain()
            msg.what = 281
            sendMessageDelayed(msg, 200L)
        }
    }

    /** Schedules a step update unless one is already pending. */
    fun scheduleUpdate(delayMs: Long) {
        // A later call's delay is ignored while an update is pending: scheduleUpdate(50) followed
        // 10 ms later by scheduleUpdate(100) gives one update at 50 ms.
        if (!hasMessage(256)) {
            sendEmptyMessageDelayed(256, delayMs)
        }
    }

    val getHandler: CallbackHandler?
        /** Get the main message handler. */
        get() = handler


    val getBackgroundHandler: CallbackHandler?
        /** Get the background message handler. */
        get() = backgroundHandler

    /** Check if a message of given type is pending. */
    fun hasMessage(what: Int): Boolean {
        return handler.hasMessages(what)
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, and the catch lets the rest of
     * teardown still run. quitSafely lets messages already due on the background looper finish,
     * and clearing service last makes any message that is still delivered return at once.
     */
    fun release() {
        try {
            service?.getService()?.unregisterReceiver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        handlerThread.quitSafely()
        handler.removeCallbacksAndMessages(null)
        backgroundHandler.removeCallbacksAndMessages(null)
        service = null
    }

    /** Register all broadcast receivers to the service context. */
    fun registerReceivers(service: CounterStepService?) {
        // App event responses
        val appFilter = IntentFilter("stepcounter.steptracker.pedometer.calorie.BROADCAST_CONFIG").apply {
            addAction("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_REQ_DATA")
            addAction("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_RESET_DATA")
            addAction("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_PAUSE_STEP_COUNTER")
            addAction("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_UNEXPECTED_CLOSE")
            addAction("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_SET_STEPS")
            addAction("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_DATE_CHANGED")
            addAction("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_REQ_SERVICE_UPDATE")
            addAction("stepcounter.steptracker.pedometer.calorie.BROADCAST_NOTIFY_STATUS")
            addAction("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_REFRESH_COUNTER_NOTIFY")
            addAction("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_LANGUAGE_CHANGED")
            addAction("stepcounter.steptracker.pedometer.calorie.MAIN_RESUME")
            addAction("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_CLEAR_APP_DATA")
        }
        if (service != null) {
            ContextCompat.registerReceiver(
                service, this, appFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }

        // System screen events
        val systemFilter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
        }
        if (service != null) {
            // Screen and user-present broadcasts come from the system, so they are registered
            // separately with the exported flag.
            ContextCompat.registerReceiver(
                service,
                this,
                systemFilter,
                ContextCompat.RECEIVER_EXPORTED
            )
        }
    }

    /** Remove all pending messages of the given type. */
    fun removeMessages(what: Int) {
        handler.removeMessages(what)
    }

    /** Send an empty message to the handler. */
    fun sendEmptyMessage(what: Int) {
        handler.sendEmptyMessage(what)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context, intent or action makes the broadcast a no-op.
        if (context == null || intent == null) return
        val action = intent.action ?: return

        when (action) {
            "stepcounter.steptracker.pedometer.calorie.BROADCAST_CONFIG" -> onConfigChanged(intent)

            "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_REQ_DATA" -> {
                // Clears the last notify time, then schedules both a merged update at 50 ms and
                // the deferred 293 run.
                service?.getNotifier()?.setLastNotifyTime(0)
                scheduleUpdate(50L)
                scheduleDeferredSave()
            }

            "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_RESET_DATA" -> {
                val msg = Message.obtain()
                msg.what = 263
                // The long date extra, 0 when absent, is narrowed to Int to fit arg1 and reaches
                // resetStep through message 263.
                msg.arg1 = intent.getLongExtra("bundle_key_date", 0L).toInt()
                sendMessageDelayed(msg, 0)
            }

            "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_PAUSE_STEP_COUNTER" -> service?.stopService()

            "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_UNEXPECTED_CLOSE" -> {
                // Posted rather than called, so syncData runs later from the handler and not
                // inside onReceive.
                sendEmptyMessageDelayed(264, 0)
            }

            "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_SET_STEPS" -> service?.loadExternalStep(intent)

            Intent.ACTION_SCREEN_OFF -> onScreenOff()

            Intent.ACTION_SCREEN_ON -> onScreenOn()

            "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_DATE_CHANGED" -> sendEmptyMessageDelayed(
                265,
                0
            )

            "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_REQ_SERVICE_UPDATE" -> {
                val owner = service ?: return
                owner.handleStep(0, 0, true)
            }

            "stepcounter.steptracker.pedometer.calorie.BROADCAST_NOTIFY_STATUS" -> {
                val owner = service ?: return
                // Stores when the notification status was last reported, as elapsed realtime.
                owner.getNotifier()?.setLastNotifyTime(SystemClock.elapsedRealtime())
            }

            Intent.ACTION_USER_PRESENT -> {
                val owner = service ?: return
                owner.getSettingHelper()?.reRegisterIfStale()
            }

            "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_LANGUAGE_CHANGED" -> onLanguageChanged(intent.getSerializableExtra("languageLocale") as Locale?)

            "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_REFRESH_COUNTER_NOTIFY" -> {
                val owner = service ?: return
                owner.getNotifier()?.refreshForeground(false)
            }
            "stepcounter.steptracker.pedometer.calorie.MAIN_RESUME" -> scheduleUpdate(50L)
            "stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_CLEAR_APP_DATA" -> {
                val owner = service ?: return
                // Sets the closing flag before stopping; the pause action calls stopService
                // without setting it.
                owner.setClosing(true)
                owner.stopService()
            }

            else -> Unit
        }
    }

    /** Send a delayed empty message to the handler. */
    fun sendEmptyMessageDelayed(what: Int, delay: Long) {
        handler.sendEmptyMessageDelayed(what, delay)
    }

    /** Send a delayed message to the handler. */
    fun sendMessageDelayed(msg: Message, delay: Long) {
        handler.sendMessageDelayed(msg, delay)
    }

    /** Send a message with data to the handler. */
    fun sendMessage(what: Int, data: Any?) {
        // Message.obtain takes a pooled message that targets the first handler and carries data as
        // obj.
        val msg = Message.obtain(handler, what, data)
        msg.sendToTarget()
    }
}
