package stepcounter.steptracker.pedometer.calorie.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import app.steps.ActivityStack as AppActivityManager
import app.steps.AppSettings
import app.steps.ReminderRefresher

import achievement2.NotificationHelper

import app.attrs.StringDecoder

import app.activity.ActivityStack

import app.share.ActivityTracker

import app.events.ClickLogger
import app.events.CoreTracker
import app.events.LaunchLogger
import app.events.ProductEventTracker
import app.events.SessionTracker

import app.settings2.UpgradePrefs

import app.upgrade.AppUpgradeHelper

import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast

import app.steps.ErrorReporter

import app.exclusion.ActivityExclusion

import app.language.ActivityTabStore

import stepcounter.steptracker.pedometer.calorie.ads.AppOpenAdManager
import stepcounter.steptracker.pedometer.calorie.ads.OpenAdLoadingActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSIBpReminderActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSIHrPullbackActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSIHrReminderActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSITodayProgressActivity
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity

/**
 * Trampoline screen that never shows UI: onCreate reads the launch extras, records analytics
 * through handleIntentAction, picks where to go (splash, main screen, or a local broadcast to a
 * running main screen) and always finishes itself at the end.
 */
class EmptyActivity : AppCompatActivity() {

    companion object {
        @JvmField
        val extraKey = StringDecoder.resolve("", "")

        /**
         * Stays 0 until the first ad launch; only handleAdIntent writes it, using elapsedRealtime,
         * which keeps counting through device sleep and is unaffected by wall-clock changes.
         */
        var lastLaunchTime = 0L
            private set

        /**
         * Returns true only when the extra under the resolved key holds one of the twelve resolved
         * values below; a null intent or a missing extra gives false.
         */
        fun isAdLaunchIntent(intent: Intent?): Boolean {
            if (intent == null) return false

            val action = intent.getStringExtra(StringDecoder.resolve("", "")) ?: return false
            return when (action) {
                StringDecoder.resolve("", ""),
                StringDecoder.resolve("", ""),
                StringDecoder.resolve("", ""),
                StringDecoder.resolve("", ""),
                StringDecoder.resolve("", ""),
                StringDecoder.resolve("", ""),
                StringDecoder.resolve("", ""),
                StringDecoder.resolve("", ""),
                StringDecoder.resolve("", ""),
                StringDecoder.resolve("", ""),
                StringDecoder.resolve("", ""),
                StringDecoder.resolve("", "") -> true
                else -> false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The four full-screen reminder types are dropped before the root check, so a reminder
        // left under this screen does not stop it counting as first; for example, a list of
        // [FSIHrReminderActivity, this] filters to [this], giving taskRoot true.
        val activities = ActivityStack.getActivities().filter { activity ->
            activity !is FSIHrReminderActivity
                    && activity !is FSIBpReminderActivity
                    && activity !is FSIHrPullbackActivity
                    && activity !is FSITodayProgressActivity
        }
        // An empty filtered list gives false, which sends this launch down the not-root paths
        // below.
        val taskRoot = activities.isNotEmpty() && this == activities[0]

        // Logging is gated so release runs skip building this string; it reports both the
        // unfiltered and the filtered list sizes.
        if (AppSettings.isLoggingEnabled) {
            Log.d(StringDecoder.resolve("", ""), "EmptyActivity onCreate isTaskRoot $taskRoot "
                    + "${ActivityTracker.startedCount}, activities.size: ${ActivityStack.getActivities().size}, newActivities.size: ${activities.size}")
        }

        // CoreTracker.iconName is only overwritten when the extra is present; an absent extra
        // keeps whatever value it already had.
        val iconName = intent.getStringExtra(extraKey)
        iconName?.let { name ->
            CoreTracker.iconName = name
        }
        val channelId = intent.getStringExtra(StringDecoder.resolve("", ""))
        // Runs for every channel and before any routing, so analytics and the ad-skip flag are set
        // before another activity is started.
        handleIntentAction(intent)

        // Tracking starts only when other app screens are already present, i.e. this launch was
        // not the first screen.
        if (!taskRoot) {
            CoreTracker.startTracking(this)
        }

        // Kotlin checks these branches top to bottom and takes the first match, so the explicit
        // channels win before the else fallback.
        when (channelId) {
            StringDecoder.resolve("", "") -> {
                // Already handled by handleIntentAction
            }
            StringDecoder.resolve("", "") -> {
                // Setup is marked done before MainNewActivity starts, so the splash flow is
                // bypassed for this channel.
                SplashInActivity.setSetupDone(true)
                // This local intent shadows Activity.intent, which is why the launching intent is
                // read back through getIntent().
                val intent = Intent(this, MainNewActivity::class.java)
                getIntent().extras?.let {
                    intent.putExtras(it)
                    // This extra is added only inside the let, so a launch with no extras reaches
                    // MainNewActivity with no extras at all.
                    intent.putExtra(StringDecoder.resolve("", ""), StringDecoder.resolve("", ""))
                }
                startActivity(intent)
            }
            StringDecoder.resolve("", "") -> {
                // Every tracked screen other than MainNewActivity is finished, this one included;
                // any Throwable is reported and swallowed so the main screen still starts.
                try {
                    for (activity in ActivityStack.getActivities()) {
                        if (activity !is MainNewActivity) {
                            activity.finish()
                        }
                    }
                } catch (e: Throwable) {
                    ErrorReporter.report(e)
                }
                val intent = Intent(this, MainNewActivity::class.java)
                getIntent().extras?.let {
                    intent.putExtras(it)
                }
                startActivity(intent)
            }
            else -> {
                // As the first screen, the launch goes through SplashInActivity with the original
                // extras instead of opening the main screen directly.
                if (taskRoot) {
                    val intent = Intent(this, SplashInActivity::class.java)
                    getIntent().extras?.let {
                        intent.putExtras(it)
                    }
                    startActivity(intent)
                } else {
                    // Forward the action to an already running main screen
                    when (channelId) {
                        // Fifteen channel values are forwarded; any other channel reaching this
                        // spot starts nothing.
                        StringDecoder.resolve("", ""),
                        StringDecoder.resolve("", ""),
                        StringDecoder.resolve("", ""),
                        StringDecoder.resolve("", ""),
                        StringDecoder.resolve("", ""),
                        StringDecoder.resolve("", ""),
                        StringDecoder.resolve("", ""),
                        StringDecoder.resolve("", ""),
                        StringDecoder.resolve("", ""),
                        StringDecoder.resolve("", ""),
                        StringDecoder.resolve("", ""),
                        StringDecoder.resolve("", ""),
                        StringDecoder.resolve("", ""),
                        StringDecoder.resolve("", ""),
                        StringDecoder.resolve("", "") -> {
                            // Without a running MainNewActivity the action is dropped, because the
                            // local broadcast below would have no receiver in that screen.
                            if (hasMainActivity()) {
                                finishOtherActivities()
                                // Local broadcasts stay inside this process; the original extras
                                // travel with the action so the receiver can read them.
                                val intent = Intent(StringDecoder.resolve("", ""))
                                getIntent().extras?.let {
                                    intent.putExtras(it)
                                }
                                LocalBroadcast.getInstance(this).sendBroadcast(intent)
                            }
                        }
                    }
                }
            }
        }

        // Reached on every path, so this activity is always gone after onCreate; the activities it
        // started are unaffected.
        finish()
    }

    /**
     * Checks for an ad launch first, then matches the channel extra to its logging or side effect;
     * a channel matching no branch does nothing here.
     */
    private fun handleIntentAction(intent: Intent) {
        handleAdIntent(intent)

        val channelId = intent.getStringExtra(StringDecoder.resolve("", ""))
        when (channelId) {
            StringDecoder.resolve("", "") -> {
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""))
            }
            StringDecoder.resolve("", "") -> {
                val components = intent.getStringExtra(StringDecoder.resolve("", ""))
                // A missing extra is tracked as an empty string rather than being skipped.
                val target = components ?: ""
                ProductEventTracker.trackProductEvent(this, StringDecoder.resolve("", ""), target)

                // The default is -1, so only an explicit 0 cancels the step notification; a
                // missing extra or any other value cancels the achievement notifications.
                val isPrimary = intent.getIntExtra(StringDecoder.resolve("", ""), -1)
                if (isPrimary == 0) {
                    NotificationHelper.cancelStepNotification(this)
                } else {
                    NotificationHelper.cancelAchievementNotifications(this)
                }
            }
            StringDecoder.resolve("", "") -> {
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""), StringDecoder.resolve("", ""))
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""), StringDecoder.resolve("", ""))
            }
            StringDecoder.resolve("", "") -> {
                // The broadcast is sent before the event is logged, to receivers registered in
                // this process.
                LocalBroadcast.getInstance(this).sendBroadcast(Intent(StringDecoder.resolve("", "")))
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""))
            }
            StringDecoder.resolve("", "") -> {
                val components = intent.getStringExtra(StringDecoder.resolve("", ""))
                val target = components ?: ""
                ProductEventTracker.trackProductEvent(this, StringDecoder.resolve("", ""), target)
            }
            StringDecoder.resolve("", "") -> {
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""), StringDecoder.resolve("", ""))
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""), StringDecoder.resolve("", ""))
            }
            StringDecoder.resolve("", "") -> {
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""))
            }
            StringDecoder.resolve("", "") -> {
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""))
            }
            StringDecoder.resolve("", "") -> {
                // The default is true, so an intent without this extra logs the first event.
                if (intent.getBooleanExtra(StringDecoder.resolve("", ""), true)) {
                    LaunchLogger.logEvent(this, StringDecoder.resolve("", ""))
                } else {
                    LaunchLogger.logEvent(this, StringDecoder.resolve("", ""))
                }
            }
            StringDecoder.resolve("", "") -> {
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""))
            }
            StringDecoder.resolve("", "") -> {
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""))
            }
            // The session event is logged, upgradeUserGroup is copied into upgradeUserNum, and the
            // update listener is then registered.
            StringDecoder.resolve("", "") -> {
                SessionTracker.logEvent(this, StringDecoder.resolve("", ""))
                UpgradePrefs.upgradeUserNum = UpgradePrefs.upgradeUserGroup
                AppUpgradeHelper.registerUpdateListener()
            }
            StringDecoder.resolve("", "") -> {
                val action = intent.getStringExtra(StringDecoder.resolve("", ""))
                // A missing extra is logged as an empty string.
                ClickLogger.logEvent(this, StringDecoder.resolve("", ""), action ?: "")
            }
            StringDecoder.resolve("", "") -> {
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""))
            }
            StringDecoder.resolve("", "") -> {
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""), StringDecoder.resolve("", ""))
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""), StringDecoder.resolve("", ""))
            }
            StringDecoder.resolve("", "") -> {
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""))
            }
            // Intentionally empty; handleAdIntent has already run for this intent.
            StringDecoder.resolve("", "") -> {
                // Only counted as an ad launch in handleAdIntent
            }
            StringDecoder.resolve("", "") -> {
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""))
            }
            StringDecoder.resolve("", "") -> {
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""), StringDecoder.resolve("", ""))
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""), StringDecoder.resolve("", ""))
            }
            StringDecoder.resolve("", "") -> {
                // Only counted as an ad launch in handleAdIntent
            }
            // The extra is matched against language codes; a missing extra becomes an empty
            // string, which matches an entry only if one has an empty code.
            StringDecoder.resolve("", "") -> {
                val components = intent.getStringExtra(StringDecoder.resolve("", ""))
                val tabName = components ?: ""

                // A linear scan keeps the first matching index; if the second entry's code equals
                // tabName, tabIndex is 1, and with no match it stays -1 before being passed to
                // refreshReminder.
                var tabIndex = -1
                for (index in ActivityTabStore.languages.indices) {
                    if (tabName == ActivityTabStore.languages[index].code) {
                        tabIndex = index
                        break
                    }
                }
                ReminderRefresher.refreshReminder(this, tabIndex)

                // Other screens are closed before guide mode is set and tracking is turned off, so
                // this channel restarts from the guide flow.
                AppActivityManager.getInstance().finishAllExceptEmpty()
                SplashInActivity.isGuideFlow = true

                AppSettings.setTrackingEnabled(false)

                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""), StringDecoder.resolve("", ""))
            }
            StringDecoder.resolve("", "") -> {
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""))
            }
            StringDecoder.resolve("", "") -> {
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""), StringDecoder.resolve("", ""))
                LaunchLogger.logEvent(this, StringDecoder.resolve("", ""), StringDecoder.resolve("", ""))
            }
        }
    }

    /**
     * Intents that are not ad launches leave both skipNext and lastLaunchTime untouched.
     */
    private fun handleAdIntent(intent: Intent) {
        if (isAdLaunchIntent(intent)) {
            AppOpenAdManager.skipNext = true
            lastLaunchTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * The return inside the inline forEach lambda exits hasMainActivity itself, so the scan stops
     * at the first MainNewActivity found.
     */
    private fun hasMainActivity(): Boolean {
        ActivityStack.getActivities().forEach { activity ->
            if (activity is MainNewActivity) {
                return true
            }
        }

        return false
    }

    private fun finishOtherActivities() {
        try {
            for (activity in ActivityStack.getActivities()) {
                // The main screen, the open-ad loading screen, the splash screen and anything
                // ActivityExclusion reports are kept; every other tracked screen is finished.
                if (activity !is MainNewActivity && activity !is OpenAdLoadingActivity
                        && activity !is SplashInActivity && !ActivityExclusion.isExcluded(activity)) {
                    activity.finish()
                }
            }
        } catch (ignore: Throwable) {
            // Failures are reported rather than rethrown, so the broadcast in onCreate is still
            // sent.
            ErrorReporter.report(ignore)
        }
    }
}
