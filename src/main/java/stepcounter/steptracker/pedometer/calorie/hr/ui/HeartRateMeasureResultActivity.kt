/*
 * Shows the result of a heart rate measurement in a Compose screen and routes the screen's events
 * to navigation, event logging, ads and the view model. In the companion, loadAndOpen opens the
 * first stored record, or builds, analyzes and inserts a placeholder record when there is none.
 * start then packs the record and a measure flag into intent extras keyed by DEFAULT_TAG and
 * DEFAULT_ACTION. In the activity, UI events go through dispatchEvent. Confirmed actions from the
 * view model's action flow run checkAndNavigate, which waits on AdShowGate and sends a Share or
 * Start event back to the view model. The ad-close callbacks registered after a state restore use
 * AdShowGate's ready and dismissed flags on that same path.
 */
package stepcounter.steptracker.pedometer.calorie.hr.ui

import app.ads4.AdManager
import app.ads4.AdShowGate
import app.ads4.AppOpenAdConfig
import app.ads4.BannerAdConfig
import ads.tracking.AdCallback
import app.events.UserCounter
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import backnotify.BackPressNotifier
import backpress.BackPressHook
import app.ui.base.BaseActivity
import detection.HrvAnalyzer
import createhook.CreateHook
import createnotify.CreateNotifier
import app.attrs.StringDecoder
import eventhook.ResultEventHook
import eventnotify.ResultEventNotifier
import app.flow.collectEach
import heartrate.PrimaryAction
import heartrate.RecordEvent
import heartrate.StatusViewModel
import app.util2.IntentBuilder
import app.data.HeartRateInfo
import heartrate.ui.HeartRateDeleteDialog
import resultui.ResultScreen
import app.steps.DateUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stepcounter.steptracker.pedometer.calorie.hr.db.StepDataRepository
import stepcounter.steptracker.pedometer.calorie.ui.ai.TorviMexChatActivity
import java.util.Calendar

class HeartRateMeasureResultActivity : BaseActivity() {

    companion object {
        @JvmField
        val DEFAULT_TAG: String = StringDecoder.decode("", "").ifEmpty { ::DEFAULT_TAG.name }
        @JvmField
        val DEFAULT_ACTION: String = StringDecoder.decode("", "").ifEmpty { ::DEFAULT_ACTION.name }

        fun loadAndOpen(scope: CoroutineScope, context: Context) {
            scope.launch {
                // A fixed day in 2080 (month index 1 is February, because Calendar months count
                // from zero), truncated to the start of the day; it becomes the placeholder
                // record's id and times.
                val placeholderTime = Calendar.getInstance().apply {
                    set(2080, 1, 1, 0, 0, 0)
                    DateUtils.truncateToDay(this)
                }.timeInMillis
                // The read runs on the IO dispatcher, and the result comes back to the launching
                // scope before start is called.
                val remember = withContext(Dispatchers.IO) {
                    StepDataRepository.getFirstRecord()
                }
                if (remember != null) {
                    start(context, remember, true)
                } else {
                    // Placeholder record with fixed inputs: 50 bpm, age 25 and gender 0, with id,
                    // recordTime and updateTime all equal to the placeholder day.
                    val heartRateInfo = HeartRateInfo().apply {
                        id = placeholderTime
                        recordTime = id
                        updateTime = id
                        bpm = 50
                        age = 25
                        gender = 0
                        measureState = StringDecoder.decode("", "")
                    }
                    val secondList = mutableListOf<Long>()
                    val listStart = Calendar.getInstance().apply {
                        set(2080, 1, 1, 0, 0, 0)
                        DateUtils.truncateToDay(this)
                    }.timeInMillis
                    // Ten timestamps one second apart, from listStart through listStart + 9000 ms,
                    // passed to the analyzer below.
                    for (i in 0..9) {
                        secondList.add(i * 1000L + listStart)
                    }
                    // The analysis result is stored twice on the record: once through summaryOf
                    // and once through detailOf.
                    HrvAnalyzer.analyze(heartRateInfo.bpm, heartRateInfo.age, heartRateInfo.gender, secondList).also {
                        heartRateInfo.hrvValue = HrvAnalyzer.summaryOf(it)
                        heartRateInfo.hrvRawData = HrvAnalyzer.detailOf(it)
                    }
                    // Unlike the read above, this insert is not wrapped in withContext, so it runs
                    // in the caller's scope context before the screen opens.
                    StepDataRepository.insertRecord(heartRateInfo)
                    start(context, heartRateInfo, true)
                }
            }
        }

        fun start(activity: Context, data: HeartRateInfo, isMeasure: Boolean) {
            // Both extras must be readable on the other end under the same keys; data must be
            // serializable or parcelable for putExtra to accept it.
            val intent = IntentBuilder.createIntent(activity, HeartRateMeasureResultActivity::class.java)
                .putExtra(DEFAULT_TAG, data).putExtra(DEFAULT_ACTION, isMeasure)
            activity.startActivity(intent)
        }
    }

    private val viewModel by viewModels<StatusViewModel>()

    override fun supportsInterstitial(): Boolean {
        return true
    }

    private fun onRetry() {
        viewModel.handleEvent(RecordEvent.Share)
    }

    private fun onDismiss() {
        viewModel.handleEvent(RecordEvent.Start)
    }

