/*
 * Watches every activity's lifecycle to drive app-wide side effects: first-launch defaults and
 * flag flows when the splash screen is freshly created, notification cancelling when the app comes
 * to the foreground, and reminder and step notifications when it leaves. Foreground state rests on
 * the shared startedCount, raised in onActivityStarted and lowered in onActivityStopped. A zero
 * count before a start means the app is being entered, and a zero count after a stop means no
 * screen is visible. A second, per-instance counter leaves out the splash screen. Screen names
 * from resumed activities build up in a shared list that is joined into one analytics event when
 * the last non-splash named screen stops.
 */
package app.share

import android.ab.cf.ac.AppGuideActivity
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.prefs.AdPrefs
import app.attrs.StringDecoder
import app.events.CoreTracker
import app.events.DelayedTaskHelper
import app.events.ExcludedFromTracking
import app.events.LoginLogger
import app.events.SessionLogger
import app.events.TrackableScreen
import app.events.WeeklyStepHelper
import app.exclusion.ActivityExclusion
import app.flow2.FlowAwaiter
import app.goal.state.SmartStepGoalManager
import app.iap.IapAbHelper
import app.notification.StepNotifier
import app.notify.ReminderNotifier
import app.remoteconfig.RemoteConfig
import settings.AppConfig
import app.settings2.AppSettings
import app.settings2.PullSettings
import app.settings2.SettingsStore
import app.steps.ActivityStack
import app.steps.DateUtils
import app.steps.DeviceChecks
import app.steps.RatingPrompt
import app.steps.StepUtils
import app.support.GuideManager
import app.ui.base.BaseActivity
import app.ui.base.ScreenNamed
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.splash.EmptyActivity
import stepcounter.steptracker.pedometer.calorie.ui.splash.SplashInActivity

class ActivityTracker : Application.ActivityLifecycleCallbacks {


    companion object {
        /**
         * Number of started activities across the app, exposed as a plain static field through
         * JvmField.
         */
        @JvmField
        var startedCount: Int = 0
        /**
         * Screen names in the order they were added; duplicates and nulls are kept, and only
         * sendTrackedNames empties it.
         */
        private val trackedNames: MutableList<String?> = ArrayList()

        /**
         * Public static wrapper around TrackedNamesFlusher.addName; a null name is appended as is.
         */
        @JvmStatic
        fun addTrackedName(name: String?) {
            TrackedNamesFlusher.addName(name)
        }

    }

    /**
     * Pairs with the scheduleDelayedAction call that onActivityResumed makes for BaseActivity
     * screens.
     */
    override fun onActivityPaused(activity: Activity) {
        if (activity is BaseActivity) {
            DelayedTaskHelper.cancelDelayedAction(activity)
        }
    }


    /**
     * Started activities other than SplashInActivity; unlike startedCount it belongs to this
     * instance.
     */
    private var nonSplashCount = 0

