/*
 * Hosts a Compose screen for entering a blood pressure record, driven by RecordHistoryViewModel
 * state. The screen sends user events to handleEvent, which handles close, save, time picking,
 * result and reminder itself and passes every other event to the view model. Saving checks the
 * values, logs the selected options, stamps the record and writes it to StepDayDao on the IO
 * dispatcher. It then broadcasts the record's date locally and asks the view model for the
 * completion animation. A time chosen in ItemSelectDialog comes back through onSelected as a
 * TimeChanged event.
 */
package stepcounter.steptracker.pedometer.calorie.bp.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import dates.formatDate
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.normalizeTime
import app.util.setOptionIds
import app.ui.base.BaseActivity
import app.util2.IntentBuilder
import app.bloodpressure.dialog.ItemSelectDialog
import app.history.BpAddRecordScreen
import app.history.zoneOf
import app.bp.history.BpAddEvent
import app.bp.history.RecordHistoryViewModel
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao
import app.settings2.AppSettings3
import app.events.UserCounter
import app.events2.showMessage

class BpAddRecordActivity : BaseActivity(),
    ItemSelectDialog.SelectionListener {

    private val viewModel: RecordHistoryViewModel by viewModels()

    override fun supportsInterstitial(): Boolean {
        return true
    }

    /**
     * Takes one state snapshot up front, so every branch, including the save coroutine, works on
     * the state as it was when the event arrived.
     */
    private fun handleEvent(event: BpAddEvent) {
        val uiState = viewModel.state.value
        if (event is BpAddEvent.Close) {
            checkOnClose(this)
            reportOnClose(this)
            onBackPressed()
        } else if (event is BpAddEvent.Save) {
            // Save does nothing when the state holds no record.
            val record = uiState.bpRecord ?: return
            // A diastolic value not below the systolic one is rejected
            if (record.diastolic >= record.systolic) {
                val activity = getHostActivity()
                val message = getString(ResourceIds.invalid_bp_values)
                activity.showMessage(message)
                return
            }
            lifecycleScope.launch {
                // Logs one event per selected status option, with that option's eventName as the
                // value.
                uiState.statusList.filter { it.selected }.forEach { option ->
                    UserCounter.logEventWithValue(getHostActivity(), StringDecoder.decode("", ""), option.eventName)
                }
                // The normalized time is computed before the IO block, so it can be compared with
                // originalTime and formatted into the broadcast afterwards.
                val normalizedTime = normalizeTime(record.time)
                withContext(Dispatchers.IO) {
                    // The tags of the selected options are attached to the record only when
                    // hasItems accepts the status list.
                    if (hasItems(uiState.statusList)) {
                        val ids = uiState.statusList.filter { it.selected }.map { it.tag }
                        setOptionIds(record, ids)
                    }
                    // Both stamps are set to the current time on every save, so createdAt is
                    // overwritten even for a record that already had one.
                    record.createdAt = System.currentTimeMillis()
                    record.updatedAt = System.currentTimeMillis()
                    record.normalizedTime = normalizedTime
                    record.zone = zoneOf(application)
                    // Because withContext suspends, the broadcast and the animation below run only
                    // after this save returns.
                    StepDayDao.saveRecord(record)
                }
                // The extra event is logged only when the saved time differs from the originalTime
                // held in state.
                if (normalizedTime != uiState.originalTime) {
                    UserCounter.logEvent(getHostActivity(), StringDecoder.decode("", ""))
                }
                val intent = Intent(StringDecoder.decode("", ""))
                // Local receivers get the saved record's formatted date as an extra.
                intent.putExtra(StringDecoder.decode("", ""), formatDate(normalizedTime))
                LocalBroadcast.getInstance(getHostActivity()).sendBroadcast(intent)
                viewModel.onEvent(BpAddEvent.ShowCompletedAnim(record))
            }
        } else if (event is BpAddEvent.ShowTimePicker) {
            val record = uiState.bpRecord ?: return
            // The picker opens at the record's current time, and its choice returns through
            // onSelected.
            val dialog = ItemSelectDialog.newInstance(record.time)
            dialog.show(supportFragmentManager)
        } else if (event is BpAddEvent.ShowResult) {
            // Opens the result screen for the record and then finishes this activity. With no
            // record, the method returns before either step.
            BpRecordResultActivity.show(getHostActivity(), uiState.bpRecord ?: return, true)
            finish()
        } else if (event is BpAddEvent.ShowReminder) {
            UserCounter.logEvent(getHostActivity(), StringDecoder.decode("", ""))
            startActivity(IntentBuilder.createIntent(this, BpReminderActivity::class.java))
        } else {
            viewModel.onEvent(event)
        }
    }

    override fun onSelected(time: Long) {
        viewModel.onEvent(BpAddEvent.TimeChanged(time))
    }

    /**
     * Sends a local broadcast before the default back handling. Close also reaches this method
     * through onBackPressed.
     */
    override fun onBackPressed() {
        LocalBroadcast.getInstance(this).sendBroadcast(Intent(StringDecoder.decode("", "")))
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserCounter.logEvent(getHostActivity(), StringDecoder.decode("", ""))
        setContent {
            // Collecting the state flow recomposes the screen each time the view model emits.
            val uiState = viewModel.state.collectAsState()
            BpAddRecordScreen(
                state = uiState.value,
                onEvent = { event ->
                    checkOnEvent(this)
                    reportOnEvent(this)
                    handleEvent(event)
                },
                bannerAdGroup = { modifier -> ShowBanner(modifier) },
            )
        }
        checkOnCreate(this)
        reportOnCreate(this)

        // Emits true to the shared compactView setting on the IO dispatcher, so the main thread
        // does not wait for the emit.
        lifecycleScope.launch(Dispatchers.IO) {
            AppSettings3.instance.compactView.emit(true)
        }
    }

    companion object {
        fun start(context: Context, timestamp: Long) {
            // Starts this screen with the given timestamp attached as an intent extra.
            context.startActivity(IntentBuilder.createIntent(context, BpAddRecordActivity::class.java).putExtra(StringDecoder.decode("", ""), timestamp))
        }
    }
}
