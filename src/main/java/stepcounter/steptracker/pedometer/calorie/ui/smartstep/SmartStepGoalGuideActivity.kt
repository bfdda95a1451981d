package stepcounter.steptracker.pedometer.calorie.ui.smartstep

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseActivity
import app.flow.collectEach
import app.goal.state.SmartStepGoalManager
import app.goal.state.SmartStepGoalViewModel
import app.goal.state.UiEffect
import app.iap.PurchaseManager
import app.util2.IntentBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui2.PagerScreen
import app.settings2.PullSettings
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapFunctionActivity
import app.attrs.StringDecoder

class SmartStepGoalGuideActivity : BaseActivity() {

    private val viewModel by viewModels<SmartStepGoalViewModel>()

    override fun onPageShown() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val uiState = viewModel.uiState.collectAsState().value

            LaunchedEffect(Unit) {
                viewModel.uiEffect.collectEach { effect ->
                    when (effect) {
                        is UiEffect.Dismiss -> finish()

                        is UiEffect.Refresh -> {
                            lifecycleScope.launch {
                                // Reset the pull flag before leaving the guide
                                withContext(Dispatchers.Main) {
                                    PullSettings.pullSilent.emit(false)
                                }

                                if (PurchaseManager.isBillingAvailable()) {
                                    withContext(Dispatchers.Main) {
                                        SmartStepGoalManager.navigateToGoalSetup(
                                            this@SmartStepGoalGuideActivity,
                                            intent.getStringExtra(StringDecoder.decode("", "")).orEmpty()
                                        )
                                    }
                                } else {
                                    startActivity(
                                        IntentBuilder.createIntent(
                                            this@SmartStepGoalGuideActivity,
                                            IapFunctionActivity::class.java
                                        )
                                    )
                                }
                                finish()
                            }
                        }
                    }
                }
            }

            PagerScreen(state = uiState) { viewModel.handleEvent(it) }
        }
    }
}