    /**
     * Runs the weekly checks once per foreground entry. onActivityStarted sets the blocked flag
     * when startedCount is 0, and the first resume clears it before running the checks, so later
     * resumes skip them.
     */
    private fun applyPendingFlags(activity: Activity) {
        if (WeeklyStepHelper.isBlocked()) {
            WeeklyStepHelper.setBlocked(false)
            WeeklyStepHelper.checkWeeklyReward(activity)
            WeeklyStepHelper.updateWeeklyRecord(activity, StepDataRepository.getCachedRecords())
            WeeklyStepHelper.handleStreakReset(activity)
        }
    }


    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?
    ) {
        // Only a fresh splash creation counts; a recreated splash has a saved state and skips the
        // first-launch setup.
        if (activity is SplashInActivity && savedInstanceState == null) {
            SmartStepGoalManager.clearCachedFlag()
            // A launch count of 0 marks the first launch, and every range below depends on this
            // count.
            val launchCount = AdPrefs.launchCount(activity.getApplicationContext())
            if (launchCount == 0) {
                SettingsCache.notifyEnabled = true
                SettingsCache.muteEnabled = false
                // 0x27 (39) is also the bound used below for visibleFlow and RemoteConfig.
                SettingsCache.setLimit(0x27)
                if (IapAbHelper.isIapEnabled()) {
                    IapAbHelper.initAbTest()
                }
            }
            // Each flag is raised only for launch counts below its own threshold
            (activity as LifecycleOwner).lifecycleScope.launch(Dispatchers.Main) {
                if (launchCount == 0) {
                    AppConfig.multiGoalSwitchOpenFlow.emit(true)
                }
                // Worked ranges: launch count 1 raises sync, pull, visible and red dot and enables
                // RemoteConfig. At 0x21 (33) the red dot drops out, at 0x24 (36) sync, at 0x25
                // (37) pull, and at 0x27 (39) visible, with RemoteConfig disabled. Count 0 raises
                // only multiGoal and visible.
                if (1 <= launchCount && launchCount < 0x24) {
                    SettingsStore.syncFlow.emit(true)
                }
                if (1 <= launchCount && launchCount < 0x25) {
                    PullSettings.pullVisible.emit(true)
                }
                if (launchCount < 0x27) {
                    SettingsStore.visibleFlow.emit(true)
                }
                if (1 <= launchCount && launchCount < 0x21) {
                    AppConfig.showSplashScreenRedDotFlow.emit(true)
                }
                // A first value of 0 is treated as unset and replaced with today's key.
                val pollMs: Long = FlowAwaiter.awaitFirst(AppSettings.pollIntervalMs)
                if (pollMs == 0L) {
                    AppSettings.pollIntervalMs.emit(DateUtils.todayKey())
                }
                // Enabled only for launch counts 1 through 38.
                RemoteConfig.setEnabled(if (launchCount <= 0 || launchCount >= 0x27) false else true)
            }
            // Outside the coroutine, so these apply at once during creation; 0x14 is 20, so only
            // launches 1 to 19 qualify.
            if (1 <= launchCount && launchCount < 0x14) {
                SettingsCache.setPushEnabled(true)
                SettingsCache.setSoundEnabled(true)
            }
        }
        // Pushed for every activity and paired with removeActivity on destroy, so topActivity is
        // the latest created screen still alive.
        ActivityStack.getInstance().push(activity)
        if (activity is PlayCoreDialogWrapperActivity) {
            // Marks the rating flow finished as soon as the Play Core wrapper screen is created;
            // the logged value joins lastSource with splashDelay.
            RatingPrompt.finished = true
            LoginLogger.logEvent(
                activity,
                StringDecoder.decode("", ""),
                RatingPrompt.lastSource + "" + StepUtils.splashDelay
            )
            if (StepUtils.isLoggingEnabled) {
                Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is AppGuideActivity) {
            StepNotifier.setSuppressed(false)
        }

        // Removed before logging so the stack no longer holds a destroyed screen.
        ActivityStack.getInstance().removeActivity(activity)
        if (activity is PlayCoreDialogWrapperActivity) {
            LoginLogger.logEvent(
                activity,
                StringDecoder.decode("", ""),
                RatingPrompt.lastSource + "" + StepUtils.splashDelay
            )
        }
    }


    /**
     * Names are recorded before the weekly checks; a null screen name is stored as an empty
     * string.
     */
    override fun onActivityResumed(activity: Activity) {
        if (activity is ScreenNamed) {
            val name = activity.screenName
            addTrackedName(name ?: "")
        }

        applyPendingFlags(activity)
        if (activity is BaseActivity) {
            // Schedules only when the top of the stack is not ExcludedFromTracking and this screen
            // either is not a TrackableScreen or has tracking enabled. The top of the stack need
            // not be this activity.
            if (ActivityStack.getInstance().topActivity !is ExcludedFromTracking && (if (activity is TrackableScreen) (activity as TrackableScreen).isTrackingEnabled else true)) {
                DelayedTaskHelper.scheduleDelayedAction(activity)
            }
        } else if (ActivityExclusion.isExcluded(activity)) {
            DelayedTaskHelper.logEvent(activity, StringDecoder.decode("", ""))
        }
    }


    override fun onActivitySaveInstanceState(
        activity: Activity, outState: Bundle
    ) {
    }

    override fun onActivityStarted(activity: Activity) {
        // A count of 0 before the increment means the app is entering the foreground. Pending
        // notifications are cancelled and the weekly checks are armed for applyPendingFlags.
        if (startedCount == 0) {
            CoreTracker.startTracking(activity)
            ReminderNotifier.cancelNotification(activity)
            StepNotifier.cancelStepNotification(activity)
            app.notification.ReminderNotifier.cancelReminder(activity)
            // A starting AppGuideActivity leaves suppression as it is; destroying that screen
            // clears it.
            if (activity !is AppGuideActivity) {
                StepNotifier.setSuppressed(false)
            }
            WeeklyStepHelper.setBlocked(true)
            WeeklyStepHelper.markDayActive(activity)
        }

        // Incremented after the zero check, so the foreground branch runs only for the first
        // start.
        ++startedCount
        if (activity !is SplashInActivity) {
            ++nonSplashCount
        }
    }

    override fun onActivityStopped(activity: Activity) {
        --startedCount
        val isSplash = activity is SplashInActivity
        if (!isSplash) {
            --nonSplashCount
        }

        // The step goal is stored only when the very last visible screen is a MainNewActivity with
        // the day goal reached. Any other qualifying stop writes 0; for example, stopping
        // MainNewActivity while another activity is still started writes 0.
        if (!isSplash && !ActivityExclusion.isExcluded(activity) && activity !is EmptyActivity) {
            if (startedCount == 0) {
                if (activity is MainNewActivity) {
                    if (activity.isDayGoalReached) {
                        val steps: Int = (activity as MainNewActivity).stepGoal
                        SettingsStore.setThreadCount(steps)
                    } else {
                        SettingsStore.setThreadCount(0)
                    }
                } else {
                    SettingsStore.setThreadCount(0)
                }
            } else {
                SettingsStore.setThreadCount(0)
            }
        }

        // The last non-splash screen went to the background
        if (nonSplashCount == 0 && activity is ScreenNamed) {
            val name = activity.screenName
            // The closing event fires only when this screen's name equals the most recently added
            // name.
            if (trackedNames.isNotEmpty() && name == trackedNames[trackedNames.size - 1]) {
                CoreTracker.trackEvent(
                    activity,
                    StringDecoder.decode("", ""),
                    name ?: ""
                )
            }
            // Preserve is false, so the joined names are sent and the list is emptied; nothing is
            // sent if the list is empty.
            TrackedNamesFlusher.flush(activity, false)
        }

        // The app has no started screens left, so the reminder and step notifications cancelled in
        // onActivityStarted are shown.
        if (startedCount == 0) {
            ReminderNotifier.showReminder(activity)
            StepNotifier.showStepNotification(activity)
            // When the guide screen is the last to stop, one of two events is logged, chosen by
            // isMainShown and only on a brand match. Both guide configs are then disabled.
            if (activity is AppGuideActivity) {
                if (DeviceChecks.isBrandMatch()) {
                    if (GuideManager.Companion.instance.isMainShown) {
                        SessionLogger.logEvent(
                            activity,
                            StringDecoder.decode("", "")
                        )
                    } else {
                        SessionLogger.logEvent(
                            activity,
                            StringDecoder.decode("", "")
                        )
                    }
                }

                app.notification.ReminderNotifier.showReminder(activity)
                val mainConfig = GuideManager.Companion.instance.mainConfig
                if (mainConfig != null) {
                    mainConfig.enabled = false
                }
                val dialogConfig = GuideManager.Companion.instance.dialogConfig
                if (dialogConfig != null) {
                    dialogConfig.enabled = false
                }
            }
        }
    }

    /**
     * Owns the writes to the companion's trackedNames list and reads it directly.
     */
    private object TrackedNamesFlusher {
        fun flush(context: Context, preserve: Boolean) {
            sendTrackedNames(context, preserve)
        }

        fun addName(name: String?) {
            val list = trackedNames
            list.add(name)
        }


        // Joins the recorded screen names into one event, then clears them unless preserve is set
        private fun sendTrackedNames(
            context: Context,
            preserve: Boolean
        ) {
            // Returning early keeps an empty event from being sent.
            if (trackedNames.isEmpty()) {
                return
            }
            val sb = StringBuilder()
            var i = 0
            val size = trackedNames.size
            while (i < size) {
                sb.append(trackedNames[i])
                // The separator goes only between names, so a, b and c become a, sep, b, sep, c
                // with no trailing separator; a null entry appends the text null.
                if (i < trackedNames.size - 1) {
                    sb.append(StringDecoder.decode("", ""))
                }
                i++
            }
            CoreTracker.trackEvent(
                context,
                StringDecoder.decode("", ""),
                sb.toString()
            )
            // With preserve true, the same names would be sent again on the next flush.
            if (!preserve) {
                trackedNames.clear()
            }
        }
    }
}
