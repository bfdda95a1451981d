/*
 * Hosts a Compose screen for a finished smart step goal, rendering the view model's state as a
 * dashboard and sending user events back to it. A launched effect consumes the view model's
 * one-off actions: dismiss goes through back handling, while confirm logs an event, navigates to
 * goal setup and then finishes. Custom transitions are applied on opening and on finish.
 */
package stepcounter.steptracker.pedometer.calorie.ui.smartstep

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.attrs.TransitionAnims
import app.flow.collectEach
import app.goal.state.GoalCompletionViewModel
import app.goal.state.UiAction
import app.ui.base.BaseActivity
import app.ui2.renderDashboard
import kotlinx.coroutines.launch

/**
 * Shown when a smart step goal is completed; renders the state of
 * [GoalCompletionViewModel] and reacts to the [UiAction]s it emits.
 */
class FinalSmartGoalCompletionActivity : BaseActivity() {

    /**
     * Scoped to this activity by viewModels(), so state survives configuration changes.
     */
    private val viewModel: GoalCompletionViewModel by viewModels()

    override fun supportsInterstitial(): Boolean = false

    /**
     * The exit animation is set after super.finish() so it replaces the default close transition.
     */
    override fun finish() {
        super.finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(0, TransitionAnims.exitAnim)
    }

    /**
     * Dismiss actions also route here, so they get this log event too.
     */
    override fun onBackPressed() {

        app.events.ViewLogger.logEvent(this, StringDecoder.decode("", ""))
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate() so the enter animation applies to this opening.
        @Suppress("DEPRECATION")
        overridePendingTransition(TransitionAnims.enterAnim, 0)
        super.onCreate(savedInstanceState)
        app.events.ViewLogger.logEvent(this, StringDecoder.decode("", ""))
        setContent {
            val state by viewModel.state.collectAsState()
            // The Unit key starts collection once and keeps it running across recompositions.
            LaunchedEffect(Unit) {
                collectEach(viewModel.uiActions) { event ->
                    when (event) {
                        is UiAction.Dismiss -> onBackPressed()
                        is UiAction.Confirm -> {
                            app.events.ViewLogger.logEvent(
                                hostActivity(),
                                StringDecoder.decode("", "")
                            )
                            // finish() runs only after the navigation call returns inside this
                            // coroutine.
                            lifecycleScope.launch {
                                app.goal.state.SmartStepGoalManager.navigateToGoalSetup(
                                    hostActivity(),
                                    StringDecoder.decode("", "")
                                )
                                finish()
                            }
                        }
                    }
                }
            }
            renderDashboard(state, { event -> viewModel.handleEvent(event) })
        }
    }
}
