package app.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import achievement2.AchPowerParamsItem
import achievement3.AchievementCore
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.events.ScreenLogger
import app.settings2.PullSettings
import app.share.StepServiceLauncher
import app.steps.DateUtils
import app.steps.StepUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import settings.AppConfig
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity
import java.lang.ref.WeakReference

/**
 * The main screen's link to the step data: it listens to the broadcast sent when a day's steps were
 * edited and has the screen's state reloaded, opens what the user reached ([showReached]), and it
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
            RefreshAction(this@BroadcastRegistrar)()
        }
    }

    fun getStateHolder(): MainViewModel = activity.getViewModel()

    fun register() {
        if (isRunning) return
        LocalBroadcastManager.getInstance(activity)
            .registerReceiver(receiver, IntentFilter(ForecastViewModel.ACTION_STEPS_EDITED))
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

    /**
     * Opens, over the screen, what the user reached and has not seen: the streak's celebration once a
     * day when today's goal is reached (it stores the day it was shown), the celebrations of the
     * achievement levels the reach check stored and none showed yet (marked shown here), and the smart
     * goal's final or stage page on the day the step data reported it.
     */
    suspend fun showReached() {
        val today = DateUtils.todayKey()
        val home = getStateHolder().uiState.value.homeState
        if (home.todayStep >= home.stepGoal && AppConfig.comboDaysShowDate.first() != today) ComboDialogLauncher(this)()
        val reached = withContext(Dispatchers.IO) {
            AchievementCore.getNewReachedAchievements(activity).filter { AchievementCore.findToShowAchieveType(activity, it.type) == it.type }
        }
        // The milestones (first goal reached, new record...) have their own page, the levels one page together
        reached.filter { it.type == 5 }.forEach { ShowAchievementGoalSuspend(this, it.type, it.index)() }
        reached.filter { it.type != 5 }.map { AchPowerParamsItem(it.type, it.index) }.ifEmpty { null }?.let { AchievementListLoader(this, it)() }
        if (PullSettings.pullEnabled.first()) {
            if (PullSettings.pullExpiryMs.first() == today) OpenFinalGoalSuspend(this)()
            else if (PullSettings.pullDeadlineMs.first() == today && stageShownDate != today) {
                stageShownDate = today
                OpenStageGoalSuspend(this)()
            }
        }
    }

    fun setLastCheckTime(time: Long) {
        lastCheckTime = time
    }

    fun getLastCheckTime(): Long = lastCheckTime

    companion object {
        private var active = false
        private var promptContext: WeakReference<Context>? = null
        private var stageShownDate = 0L // the stage page stores nothing when shown: it opens once a day per run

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
