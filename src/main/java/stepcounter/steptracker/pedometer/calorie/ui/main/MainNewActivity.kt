package stepcounter.steptracker.pedometer.calorie.ui.main

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.home.MainScreen
import app.home.SettingEntries
import app.home.TrackerEntries
import app.main.BroadcastRegistrar
import app.main.MainViewModel
import app.main.ShowDialogSuspend
import app.main.ShowIapDiscountSuspend
import app.main.ViewEvent
import app.settings.StateDialogFragment
import app.ui.base.BaseActivity
import app.upgrade.AppUpgradeHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.backup.BackupManager
import stepcounter.steptracker.pedometer.calorie.backup.DriveSyncDataService
import stepcounter.steptracker.pedometer.calorie.backup.GoogleDriveSync
import stepcounter.steptracker.pedometer.calorie.bp.ui.BpAddRecordActivity
import stepcounter.steptracker.pedometer.calorie.bp.ui.BpRecordHistoryActivity
import stepcounter.steptracker.pedometer.calorie.hr.ui.HeartRateHistoryActivity
import stepcounter.steptracker.pedometer.calorie.hr.ui.HeartRateMeasureActivity
import stepcounter.steptracker.pedometer.calorie.ui.achievement.AchievementLevelActivity
import stepcounter.steptracker.pedometer.calorie.ui.ai.TorviMexChatActivity
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapActivity
import stepcounter.steptracker.pedometer.calorie.ui.logevent.TrackerLogEventActivity
import stepcounter.steptracker.pedometer.calorie.ui.main.dialogs.EditStepDialogActivity
import stepcounter.steptracker.pedometer.calorie.ui.settings.CustomizationNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.settings.FeedbackStarActivity
import stepcounter.steptracker.pedometer.calorie.ui.settings.InstructionsActivity
import stepcounter.steptracker.pedometer.calorie.ui.settings.ManageAccountActivity
import stepcounter.steptracker.pedometer.calorie.ui.settings.ReminderNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.settings.SplashScreenChangedActivity
import stepcounter.steptracker.pedometer.calorie.ui.settings.StepLengthNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.settings.ThemeChangedActivity
import stepcounter.steptracker.pedometer.calorie.ui.sleep.TrackerSleepActivity
import wa.InAppUpdateManager

/**
 * The main screen: the home, tracker and settings tabs of [MainScreen] over [MainViewModel]. The
 * screen's events go to the view model, except those that open another screen, which are started
 * here; the view model's effects are handled by [ObserveEventsCoroutine].
 */
class MainNewActivity : BaseActivity() {

    private val viewModelLazy = ViewModelLazy(
        MainViewModel::class,
        ViewModelStoreProvider(this),
        ViewModelFactoryProvider(this)
    )

    private var stepTracker: BroadcastRegistrar? = null

    fun getViewModel(): MainViewModel = viewModelLazy.value

    /** The link to the step counting (null once the screen is gone). */
    fun getStepTracker(): BroadcastRegistrar? = stepTracker

    /** True while the screen follows the counting service (the app-open ad stays away meanwhile). */
    val isStepTrackerRunning: Boolean get() = stepTracker?.isRunning == true

    val stepGoal: Int get() = getViewModel().uiState.value.homeState.stepGoal
    val isDayGoalReached: Boolean get() = getViewModel().uiState.value.homeState.let { it.todayStep >= it.stepGoal }

    /** A toast sits higher while the banner is shown. */
    override val isBannerEnabled: Boolean get() = adVisibleState.value

    override val screenName: String
        get() = getViewModel().uiState.value.let { buildTitle(it.currentPosition, it.homeState.currentDateTab) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stepTracker = BroadcastRegistrar(this).also { it.register() }
        InAppUpdateManager.addInstallStateListener(AppUpgradeHelper.updateCallbacks)
        setContent {
            val state by getViewModel().uiState.collectAsState()
            val bannerVisible by adVisibleState.collectAsState()
            MainScreen(state, ::onViewEvent, bannerVisible) { modifier ->
                ComposeContentLambda(this).RenderContent(modifier)
            }
        }
        lifecycleScope.launch { ObserveEventsCoroutine(this@MainNewActivity).invokeSuspend() }
        // Started again after a change of language: the tip tells what changed
        if (savedInstanceState == null && intent.getBooleanExtra(StringDecoder.decode("", ""), false)) {
            lifecycleScope.launch { LifecycleLaunchCoroutine(this@MainNewActivity).invokeSuspend() }
        }
        // A signed-in user's step history is synced with the backup in the account as the app opens
        if (savedInstanceState == null && BackupManager.getAuth()?.currentUser != null) startSync(DriveSyncDataService.SOURCE_AUTO)
    }

    /** Runs the backup sync; without a signed-in user the service asks [GoogleDriveSync], if made, to sign in first. */
    private fun startSync(source: String) {
        startService(Intent(this, DriveSyncDataService::class.java).putExtra(DriveSyncDataService.EXTRA_SOURCE, source))
    }

