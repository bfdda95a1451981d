/*
 * Shows the blood-pressure record history in Compose and turns the screen's events into
 * navigation, closing, or calls into the view model. A permission dialog check can run in two
 * ways: once at creation when the launch extra is true, and again each time the local broadcast
 * arrives while the screen is resumed. The broadcast receiver lives from onCreate to onDestroy and
 * only bumps refreshCounter. A lifecycle-bound collector reads that counter and runs the check.
 */
package stepcounter.steptracker.pedometer.calorie.bp.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ads4.AdConfigProvider
import app.ui.base.BaseActivity
import closehook.CloseHook
import closetrace.CloseTrace
import createhook.CreateHook
import createtrace.CreateTrace
import app.bloodpressure.dialog.ActivityPermissionDialog
import eventhook.EventHook
import app.events.UserCounter
import eventtrace.EventTrace
import app.bp.history.DashboardViewModel
import app.bp.history.HistoryEffect
import app.history.BpRecordHistoryScreen
import app.attrs.StringDecoder
import androidx.activity.compose.setContent
import app.util2.IntentBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BpRecordHistoryActivity : BaseActivity() {
    private val viewModel: DashboardViewModel by viewModels()

    private var historyReceiver: HistoryUpdateReceiver? = null

    // Bumped by each broadcast; a positive value re-runs the dialog check while resumed.
    private val refreshCounter = MutableStateFlow(0)

    /**
     * The check runs off the main thread. The dialog is shown only once the activity is at least
     * RESUMED, so a dialog never lands on a paused screen, and a finishing or destroyed activity
     * skips it.
     */
    private suspend fun showHistoryWhenResumed() {
        if (withContext(Dispatchers.IO) { ActivityPermissionDialog.watchSteps() }) {
            if (!isFinishing && !isDestroyed) {
                withResumed {
                    ActivityPermissionDialog().show(supportFragmentManager)
                }
            }
        }
    }

    override fun supportsInterstitial(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        UserCounter.logEvent(eventContext(), StringDecoder.decode("", ""))

        // Every event from the screen first goes through both event hooks and then to
        // handleUiEvent.
        setContent {
            val state by viewModel.uiState.collectAsState()
            BpRecordHistoryScreen(state, {
                EventHook.onEvent(this)
                EventTrace.onEvent(this)
                handleUiEvent(it)
            }, { ShowBanner(modifier = it) })
        }

        CreateHook.onCreated(this)
        CreateTrace.onCreated(this)

        // The extra defaults to false, so an intent that did not come from launch never triggers
        // the check here.
        if (intent?.getBooleanExtra(EXTRA_FLAG_KEY, false) == true) {
            lifecycleScope.launch {
                showHistoryWhenResumed()
            }
        }

        // Collection runs only while RESUMED and restarts on each resume with the current
        // StateFlow value. For example, two broadcasts while paused raise the counter from 0 to 2,
        // and the next resume runs one check. The initial 0 is skipped, so creation alone does not
        // trigger a check through this path.
        lifecycleScope.launch {
            refreshCounter
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect {
                    if (it > 0) {
                        showHistoryWhenResumed()
                    }
                }
        }

        // The receiver is an inner class so it can update this instance's counter. It must be
        // unregistered in onDestroy, which also clears the reference.
        historyReceiver = HistoryUpdateReceiver().also {
            val intentFilter = IntentFilter().apply {
                addAction(StringDecoder.decode("", ""))
            }
            LocalBroadcastManager.getInstance(this).registerReceiver(it, intentFilter)
        }
    }

    override fun onDestroy() {
        historyReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
        historyReceiver = null
        super.onDestroy()
    }

    /**
     * Only the log call happens here. The dialog extra on the new intent is not read.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        UserCounter.logEvent(eventContext(), StringDecoder.decode("", ""))
    }

    override fun onPause() {
        super.onPause()
        // After this reset, a later resume runs the check only if a broadcast arrived since this
        // pause.
        refreshCounter.value = 0
    }

    /**
     * Navigation and close events are handled here. Any other effect is passed to the view model.
     */
    private fun handleUiEvent(event: HistoryEffect) {
        val state = viewModel.uiState.value
        when (event) {

            is HistoryEffect.Refreshing -> {

                UserCounter.logEvent(eventContext(), StringDecoder.decode("", ""))
                startActivity(IntentBuilder.createIntent(this, BpReminderActivity::class.java))
            }

            is HistoryEffect.Dismissed -> {
                CloseHook.onClose(this)
                CloseTrace.onClose(this)
                finish()
            }

            is HistoryEffect.Reset -> {
                AdConfigProvider.instance.prepare(this)
                UserCounter.logEvent(eventContext(), StringDecoder.decode("", ""))
                startActivity(
                    IntentBuilder.createIntent(
                        this,
                        BpAddRecordActivity::class.java
                    )
                )
            }

            is HistoryEffect.RecordSelected -> {
                BpRecordResultActivity.show(this, event.record, false)
            }

            else -> {
                viewModel.handleEvent(event)
            }
        }
    }

    /**
     * The action is checked against the same decoded value that the filter was registered with.
     */
    inner class HistoryUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == StringDecoder.decode("", "")) {
                refreshCounter.value += 1
            }
        }
    }

    companion object {
        private val EXTRA_FLAG_KEY = StringDecoder.decode("", "")
        /**
         * The flag is stored under EXTRA_FLAG_KEY, which is the key onCreate reads.
         */
        fun launch(activity: Context, showDialogIfPermissionDenied: Boolean) {
            val intent = IntentBuilder.createIntent(
                activity,
                BpRecordHistoryActivity::class.java
            )
            intent.putExtra(EXTRA_FLAG_KEY, showDialogIfPermissionDenied)
            activity.startActivity(intent)
        }
    }
}
