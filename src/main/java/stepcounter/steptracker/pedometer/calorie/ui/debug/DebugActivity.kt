/*
 * Runs a debug screen that draws a Compose UI from the view model's state and sends each command
 * either to a local action or back to the view model. Local actions launch screens, show dialogs
 * and sheets, start service actions, or write test step data. Step data takes one of two routes.
 * When StepUtils.shouldSyncByBroadcast says so, the data is broadcast to another package.
 * Otherwise processSteps reads every goal and its update time, saves the record through
 * StepRecordDao, and then refreshes the repository and its listeners. Both sync helpers run in
 * lifecycleScope, so they are cancelled when the activity is destroyed.
 */
package stepcounter.steptracker.pedometer.calorie.ui.debug

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import achievement.AchievementManager
import app.core3.AppContext
import app.ui.base.BaseActivity
import compose.setThemedContent
import app.pedometer.StepRecordDao
import app.settings.ConfirmSheet
import app.settings.FeedbackDialog
import events.collectEvents
import app.ui.BroadcastDismissDialogFragment
import app.ui.CancellableDialogFragment
import app.slider.ConfirmDialogFragment
import app.ui.ConfirmDialogFragment2
import app.ui.ConfirmDialogFragment3
import app.ui.PermissionDialogFragment
import app.ui.RatingDialogFragment
import app.ui.SheetDialogFragment
import app.milestones.AchievementGoal
import host.ActivityHost
import app.util2.IntentBuilder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import settings.AppConfig
import achievement2.NotificationHelper
import refresh.DataRefreshManager
import app.debug.DebugScreen
import app.share.StepDataRepository
import app.share.StepServiceLauncher
import app.dialog3.ActionSheetFragment
import stepcounter.steptracker.pedometer.calorie.ui.guide.GuideNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.guide.LanguageGuideActivity
import stepcounter.steptracker.pedometer.calorie.ui.main.NewRecordActivity
import stepcounter.steptracker.pedometer.calorie.ui.settings.FeedbackActivity
import app.attrs.StringDecoder
import app.steps.DateUtils
import app.stats.Logger
import app.steps.StepUtils
import app.main.WidgetData

/**
 * Holds no state of its own apart from the view model, and each action reads viewModel.uiState at
 * the moment it runs.
 */
class DebugActivity : BaseActivity(), ActivityHost {

    /**
     * The viewModels delegate scopes the view model to this activity, so its state survives
     * configuration changes.
     */
    private val viewModel by viewModels<DebugViewModel>()