    override fun onResume() {
        super.onResume()
        ResumeCallback(this).invoke()
        // The store's update, available, downloading or downloaded: the settings tab's upgrade entry and its dot
        AppUpgradeHelper.checkForUpdate(this) { info -> info?.let { getViewModel().sendEvent(ViewEvent.AppUpgradeInit(it)) } }
        // Once the day's data is loaded: the celebrations and goal pages of what the user reached
        lifecycleScope.launch { getViewModel().uiState.first { it.homeState.todayStep >= 0 }; stepTracker?.showReached() }
    }

    override fun onDestroy() {
        stepTracker?.unregister()
        stepTracker = null
        InAppUpdateManager.removeInstallStateListener(AppUpgradeHelper.updateCallbacks)
        super.onDestroy()
    }

    /** The name of the page in view: the tab, and on the home tab the day, week or month page. */
    fun buildTitle(position: Int, dateTab: Int): String = when (position) {
        0 -> "main_home_" + when (dateTab) {
            1 -> "week"
            2 -> "month"
            else -> "day"
        }
        1 -> "main_tracker"
        else -> "main_settings"
    }

    /** Tells the counting service the main screen is in view. */
    fun sendFeedback(action: String) {
        sendBroadcast(Intent(action).setPackage(packageName))
    }

    /** Waits until this screen is in the foreground before anything is shown over it. */
    suspend fun awaitSignIn() {
        while (isFinishing.not() && !isActiveForAds) {
            kotlinx.coroutines.delay(100L)
        }
    }

    private fun onViewEvent(event: ViewEvent) {
        when (event) {
            is ViewEvent.SettingItemClick -> openSetting(event.item)
            is ViewEvent.TrackerItemClick -> openTracker(event.item)
            is ViewEvent.FeedbackClick -> start(FeedbackStarActivity::class.java)
            is ViewEvent.ClickSmartStepGoalPanel -> lifecycleScope.launch { RequestPermissionCoroutine(this@MainNewActivity).invokeSuspend() }
            is ViewEvent.OpenTorviMexChat -> TorviMexChatActivity.start(this, event.question, -1L)
            is ViewEvent.HomeGoToAchievementLevelPage -> start(AchievementLevelActivity::class.java)
            is ViewEvent.GoalPanelClicked -> stepTracker?.let { lifecycleScope.launch { ShowDialogSuspend(it, getViewModel().uiState.value.homeState.reachGoalContinuousDays)() } }
            is ViewEvent.IapDiscountClick -> stepTracker?.let { lifecycleScope.launch { ShowIapDiscountSuspend(it)() } }
            is ViewEvent.ClickSmallCircleValue -> getViewModel().sendEvent(ViewEvent.PageChanged(event.toPageType))
            is ViewEvent.EditStepClick -> start(EditStepDialogActivity::class.java)
            else -> getViewModel().sendEvent(event)
        }
    }

    private fun openSetting(item: Int) {
        when (item) {
            SettingEntries.PROFILE -> start(CustomizationNewActivity::class.java)
            SettingEntries.STEP_LENGTH -> start(StepLengthNewActivity::class.java)
            SettingEntries.GOALS -> StateDialogFragment().show(supportFragmentManager)
            SettingEntries.REMINDER -> start(ReminderNewActivity::class.java)
            SettingEntries.THEME -> start(ThemeChangedActivity::class.java)
            SettingEntries.SPLASH_STYLE -> start(SplashScreenChangedActivity::class.java)
            SettingEntries.ACCOUNT -> if (BackupManager.getAuth()?.currentUser != null) start(ManageAccountActivity::class.java) else {
                GoogleDriveSync.getInstance(this)
                startSync(DriveSyncDataService.SOURCE_MANUAL)
            }
            SettingEntries.REMOVE_ADS -> start(IapActivity::class.java)
            SettingEntries.ACHIEVEMENTS -> start(AchievementLevelActivity::class.java)
            SettingEntries.INSTRUCTIONS -> start(InstructionsActivity::class.java)
            SettingEntries.FEEDBACK -> start(FeedbackStarActivity::class.java)
            SettingEntries.UPGRADE -> getViewModel().sendEvent(ViewEvent.UpgradeInstallTipsChanged(true))
        }
    }

    private fun openTracker(item: Int) {
        when (item) {
            TrackerEntries.HEART_RATE_MEASURE -> HeartRateMeasureActivity.start(this, 0)
            TrackerEntries.HEART_RATE_HISTORY -> HeartRateHistoryActivity.start(this, false)
            TrackerEntries.BLOOD_PRESSURE_ADD -> BpAddRecordActivity.start(this, getViewModel().uiState.value.trackerState.selectedTimeOfDay)
            TrackerEntries.BLOOD_PRESSURE_HISTORY -> BpRecordHistoryActivity.launch(this, false)
            TrackerEntries.SLEEP -> start(TrackerSleepActivity::class.java)
            TrackerEntries.LOG_EVENT -> start(TrackerLogEventActivity::class.java)
        }
    }

    private fun start(screen: Class<*>) {
        startActivity(Intent(this, screen))
    }
}
