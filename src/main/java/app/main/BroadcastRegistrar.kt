package app.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.StringDecoder
import app.events.ScreenLogger
import app.share.StepServiceLauncher
import app.steps.StepUtils
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity
import java.lang.ref.WeakReference

/**
 * The main screen's link to the step counting: it listens to the broadcasts the counting service
 * and the step store send when the day's data changes and has the screen's state reloaded, and it
 * keeps the little state the main screen's helpers share (the tab being looked at, the last
 * storage-permission request, the rating prompt's flags).
 */
class BroadcastRegistrar(val activity: MainNewActivity) {

    /** True from [register] until [unregister]: the screen follows the step data. */
    var isRunning = false
        private set

    private var currentPosition = 0
    private var lastCheckTime = 0L

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshAll(0)
        }
    }

    fun getStateHolder(): MainViewModel = activity.getViewModel()

    fun register() {
        if (isRunning) return
        LocalBroadcastManager.getInstance(activity)
            .registerReceiver(receiver, IntentFilter(StringDecoder.decode("", "")))
        isRunning = true
    }

    fun unregister() {
        if (!isRunning) return
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver)
        isRunning = false
    }

    /** Reloads the day's values, goals and pages. */
    fun refreshAll(flags: Int) {
        getStateHolder().sendEvent(ViewEvent.CountChanged)
    }

    fun updateRange(flags: Int, mask: Int) {
        refreshAll(flags or mask)
    }

    /** The counting has started: follow its broadcasts from now on. */
    fun markAsReady() {
        register()
        refreshAll(0)
    }

    fun refreshState() {
        refreshAll(0)
    }

    /** A bottom tab was selected: it is the screen the user is looking at now. */
    fun onStartSession(position: Int) {
        currentPosition = position
        ScreenLogger.logEvent(activity, activity.buildTitle(position, getStateHolder().uiState.value.homeState.currentDateTab), null)
    }

    /** Starts the counting service again and sends it the goals and profile (after the user asked to retry). */
    fun runStartupChecks() {
        StepServiceLauncher.startStepService(activity)
        StepUtils.sendStatusUpdate(activity)
        refreshAll(0)
    }

    /** Steps the counting reported for the screen: the day's data is read again. */
    fun runStepSync(steps: Int, count: Int) {
        if (steps >= 0 || count >= 0) {
            refreshAll(0)
        }
    }

    fun setLastCheckTime(time: Long) {
        lastCheckTime = time
    }

    fun getLastCheckTime(): Long = lastCheckTime

    companion object {
        private var active = false
        private var promptContext: WeakReference<Context>? = null

        /** True while the rating prompt sent the user away: the next app-open ad is skipped. */
        @JvmStatic
        var isRateSkipped = false

        @JvmStatic
        var isFeedbackSent: Boolean
            get() = isRateSkipped
            set(value) {
                isRateSkipped = value
            }

        @JvmStatic
        fun setActive(value: Boolean) {
            active = value
        }

        @JvmStatic
        fun isActive(): Boolean = active

        @JvmStatic
        fun onContextShown(context: Context) {
            promptContext = WeakReference(context)
        }

        @JvmStatic
        fun setRateDismissed(value: Boolean) {
            isRateSkipped = value
        }

        @JvmStatic
        fun resetRatePrompt() {
            promptContext = null
        }
    }
}
