/*
 * Shows an achievement-reached screen in Compose, rendering the state of
 * AchievementReachGoalViewModel and routing its user actions. Continue, Close, Check and Share are
 * handled here by tracking, navigating and then finishing, while any other action goes back to the
 * view model, whose Dismiss side effect also finishes the activity. A local broadcast receiver is
 * registered in onCreate and released in onDestroy. When the screen is closing, onStop sends a
 * local broadcast. The receiver cancels notifications only for the achievement type and level
 * currently displayed.
 */
package stepcounter.steptracker.pedometer.calorie.ui.achievement

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import achievement.AchievementReachGoalPowerScreen
import achievement2.AchPowerParamsItem
import achievement2.AchievementReachGoalViewModel
import achievement2.NotificationHelper
import achievement2.ReachGoalAction
import achievement2.ReachGoalEffect
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.GoalContent
import app.attrs.StringDecoder
import app.events.ProductEventTracker
import app.ui.base.BaseActivity
import events.collectEvents
import app.util2.IntentBuilder
import stepcounter.steptracker.pedometer.calorie.ui.combo.dialog.ComboPowerDialogActivity

class AchievementReachGoalPowerActivity : BaseActivity() {
    companion object {

        @JvmField
        val TAG = StringDecoder.decode("", "")


        /**
         * The item travels as an Intent extra, so AchPowerParamsItem must be one of the types
         * putExtra accepts.
         */
        fun start(
            context: Context,
            item: AchPowerParamsItem,
        ) {
            context.startActivity(
                IntentBuilder.createIntent(context,  AchievementReachGoalPowerActivity::class.java).putExtra(StringDecoder.decode("", ""), item),
            )
        }
    }

    /**
     * The delegate creates the view model lazily on first access and keeps it across configuration
     * changes of this activity.
     */
    private val viewModel by viewModels<AchievementReachGoalViewModel>()

    override fun supportsInterstitial(): Boolean = false

    /**
     * Setting the exit transition after super.finish makes every closing path use the same exit
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, GoalContent.exitAnim)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter transition is applied before super.onCreate so it covers the first frame.
        overridePendingTransition(GoalContent.enterAnim, 0)
        super.onCreate(savedInstanceState)
        ProductEventTracker.trackProductEvent(getHostActivity(), StringDecoder.decode("", ""))

        // The receiver is kept in a field so onDestroy can unregister the same instance, and
        // LocalBroadcastManager limits it to broadcasts sent within this process.
        goalReceiver = GoalReachedReceiver().also {
            val filter = android.content.IntentFilter().apply {
                addAction(StringDecoder.decode("", ""))
            }
            LocalBroadcastManager.getInstance(this).registerReceiver(it, filter)
        }

        setContent {
            // collectAsState recomposes the screen whenever the view model emits a new state.
            val state = viewModel.state.collectAsState().value

            AchievementReachGoalPowerScreen(
                state = state,
                onEvent = { action ->
                    when (action) {
                        is ReachGoalAction.Continue -> {
                            ProductEventTracker.trackProductEvent(
                                getHostActivity(),
                                StringDecoder.decode("", "")
                            )
                            startActivity(IntentBuilder.createIntent(
                                this@AchievementReachGoalPowerActivity,
                                ComboPowerDialogActivity::class.java
                            ))
                            // Finishing after starting the next activity keeps this screen from
                            // staying in the back stack.
                            finish()
                        }
                        is ReachGoalAction.Close -> {
                            finish()
                        }
                        is ReachGoalAction.Check -> {
                            AchievementLevelActivity.launch(
                               this@AchievementReachGoalPowerActivity,
                                action.item.type, action.item.level,
                                StringDecoder.decode("", "")
                            )
                            finish()
                        }
                        is ReachGoalAction.Share -> {
                            AchievementShareActivity.Companion.launch(
                                getHostActivity(),
                                action.type,
                                action.level,
                                StringDecoder.decode("", "")
                            )
                            finish()
                        }
                        else -> { viewModel.onEvent(action) }
                    }
                },
                bannerAdGroup = {
                    ShowBanner(
                        modifier = Modifier,
                    )
                },
            )

            // With a Unit key the collector starts once when the content enters composition and is
            // cancelled when it leaves.
            LaunchedEffect(Unit) {
                viewModel.sideEffects.collectEvents { effect ->
                    when (effect) {
                        is ReachGoalEffect.Dismiss -> finish()
                        else -> {}
                    }
                }
            }
        }
    }


    /**
     * Nullable so it can be cleared after unregistering.
     */
    private var goalReceiver: BroadcastReceiver? = null

    override fun onDestroy() {
        goalReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
        // Clearing the field drops the reference to the inner receiver, which holds the activity.
        goalReceiver = null
        super.onDestroy()
    }


    override fun onStop() {
        super.onStop()
        // isFinishing separates a real close from the app merely going to the background, so the
        // broadcast is sent only once the screen is actually leaving.
        if (isFinishing) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(StringDecoder.decode("", "")))
        }
    }

    /**
     * Back presses are ignored, since super is not called, so the user can only leave through the
     * screen's actions.
     */
    override fun onBackPressed() {
    }

    // Cancels the notification of the achievement currently shown on this screen.
    inner class GoalReachedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == StringDecoder.decode("", "")) {
                // A missing extra gives -1, which matches only if the shown data also has type or
                // level -1.
                val type = intent.getIntExtra(StringDecoder.decode("", ""), -1)
                val level = intent.getIntExtra(StringDecoder.decode("", ""), -1)
                // The current state is read synchronously, and when no data is loaded yet nothing
                // is cancelled.
                val currentData = viewModel.state.value.data
                if (currentData != null && currentData.type == type && currentData.level == level) {
                    NotificationHelper.cancelNotifications(this@AchievementReachGoalPowerActivity, type, level)
                }
            }
        }
    }
}
