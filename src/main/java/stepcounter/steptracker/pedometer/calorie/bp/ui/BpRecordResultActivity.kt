/*
 * Shows a blood pressure record result as a Compose screen driven by LockScreenViewModel's
 * uiState. Each user action is handled here, by navigation, event logging or an ad request, or
 * passed back to the view model. Ad dismissal is coordinated through the shared AdShowGate flags.
 * When the view model emits Dismissed, checkAndNavigate waits on the gate and answers with Save or
 * Expand. After a recreation with an ad pending, close callbacks are attached again so a dismissal
 * still reaches the view model.
 */
package stepcounter.steptracker.pedometer.calorie.bp.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.ads4.AdManager
import app.ads4.AdShowGate
import app.ads4.AppOpenAdConfig
import app.ads4.BannerAdConfig
import app.ui.base.BaseActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import ads.tracking.AdCallback
import app.bloodpressure.dialog.BpRecordDialog
import app.events.UserCounter
import events.collectEvents
import app.util2.IntentBuilder
import kotlinx.coroutines.launch
import app.pages.BpRecord
import app.bp.history.BpRecordAction
import app.bp.history.LockScreenViewModel
import app.bp.history.UiEvent
import app.history.BpRecordResultScreen
import stepcounter.steptracker.pedometer.calorie.ui.ai.TorviMexChatActivity
import app.attrs.StringDecoder

class BpRecordResultActivity : BaseActivity() {
    private val viewModel: LockScreenViewModel by viewModels()
    override fun supportsInterstitial(): Boolean = true

    /**
     * Branches are tried in order and any action not matched falls to viewModel.processEvent, so
     * an action needing activity-level work must get its own branch above the else.
     */
    private fun handleEvent(action: BpRecordAction) {
        val data = viewModel.uiState.value
        when {
            action is BpRecordAction.Retry -> {
                backtracking.Tracker.track(this)
                backlogging.Tracker.track(this)
                // Retry goes through onBackPressed instead of finish so the back path below also
                // runs: the ad request, plus the broadcast when the state came from a measurement.
                onBackPressed()
            }

            action is BpRecordAction.Share -> {
                LocalBroadcast.getInstance(this@BpRecordResultActivity)
                    .sendBroadcast(Intent(StringDecoder.decode("", "")))
                UserCounter.logEvent(trackingContext(), StringDecoder.decode("", ""))
                AdManager.instance.showAdOnEvent(this, StringDecoder.decode("", ""))
                finish()
            }

            action is BpRecordAction.Back -> {
                UserCounter.logEvent(trackingContext(), StringDecoder.decode("", ""))
                // The history screen is opened with true and this screen is finished, so the
                // result does not stay on the back stack.
                BpRecordHistoryActivity.launch(this, true)
                finish()
            }

            action is BpRecordAction.Close -> {
                UserCounter.logEvent(trackingContext(), StringDecoder.decode("", ""))
                startActivity(IntentBuilder.createIntent(this, BpAddRecordActivity::class.java))
                finish()
            }

            action is BpRecordAction.Delete -> {
                val dialog = BpRecordDialog()
                // The dialog gets the record carried by the action and this branch does nothing
                // more.
                dialog.show(supportFragmentManager, action.bpRecord)
            }

            action is BpRecordAction.OpenTorviMexChat -> {
                UserCounter.logEvent(this@BpRecordResultActivity, StringDecoder.decode("", ""))
                TorviMexChatActivity.showChatIntent(this@BpRecordResultActivity, action.question)
            }

            else -> viewModel.processEvent(action)
        }
    }

