/*
 * Shows a Compose status screen driven by StatsViewModel and reacts to the one-off effects it
 * emits. UI state is collected as Compose state, so the screen redraws on each change, and every
 * user event goes straight back to the view model through onEvent. A Continue effect just closes
 * the activity. A Back effect first clears the cached smart-goal flag, then sends a local
 * broadcast carrying a string extra copied from the host activity's intent, and then closes.
 */
package stepcounter.steptracker.pedometer.calorie.ui.smartstep

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.ui.base.BaseActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import app.flow.collectEach
import app.goal.state.SmartStepGoalManager
import app.goal.state.StatsViewModel
import app.goal.state.StepGoalAction
import app.ui2.StatusScreen
import app.attrs.StringDecoder

class Above7SmartStepGoalSetActivity : BaseActivity() {

    private val viewModel: StatsViewModel by viewModels()

    override fun supportsInterstitial() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val uiState by viewModel.uiState.collectAsState()

            // Handle one-off effects sent by the view model
            LaunchedEffect(Unit) {
                // Keyed on Unit, so this collector starts once when the content enters composition
                // and is not restarted on recomposition.
                collectEach(viewModel.effects) { action ->
                    when (action) {
                        is StepGoalAction.Continue -> {
                            finish()
                        }

                        is StepGoalAction.Back -> {
                            // Cleared before the broadcast is sent, so the flag is already reset
                            // when any receiver runs.
                            SmartStepGoalManager.clearCachedFlag()
                            val intent = Intent(StringDecoder.a("", ""))
                            // If the host intent lacks this extra, getStringExtra returns null and
                            // the broadcast carries a null value under the key.
                            intent.putExtra(
                                StringDecoder.a("", ""), hostActivity().intent.getStringExtra(StringDecoder.a("", "")))
                            LocalBroadcast.getInstance(applicationContext).sendBroadcast(intent)
                            finish()
                        }
                    }
                }
            }

            StatusScreen(
                state = uiState,
                onEvent = {
                    viewModel.onEvent(it)
                }
            )
        }
    }
}