    /**
     * Returns false and sends Share at once when the gate returns -1. Otherwise it returns true
     * right away, while the second gate call finishes later in lifecycleScope: 0 sends Start, and
     * any other value sends Share.
     */
    suspend fun checkAndNavigate(): Boolean {
        val reliableRequest = AdShowGate.awaitAd(this)

        return if (reliableRequest == -1) {
            onRetry()
            false
        } else {
            // Handle the gate result only once the activity is resumed
            withResumed {
                // The block given to withResumed cannot suspend, so the suspending gate call is
                // launched into lifecycleScope instead.
                lifecycleScope.launch {
                    AdShowGate.awaitAdWithResult(this@HeartRateMeasureResultActivity, reliableRequest).also {
                        if (it == 0) {
                            onDismiss()
                        } else {
                            onRetry()
                        }
                    }
                }
            }
            true
        }
    }

    override fun onBackPressed() {
        AdManager.showAdOnEvent(this@HeartRateMeasureResultActivity, StringDecoder.decode("", ""))
        // The broadcast is sent only for screens opened from a measurement; both branches log an
        // event before the default back handling finishes the activity.
        if (viewModel.state.value.fromMeasure) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(StringDecoder.decode("", "")))
            UserCounter.logEvent(currentContext(), StringDecoder.decode("", ""))
        } else {
            UserCounter.logEvent(currentContext(), StringDecoder.decode("", ""))
        }
        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Re-register the ad callbacks after a state restore
        if (savedInstanceState != null) {
            // After a restore, callbacks are registered only when the gate reports it is ready.
            if (AdShowGate.isReady()) {
                registerBackCallbacks()
            }
        }

        setContent {
            val currentState by viewModel.state.collectAsState()
            ResultScreen(
                currentState,
                onEvent = {
                    ResultEventHook.onResultEvent(this@HeartRateMeasureResultActivity)
                    ResultEventNotifier.onResultEvent(this@HeartRateMeasureResultActivity)
                    dispatchEvent(it)
                },
                banner = { m ->
                    ShowBanner(m)
                }
            )

            // With the Unit key, collection starts once when the content enters composition and is
            // not restarted on recomposition.
            LaunchedEffect(Unit) {
                viewModel.actionFlow.collectEach { action ->
                    when (action) {
                        is PrimaryAction.Confirmed -> {
                            // A child coroutine keeps the collector free to take further actions
                            // while the gate is awaited.
                            launch {
                                checkAndNavigate()
                            }
                        }
                    }
                }
            }
        }
        CreateHook.onActivityCreated(this)
        CreateNotifier.onActivityCreated(this)
    }

    private fun registerBackCallbacks() {
        BannerAdConfig.instance.addCallback(object : AdCallback() {
            override fun onAdClosed() {
                super.onAdClosed()
                AdShowGate.setReady(false)
                // The dismissed flag is cleared before onDismiss, so a later close event does not
                // send Start a second time; ready is cleared on every close.
                if (AdShowGate.isDismissed()) {
                    AdShowGate.setDismissed(false)
                    onDismiss()
                }
            }
        })
        AppOpenAdConfig.instance.addCallback(object : AdCallback() {
            override fun onAdClosed() {
                super.onAdClosed()
                AdShowGate.setReady(false)
                if (AdShowGate.isDismissed()) {
                    AdShowGate.setDismissed(false)
                    onDismiss()
                }
            }
        })
    }

    private fun dispatchEvent(event: RecordEvent) {
        val vm = viewModel
        // Snapshot of the state taken when the event arrives; the Reload branch reads fromMeasure
        // from it.
        val currentState = vm.state.value

        when (event) {
            is RecordEvent.Back -> {
                BackPressHook.onBackPress(this)
                BackPressNotifier.onBackPress(this)
                // Runs the back hooks first and then the same path as the system back button,
                // which shows the ad, broadcasts and logs.
                onBackPressed()
            }
            is RecordEvent.Reload -> {
                // Like back, Reload sends the broadcast only for screens opened from a
                // measurement, then shows an ad and closes.
                if (currentState.fromMeasure) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(StringDecoder.decode("", "")))
                }
                UserCounter.logEvent(currentContext(), StringDecoder.decode("", ""))
                AdManager.showAdOnEvent(this@HeartRateMeasureResultActivity, StringDecoder.decode("", ""))
                finish()
            }
            is RecordEvent.Load -> {
                UserCounter.logEvent(currentContext(), StringDecoder.decode("", ""))
                // Load and Save each open another screen and finish this one, so it does not stay
                // on the back stack.
                HeartRateHistoryActivity.start(this, true)
                finish()
            }
            is RecordEvent.Save -> {
                UserCounter.logEvent(currentContext(), StringDecoder.decode("", ""))
                val intent = IntentBuilder.createIntent(this, HeartRateMeasureActivity::class.java)
                startActivity(intent)
                finish()
            }
            is RecordEvent.Delete -> {
                // The dialog receives the record carried by the event, not the one in the current
                // state.
                HeartRateDeleteDialog().show(supportFragmentManager, event.rateInfo)
            }
            is RecordEvent.OpenTorviMexChat -> {
                // Log the event
                UserCounter.logEvent(this, StringDecoder.decode("", ""))
                // Start TorviMexChatActivity with the question
                TorviMexChatActivity.start(this, event.question, 0L)
            }
            else -> {
                // 将其他事件转发给 ViewModel 处理
                vm.handleEvent(event)
            }
        }
    }
}
