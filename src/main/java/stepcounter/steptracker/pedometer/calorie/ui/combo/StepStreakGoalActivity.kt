/*
 * Hosts a Compose screen for a step-streak goal. UI events go to StepsViewModel, and the screen
 * reacts to its state and navigation effects. Skipping the streak opens one of two countdown
 * dialogs, chosen by the current state. Dismissing the first dialog confirms the streak and then
 * opens the second, whose chosen value updates the step goal. A local broadcast receiver lives
 * from onCreate to onDestroy and can open the goal page.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo

import app.events.PurchaseEventTracker
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.base.BaseActivity
import common.AnimRes
import app.attrs.StringDecoder
import app.dialog2.CountdownDialogFragment
import app.dialog2.CountdownDialogFragment2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.goal.state.SmartStepGoalManager
import stepcounter.steptracker.pedometer.calorie.ui.combo.screen.ScreenContent
import app.state2.ComboEffect
import app.state2.StepStreakEvent
import app.state2.StepsViewModel
import app.state2.StreakChallengeUtils

class StepStreakGoalActivity : BaseActivity(), CountdownDialogFragment2.ValueListener, CountdownDialogFragment.DismissListener {

    /**
     * Because viewModels scopes the view model to this activity, the composable, the dialog
     * callbacks and the navigation handler all read the same state.
     */
    private val viewModel by viewModels<StepsViewModel>()
    /**
     * Kept so onDestroy unregisters the same instance that onCreate registered; it is null before
     * onCreate and after onDestroy.
     */
    private var stepReceiver: StepStreakReceiver? = null
    /**
     * Records a purchase event when leaving; the state label is passed only when no pending result
     * exists.
     */
    private fun openComboScreen() {
        if (viewModel.hasPendingResult()) {
            PurchaseEventTracker.trackPurchaseEvent(currentActivity(), StringDecoder.decode("", ""))
        } else {
            PurchaseEventTracker.trackPurchaseEvent(currentActivity(), StringDecoder.decode("", ""), viewModel.labelForState())
        }
    }

    /**
     * The streak is confirmed before state is read, so the second dialog sees the confirmed data;
     * with null data no dialog follows.
     */
    override fun onCountdownDismissed(fragment: CountdownDialogFragment) {
        viewModel.handleEvent(StepStreakEvent.ConfirmStreak)
        viewModel.state.value.data?.let {
            val dialogTwo = CountdownDialogFragment2()
            dialogTwo.show(supportFragmentManager, it.stepGoal, it.remoteSmartStepGoalIsOpen)
        }
    }

    override fun supportsInterstitial(): Boolean = false

    /**
     * CountdownDialogFragment2 reports the picked value here, and it becomes an UpdateStepGoal
     * event.
     */
    override fun onValueChosen(value: Int) {
        viewModel.handleEvent(StepStreakEvent.UpdateStepGoal(value))
    }

    /**
     * The exit animation is set after super.finish so it replaces the default transition; both
     * finish paths in handleNavigation get it.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, AnimRes.app_out_down)
    }

    /**
     * super.onBackPressed runs only after withContext returns, so tracking and streak-state
     * emission finish first; DismissStreak events also come through here.
     */
    override fun onBackPressed() {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                openComboScreen()
                StreakChallengeUtils.emitStreakStates()
            }
            super.onBackPressed()
        }
    }

    /**
     * Only NoEffect is handled; with null data nothing happens and the activity stays open.
     */
    private fun handleNavigation(effect: ComboEffect) {
        when (effect) {
            is ComboEffect.NoEffect -> {
                val data = viewModel.state.value.data
                if (data != null) {
                    // Opened from the streak-reach-goal page, the caller gets RESULT_OK; otherwise
                    // the detail screen opens with an argument chosen by hasPendingResult.
                    if (data.fromStreakReachGoalPage) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        ComboDetailActivity.start(
                            currentActivity(),
                            if (viewModel.hasPendingResult()) StringDecoder.decode("", "") else StringDecoder.decode("", "")
                        )
                        finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the screen slides in from below.
        overridePendingTransition(AnimRes.app_in_up, 0)
        super.onCreate(savedInstanceState)
        setContent {
            val state by viewModel.state.collectAsState()
            // SkipStreak and DismissStreak are handled here; every other event goes to the view
            // model.
            ScreenContent(state, { event ->
                when (event) {
                    is StepStreakEvent.SkipStreak -> {
                        PurchaseEventTracker.trackPurchaseEvent(
                            currentActivity(),
                            StringDecoder.decode("", ""),
                            viewModel.labelForState()
                        )
                        viewModel.state.value.data?.let { state ->
                            if (state.openSmartStepGoal) {
                                val dialog = CountdownDialogFragment()
                                dialog.showWithTimeout(supportFragmentManager, state.stepGoal)
                            } else {
                                val dialogTwo = CountdownDialogFragment2()
                                dialogTwo.show(
                                    supportFragmentManager,
                                    state.stepGoal,
                                    state.remoteSmartStepGoalIsOpen
                                )
                            }
                        }
                    }

                    is StepStreakEvent.DismissStreak -> onBackPressed()
                    else -> viewModel.handleEvent(event)
                }
            })

            // Keyed on Unit, so collection starts once and is cancelled when the content leaves
            // composition.
            LaunchedEffect(Unit) {
                viewModel.navigation.collect { effect ->
                    handleNavigation(effect)
                }
            }
        }
        // Registering with LocalBroadcastManager limits delivery to broadcasts sent inside this
        // app process.
        stepReceiver = StepStreakReceiver().apply {
            val filter = IntentFilter().apply { addAction(StringDecoder.decode("", "")) }
            LocalBroadcastManager.getInstance(this@StepStreakGoalActivity).registerReceiver(this, filter)
        }
    }

    override fun onDestroy() {
        stepReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        stepReceiver = null
        super.onDestroy()
    }

    companion object {
        @JvmField
        val LOG_TAG: String = StringDecoder.decode("", "")

        @JvmField
        val TITLE_TAG: String = StringDecoder.decode("", "")
    }

    private inner class StepStreakReceiver : BroadcastReceiver() {

        /**
         * Both the action and the string extra must match; a missing extra becomes an empty string
         * before the comparison, and navigation runs in lifecycleScope, so it is cancelled if the
         * activity is destroyed.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == StringDecoder.decode("", "")) {
                val key = intent.getStringExtra(StringDecoder.decode("", "")) ?: ""
                if (key == StringDecoder.decode("", "")) {
                    lifecycleScope.launch { SmartStepGoalManager.navigateToGoalPage(currentActivity(), StringDecoder.decode("", "")) }
                }
            }
        }
    }
}
