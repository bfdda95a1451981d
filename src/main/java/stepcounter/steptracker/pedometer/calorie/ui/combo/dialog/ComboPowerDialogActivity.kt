package stepcounter.steptracker.pedometer.calorie.ui.combo.dialog

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import common.AnimRes
import app.attrs.StringDecoder
import app.ui.base.BaseActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import androidx.activity.compose.setContent
import app.dialog2.ComboDialogFragment
import app.events.PurchaseEventTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.LoggerHolder
import settings.AppConfig
import app.state2.StatsViewModel2
import app.state2.StreakAction
import stepcounter.steptracker.pedometer.calorie.ui.combo.ComboShareActivity
import stepcounter.steptracker.pedometer.calorie.ui.combo.StepStreakGoalActivity
import stepcounter.steptracker.pedometer.calorie.ui.combo.screen.ComboScreen
import app.steps.DateUtils
import app.util2.IntentBuilder

class ComboPowerDialogActivity : BaseActivity() {

    companion object {
        @JvmField
        val EXTRA_SOURCE = StringDecoder.decode("", "")
        @JvmField
        val EXTRA_RESULT = StringDecoder.decode("", "")
    }

    private val viewModel: StatsViewModel2 by viewModels()
    private val screenTag: String get() = StringDecoder.decode("", "")

    override fun supportsInterstitial(): Boolean = false

    override fun finish() {
        super.finish()
        overridePendingTransition(0, AnimRes.scale_down_exit)
    }

    override fun onBackPressed() {
        PurchaseEventTracker.trackPurchaseEvent(currentActivity(), StringDecoder.decode("", ""), viewModel.getStatusText())
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(AnimRes.scale_up_enter, 0)
        super.onCreate(savedInstanceState)
        LoggerHolder.init(this)
        setContent {
            val state = viewModel.uiState.collectAsState().value
            val onEvent: (StreakAction) -> Unit = { action: StreakAction ->
                when (action) {
                    is StreakAction.Continue -> {
                        PurchaseEventTracker.trackPurchaseEvent(currentActivity(), StringDecoder.decode("", ""), viewModel.getStatusText())
                        finish()
                    }
                    is StreakAction.Cancel -> {
                        PurchaseEventTracker.trackPurchaseEvent(currentActivity(), StringDecoder.decode("", ""), viewModel.getStatusText())
                        val data = viewModel.uiState.value.data
                        val solvedData = data?.streakChallengeState
                        if (solvedData?.isChallengeSuccess == true) {
                            val extraFixedStreakDays = StringDecoder.decode("", "")
                            val streakOption = viewModel.uiState.value.data?.streakChallengeState?.streakOption
                            startActivity(IntentBuilder.createIntent(this, StepStreakGoalActivity::class.java))
                        } else {
                            startActivity(IntentBuilder.createIntent(this, StepStreakGoalActivity::class.java))
                        }
                        finish()
                    }
                    is StreakAction.Retry -> {
                        PurchaseEventTracker.trackPurchaseEvent(currentActivity(), StringDecoder.decode("", ""), viewModel.uiState.value.data?.preNeedFixedStreakDays.toString())
                        ComboDialogFragment().show(supportFragmentManager, viewModel.uiState.value.data?.preNeedFixedStreakDays ?: 0, StringDecoder.decode("", ""))
                    }
                    is StreakAction.Reset -> {
                        PurchaseEventTracker.trackPurchaseEvent(currentActivity(), StringDecoder.decode("", ""), viewModel.getStatusText())
                        ComboShareActivity.launch(
                            this,
                            viewModel.uiState.value.data?.days ?: 0,
                            viewModel.uiState.value.data?.comboRangeStr ?: "",
                            screenTag
                        )
                    }
                    is StreakAction.Dismiss -> {
                        PurchaseEventTracker.trackPurchaseEvent(currentActivity(), StringDecoder.decode("", ""), viewModel.getStatusText())
                        finish()
                    }
                    is StreakAction.Skip -> {
                        if (viewModel.uiState.value.data?.isCanFixStreakState == true) {
                            ComboDialogFragment().show(supportFragmentManager, viewModel.uiState.value.data?.preNeedFixedStreakDays ?: 0, StringDecoder.decode("", ""))
                        }
                    }
                    else -> viewModel.onEvent(action)
                }
            }
            ComboScreen(state, onEvent)
        }
        // Store today's date when it differs from the stored one
        lifecycleScope.launch(Dispatchers.IO) {
            val shownDate = AppConfig.comboDaysShowDateFlow().first()
            val today = DateUtils.todayKey()
            if (shownDate != today) {
                AppConfig.comboDaysShowDateFlow().emit(today)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (isFinishing) {
            LocalBroadcast.getInstance(this).sendBroadcast(Intent(StringDecoder.decode("", "")))
        }
    }
}
