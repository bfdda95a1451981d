/*
 * Shows permission status content driven by CityViewModel and turns its navigation effects into
 * actions on the activity. The UI state flow is collected as Compose state, and each user event is
 * passed back through onEvent. GoBack only closes the screen. GoNext clears the cached smart-goal
 * flag, sends a local broadcast with a string extra taken from the host activity's intent, and
 * then closes.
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
import app.goal.state.CityViewModel
import app.goal.state.NavigationEffect
import app.goal.state.SmartStepGoalManager
import app.ui2.PermissionStatusContent
import app.attrs.StringDecoder

class Below7SmartStepGoalSetActivity : BaseActivity() {

    private val viewModel: CityViewModel by viewModels()

    override fun supportsInterstitial() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {

            val uiState by viewModel.uiState.collectAsState()

            LaunchedEffect(Unit) {
                // The Unit key makes this collector start once for the life of the composition
                // rather than on each recomposition.
                collectEach(viewModel.effects) {
                    when (it) {
                        is NavigationEffect.GoBack -> {
                            finish()
                        }

                        is NavigationEffect.GoNext -> {
                            // The flag is reset before broadcasting, so receivers see it already
                            // cleared.
                            SmartStepGoalManager.clearCachedFlag()
                            val intent = Intent(StringDecoder.a("", ""))
                            intent.putExtra(
                                StringDecoder.a("", ""), hostActivity().intent.getStringExtra(StringDecoder.a("", "")))

                            // Dispatched in-process through LocalBroadcastManager with the
                            // application context, so the sender is not tied to this activity,
                            // which finishes right after.
                            LocalBroadcast.getInstance(applicationContext).sendBroadcast(intent)

                            finish()
                        }
                    }
                }
            }

            PermissionStatusContent(
                state = uiState,
                onEvent = {
                    viewModel.onEvent(it)
                }
            )
        }
    }
}
