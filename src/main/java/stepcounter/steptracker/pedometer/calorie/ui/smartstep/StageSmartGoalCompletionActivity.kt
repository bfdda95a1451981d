/*
 * Screen that shows step-goal content from StepGoalViewModel and plays custom enter and exit
 * animations. On creation it logs a view event and then collects the view model's UI state for
 * rendering. It also collects the view model's one-off effects, and a Skip effect closes the
 * screen. UI events from LoadingContent go back to the view model through onEvent.
 */
package stepcounter.steptracker.pedometer.calorie.ui.smartstep

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import app.attrs.GoalContent
import app.attrs.StringDecoder
import app.ui.base.BaseActivity
import app.compose.setScreenContent
import app.events.ViewLogger
import app.flow.collectEach
import app.goal.state.SkipEffect
import app.goal.state.StepGoalViewModel
import app.ui2.LoadingContent

class StageSmartGoalCompletionActivity : BaseActivity() {
    private val viewModel: StepGoalViewModel by viewModels()

    override fun supportsInterstitial(): Boolean = false

    /**
     * Every close goes through here, including the Skip effect, so the exit animation is set right
     * after super.finish().
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, GoalContent.exitAnim)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets the enter transition before super.onCreate for the activity being opened.
        overridePendingTransition(GoalContent.enterAnim, 0)
        super.onCreate(savedInstanceState)
        ViewLogger.logEvent(
            this, StringDecoder.decode("", "")
        )
        setScreenContent {
            val state = viewModel.uiState().collectAsState().value
            // The Unit key starts this collector once, while the content is in composition, and it
            // is cancelled when the content leaves.
            LaunchedEffect(Unit) {
                collectEach(viewModel.effects()) { effect ->
                    when (effect) {
                        is SkipEffect.Skip -> finish()
                    }
                }
            }
            // Redraws with each new UI state and passes every user event straight to the view
            // model.
            LoadingContent(state) { event -> viewModel.onEvent(event) }
        }
    }
}