    override fun usesDefaultStatusBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setThemedContent(this) {
            DebugScreenContent()
        }
    }

    @Composable
    private fun DebugScreenContent() {
        // Reading the state through collectAsState makes DebugScreen recompose on each new
        // uiState, and every user command comes back through dispatchCommand.
        DebugScreen(
            viewModel.uiState.collectAsState().value,
            ::dispatchCommand
        )
        // The Unit key starts this collection once when the content enters composition. The
        // handler does nothing with each event it receives.
        LaunchedEffect(Unit) {
            collectEvents(viewModel.events) {}
        }
    }

    /**
     * Commands that need the Activity, its FragmentManager or a Context are handled here, and any
     * other command falls through to viewModel.onEvent. G and F open the same dialog and differ
     * only in the revived flag.
     */
    private fun dispatchCommand(command: DebugEvent) {
        when (command) {
            is DebugEvent.SimpleEventA -> launchHourlySync()
            is DebugEvent.SimpleEventB -> launchDailySync()
            is DebugEvent.SimpleEventJ -> triggerScreenshot()
            is DebugEvent.SimpleEventV -> launchFeedbackScreen()
            is DebugEvent.SimpleEventM -> showActionSheet()
            is DebugEvent.SimpleEventH -> showRatingDialog()
            is DebugEvent.SimpleEventW -> launchRecordScreen()
            is DebugEvent.SimpleEventG -> showConfirmDialog(revived = true)
            is DebugEvent.SimpleEventF -> showConfirmDialog(revived = false)
            is DebugEvent.SimpleEventU -> StepServiceLauncher.startServiceAction(this, StringDecoder.decode("", ""))
            is DebugEvent.SimpleEventQ -> showBroadcastDialog()
            is DebugEvent.SimpleEventR -> StepUtils.launchActivity(this, Intent(this, GuideNewActivity::class.java))
            is DebugEvent.SimpleEventS -> StepUtils.launchActivity(this, Intent(this, LanguageGuideActivity::class.java))
            is DebugEvent.SimpleEventI -> finish()
            is DebugEvent.ShowFeedbackDialog -> showConfirmDialog2(command)
            is DebugEvent.SimpleEventY -> showPermissionAllowDialog()
            is DebugEvent.SimpleEventO -> ConfirmDialogFragment().showDialog(supportFragmentManager)
            is DebugEvent.SimpleEventZ -> showCancellableDialog()
            is DebugEvent.SimpleEventK -> ConfirmSheet().show(supportFragmentManager, object : ConfirmSheet.DismissListener {
                // Runs only after the sheet reports that it was dismissed. The exception is thrown
                // on a new thread with no catch, so it goes to the thread's uncaught-exception
                // handling rather than to this activity.
                override fun onDismissed() {
                    // Crashes on purpose off the main thread
                    Thread { throw RuntimeException(StringDecoder.decode("", "")) }.start()
                }
            })
            is DebugEvent.SimpleEventL -> ConfirmSheet().show(supportFragmentManager, object : ConfirmSheet.DismissListener {
                override fun onDismissed() {
                    // Crashes on purpose off the main thread
                    Thread { throw RuntimeException(StringDecoder.decode("", "")) }.start()
                }
            })
            is DebugEvent.SimpleEventAA -> showRatingBubble()
            is DebugEvent.SimpleEventAB -> StepServiceLauncher.startServiceAction(this, StringDecoder.decode("", ""))
            is DebugEvent.SimpleEventX -> StepServiceLauncher.startServiceAction(this, StringDecoder.decode("", ""))
            is DebugEvent.SimpleEventN -> StepServiceLauncher.startServiceAction(this, StringDecoder.decode("", ""))
            is DebugEvent.SimpleEventT -> SheetDialogFragment().show(supportFragmentManager, true)
            else -> viewModel.onEvent(command)
        }
    }

    private fun showPermissionAllowDialog() {
        PermissionDialogFragment().showPermissionDialog(supportFragmentManager, false)
    }
    private fun showRatingDialog() {
        RatingDialogFragment().show(supportFragmentManager)
    }
    private fun showRatingBubble() {
        FeedbackDialog().showWithListener(supportFragmentManager)
    }
    private fun showBroadcastDialog() {
        BroadcastDismissDialogFragment().show(supportFragmentManager)
    }
    private fun showCancellableDialog() {
        CancellableDialogFragment().show(supportFragmentManager)
    }
    private fun showActionSheet() {
        ActionSheetFragment().showDialog(supportFragmentManager, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
    }
    private fun launchFeedbackScreen() {
        startActivity(
            IntentBuilder.createIntent(
                this,
                FeedbackActivity::class.java
            )
        )
    }
    private fun launchRecordScreen() {
        startActivity(
            IntentBuilder.createIntent(
                this,
                NewRecordActivity::class.java
            )
        )
    }
    private fun launchHourlySync() {
        // The range is inclusive, so the loop covers 24 hours.
        val hours = 0..23
        lifecycleScope.launch {
            // Writes a fixed step count for every hour of today
            for (hour in hours) {
                // The day key is read again on every pass, so if midnight passes during the loop,
                // the later hours are written under the new day.
                val now = DateUtils.todayKey()
                // Every hour gets 49999 steps, so a full day of saved hours totals 24 × 49999 =
                // 1,199,976 steps.
                val data = WidgetData(now, hour, 49999)
                // The choice between broadcast and local saving is made again for each hour.
                if (StepUtils.shouldSyncByBroadcast(application)) {
                    broadcastSteps(data)
                } else {
                    processSteps(data, now)
                }
                // Date, hour and steps are joined with empty separators. For example, hour 5 and
                // 49999 steps appear as "…549999" after the date.
                Logger.e(AppContext.get(), "" + data.date + "" + data.hour + "" + data.steps)
            }
        }
    }
    private fun launchDailySync() {
        // The state is captured before the coroutine starts, so edits made after the tap do not
        // change what gets written.
        val state = viewModel.uiState.value
        lifecycleScope.launch {
            val data = WidgetData(state.editStepDate, state.editStepHour, state.editStep)
            val today = DateUtils.todayKey()
            // The broadcast route applies only to today's date. Past or future dates are always
            // saved locally, even when broadcast sync is on.
            if (state.editStepDate == today && StepUtils.shouldSyncByBroadcast(application)) {
                broadcastSteps(data)
            } else {
                processSteps(data, today)
            }

            // Entries for today go to saveDayRecord. For other dates, the first-goal achievement
            // is checked only if it has not been reached yet.
            if (today == state.editStepDate) {
                NotificationHelper.saveDayRecord(this@DebugActivity, state.editStepDate, state.editStepHour, state.editStep)
            } else if (!AchievementManager.isReached(this@DebugActivity, AchievementGoal.FirstReachStep)) {
                val record = StepRecordDao.findRecord(this@DebugActivity, state.editStepDate)
                // A missing record or one with zero steps skips the goal check.
                if (record != null && record.steps > 0) {
                    val steps = record.steps
                    // The record is compared with the current step goal. For example, 8000 steps
                    // against a 6000 goal triggers notifyCategory.
                    if (steps >= AppConfig.stepGoal().first()) {
                        NotificationHelper.notifyCategory(this@DebugActivity, AchievementGoal.FirstReachStep, true)
                    }
                }
            }
            Logger.e(AppContext.get(), "" + data.date + "" + data.hour + "" + data.steps)
        }
    }
    private fun triggerScreenshot() {
        StepUtils.triggerScreenshot(this)
    }
    private fun showConfirmDialog2(cmd: DebugEvent.ShowFeedbackDialog) {
        ConfirmDialogFragment2().show(supportFragmentManager, cmd.isRateFeedback)
    }
    private fun showConfirmDialog(revived: Boolean) {
        ConfirmDialogFragment3().show(supportFragmentManager, revived)
    }

    // Hands the step data to another package by broadcast instead of storing it here
    private fun broadcastSteps(data: WidgetData) {
        // The action, the extra keys and the target package all come from StringDecoder.
        val intent = Intent(StringDecoder.decode("", ""))
        intent.putExtra(StringDecoder.decode("", ""), data.date)
        // Hour and steps are widened to Long, so a receiver must read them as long extras for the
        // values to arrive.
        intent.putExtra(StringDecoder.decode("", ""), data.hour.toLong())
        intent.putExtra(StringDecoder.decode("", ""), data.steps.toLong())
        // setPackage limits delivery to a single package.
        AppContext.get().sendBroadcast(intent.setPackage(StringDecoder.decode("", "")))
    }

    /**
     * Each first() call suspends until its flow emits once and then takes that value, so the goals
     * are read one after another, in this order.
     */
    private suspend fun processSteps(data: WidgetData, date: Long) {
        val context = AppContext.get()
        val stepGoal = AppConfig.stepGoal().first()
        val stepGoalUpdatedAt = AppConfig.stepGoalUpdatedAt().first()
        val calorieGoal = AppConfig.calorieGoal.first()
        val calorieGoalUpdatedAt = AppConfig.calorieGoalUpdateTimeFlow.first()
        val kmGoal = AppConfig.distanceKmGoal.first()
        val kmGoalUpdatedAt = AppConfig.distanceKmGoalUpdateTimeFlow.first()
        val mileGoal = AppConfig.distanceMileGoal.first()
        val mileGoalUpdatedAt = AppConfig.distanceMileGoalUpdateTimeFlow.first()
        val timeGoal = AppConfig.timeGoal.first()
        val timeGoalUpdatedAt = AppConfig.timeGoalUpdateTimeFlow.first()
        // The goals are passed in an order that differs from the order they were read (timeGoal
        // comes before kmGoal), so any change must follow the parameter order of saveStepRecord.
        val record = StepRecordDao.saveStepRecord(
            context, data.date, data.hour, data.steps,
            stepGoal, stepGoalUpdatedAt, timeGoal, kmGoal, mileGoal, calorieGoal,
            calorieGoalUpdatedAt, kmGoalUpdatedAt, mileGoalUpdatedAt, timeGoalUpdatedAt
        )
        // When no record comes back, only the global refresh runs, and the repository update and
        // local broadcast are skipped.
        if (record == null) {
            DataRefreshManager.getInstance().refresh(this)
            return
        }
        // Both callers pass today's key as date. StepUtils.refreshRecord runs only when the saved
        // record belongs to that same day.
        StepDataRepository.getInstance().refreshRecordForDate(context, date, record)
        if (data.date == date) {
            StepUtils.refreshRecord(context, record, false)
        }
        val intent = Intent(StringDecoder.decode("", ""))
        // A LocalBroadcastManager broadcast stays inside this process and reaches only receivers
        // registered with it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        // This refresh runs at the end of the save path as well as on the early return, so
        // listeners are refreshed either way.
        DataRefreshManager.getInstance().refresh(this)
    }
}