    // Re-attaches dismiss listeners after the activity is recreated while an ad is pending
    private fun registerAdCallbacks() {
        BannerAdConfig.instance.addCallback(object : AdCallback() {
            override fun onAdClosed() {
                super.onAdClosed()
                // Closing either ad clears the ready flag. Expand is sent only when the gate
                // recorded a dismissal, and that flag is reset first, so another close callback
                // skips it unless the flag is set again.
                AdShowGate.setReady(false)
                if (AdShowGate.isDismissed()) {
                    AdShowGate.setDismissed(false)
                    sendDismiss()
                }
            }
        })
        AppOpenAdConfig.instance.addCallback(object : AdCallback() {
            override fun onAdClosed() {
                super.onAdClosed()
                AdShowGate.setReady(false)
                if (AdShowGate.isDismissed()) {
                    AdShowGate.setDismissed(false)
                    sendDismiss()
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Callbacks are added only for a restored instance whose gate is still ready. A fresh
        // start never registers them here.
        if (savedInstanceState != null && AdShowGate.isReady()) {
            registerAdCallbacks()
        }
        setContent {
            val state by viewModel.uiState.collectAsState()

            BpRecordResultScreen(
                state = state,
                onEvent = { action ->
                    eventtracking.Tracker.track(this)
                    eventlogging.Tracker.track(this)
                    handleEvent(action)
                }
            ) { modifier -> ShowBanner(modifier) }

            // The Unit key starts the collection once when the content enters composition, not
            // again on each state change.
            LaunchedEffect(Unit) {
                viewModel.events.collectEvents { event ->
                    when (event) {
                        is UiEvent.Dismissed -> {
                            // A child coroutine is used so the collector keeps taking events while
                            // the ad wait suspends.
                            launch {
                                checkAndNavigate()
                            }
                        }
                    }
                }
            }
        }

        screentracking.Tracker.track(this)
        screenlogging.Tracker.track(this)
    }

    private fun sendRetry() = viewModel.processEvent(BpRecordAction.Save)
    private fun sendDismiss() = viewModel.processEvent(BpRecordAction.Expand)

    // -1 means nothing to show; otherwise the result is awaited once the activity is resumed
    suspend fun checkAndNavigate(): Boolean {
        val adId = AdShowGate.awaitAd(this)
        // A result of -1 sends Save and returns false. Any other id, say 3, waits for the resumed
        // state and then awaits the ad result: 0 sends Expand, any other value sends Save.
        if (adId == -1) {
            sendRetry()
            return false
        }
        val action = adId

        withResumed {
            // Launching in lifecycleScope ties the wait to the activity lifecycle, not the
            // composition scope, and true is returned before the result arrives.
            lifecycleScope.launch {
                when (AdShowGate.awaitAdWithResult(this@BpRecordResultActivity, action)) {
                    0 -> sendDismiss()
                    else -> sendRetry()
                }
            }
        }
        return true
    }

    companion object {
        @JvmField
        val TAG: String = StringDecoder.decode("", "").ifEmpty { ::TAG.name }

        @JvmField
        val ROUTE: String = StringDecoder.decode("", "").ifEmpty { ::ROUTE.name }

        fun show(activity: Context, data: BpRecord, isGoBack: Boolean) {
            // The record goes under TAG and the flag under ROUTE. putExtra accepts the record only
            // because BpRecord is Parcelable or Serializable.
            activity.startActivity(IntentBuilder.createIntent(activity, BpRecordResultActivity::class.java).putExtra(TAG, data).putExtra(ROUTE, isGoBack))
        }
    }

    override fun onBackPressed() {

        AdManager.instance.showAdOnEvent(this, StringDecoder.decode("", ""))
        val data = viewModel.uiState.value
        // A measurement-origin state also sends a local broadcast, and each path logs its own
        // event.
        if (data.fromMeasure) {
            LocalBroadcast.getInstance(this@BpRecordResultActivity)
                .sendBroadcast(Intent(StringDecoder.decode("", "")))

            UserCounter.logEvent(trackingContext(), StringDecoder.decode("", ""))
        } else {
            UserCounter.logEvent(trackingContext(), StringDecoder.decode("", ""))
        }
        // The superclass call comes last so the ad request and logging happen before the activity
        // goes away.
        super.onBackPressed()
    }
}
