/*
 * Shows a history of heart-rate records in a Compose screen and sends the screen's events on to
 * other activities. Records from StepDataRepository are collected on the IO dispatcher, each
 * wrapped with its RecordSummary, and stored in recordsState, which the screen collects. A
 * permission dialog can be offered in two ways: by a launch extra set through start, or by local
 * broadcasts counted in refreshCount, which is collected only while the activity is resumed. The
 * receiver is registered in onCreate and unregistered in onDestroy, and onPause sets the count
 * back to zero.
 */
package stepcounter.steptracker.pedometer.calorie.hr.ui

import actionguard.ActionGuard
import app.ads4.AdConfigProvider
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.base.BaseActivity
import closeguard.CloseGuard
import eventguard.EventGuard
import app.events.UserCounter
import exitguard.ExitGuard
import heartrate.HeartRateHistoryItem
import heartrate.ScreenState
import security.IntegrityGuard
import app.util2.IntentBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.permission.ActivityPermissionDialog
import heartrate.ui.HeartRateHistoryScreen
import startguard.StartGuard
import stepcounter.steptracker.pedometer.calorie.hr.db.StepDataRepository
import app.attrs.StringDecoder
import summary.RecordSummary

class HeartRateHistoryActivity : BaseActivity() {

    private var refreshReceiver: RefreshReceiver? = null
    /**
     * Null means the repository has not emitted yet, which differs from an empty list. If
     * observeRecords returns null, nothing is collected and the screen keeps getting null.
     */
    private val recordsState = MutableStateFlow<List<HeartRateHistoryItem>?>(null)
    /**
     * This is a counter rather than a Boolean because StateFlow drops a value equal to the current
     * one. Going 0→1→2 makes every broadcast emit again.
     */
    private val refreshCount = MutableStateFlow(0)

    override fun supportsInterstitial(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserCounter.logEvent(
            eventContext(),
            StringDecoder.decode("", "")
        )
        // The job runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        // Setting a StateFlow value from an IO thread is allowed.
        lifecycleScope.launch(Dispatchers.IO) {
            StepDataRepository.observeRecords()?.collect { list ->
                recordsState.value = list.map { record ->
                    HeartRateHistoryItem(record, RecordSummary.of(record))
                }
            }
        }

        setContent {
            val list = recordsState.collectAsState().value
            HeartRateHistoryScreen(
                list,
                { screenState ->
                    EventGuard.check(this@HeartRateHistoryActivity)
                    ActionGuard.check(this@HeartRateHistoryActivity)
                    handleEvent(screenState)
                }
            ) { modifier ->
                ShowBanner(modifier)
            }
        }

        IntegrityGuard.verifyIntegrity(this)
        StartGuard.check(this)
        val intent = getIntent()
        // The extra defaults to false, so a plain launch does not check for the dialog.
        if (intent != null && intent.getBooleanExtra(EXTRA_FLAG_KEY, false)) {
            lifecycleScope.launch {
                showDialogWhenResumed()
            }
        }
        lifecycleScope.launch {
            // Collection stops when the activity leaves RESUMED and restarts on each resume. On
            // restart, the StateFlow replays its current value.
            refreshCount.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collect { count ->
                if (count > 0) {
                    showDialogWhenResumed()
                }
            }
        }
        val refreshReceiver = RefreshReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(StringDecoder.decode("", ""))
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter)
        this.refreshReceiver = refreshReceiver
    }

    private fun handleEvent(screenState: ScreenState) {
        // Idle finishes the activity. Completed opens measurement and Pending opens the reminder,
        // both after logging. SeeDetail opens the result for its data. Any other state is ignored.
        when (screenState) {
            is ScreenState.Idle -> {
                ExitGuard.check(this)
                CloseGuard.check(this)
                finish()
            }
            is ScreenState.Completed -> {
                UserCounter.logEvent(
                    eventContext(),
                    StringDecoder.decode("", "")
                )
                AdConfigProvider.prepare(this)
                startActivity(IntentBuilder.createIntent(this, HeartRateMeasureActivity::class.java))
            }
            is ScreenState.SeeDetail -> {
                HeartRateMeasureResultActivity.start(this, screenState.data, false)
            }
            is ScreenState.Pending -> {
                UserCounter.logEvent(
                    eventContext(),
                    StringDecoder.decode("", "")
                )
                startActivity(IntentBuilder.createIntent(this, HeartRateReminderActivity::class.java))
            }
            else -> {}
        }
    }

    // Counts matching local broadcasts; a positive count triggers the dialog check once resumed.
    inner class RefreshReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == StringDecoder.decode("", "")) {
                refreshCount.value = refreshCount.value + 1
            }
        }
    }

    // Checks off the main thread whether the dialog is due, then shows it once the activity is resumed.
    private suspend fun showDialogWhenResumed() {
        val shouldShow = withContext(Dispatchers.IO) {
            ActivityPermissionDialog.checkStepsInWindow()
        }
        // The activity may have finished while the IO check ran, so its state is checked again
        // after switching back.
        if (!shouldShow || isFinishing || isDestroyed) {
            return
        }
        // withResumed waits for RESUMED before running the block. This keeps the fragment
        // transaction from running after state has been saved.
        lifecycle.withResumed {
            ActivityPermissionDialog().show(supportFragmentManager)
        }
    }

    override fun onDestroy() {
        // Copying to a local value allows the null check to smart-cast a mutable property.
        val refreshReceiver = this.refreshReceiver
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver)
        }
        this.refreshReceiver = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only an event is logged. The new intent's extras are not read, and getIntent() still
        // returns the original intent.
        UserCounter.logEvent(
            eventContext(),
            StringDecoder.decode("", "")
        )
    }

    override fun onPause() {
        super.onPause()
        // This reset keeps a replayed count from showing the dialog again. For example, a
        // broadcast while paused raises the count to 1, and the next resume shows the dialog. The
        // next pause sets it to 0, so a later resume receives 0 and does nothing.
        refreshCount.value = 0
    }

    companion object {
        /**
         * The key is computed once, when the companion is first used, so start and onCreate read
         * the same key.
         */
        private val EXTRA_FLAG_KEY = StringDecoder.decode("", "")

        fun start(context: Context, showDialog: Boolean) {
            context.startActivity(IntentBuilder.createIntent(context, HeartRateHistoryActivity::class.java).putExtra(EXTRA_FLAG_KEY, showDialog))
        }
    }
}
