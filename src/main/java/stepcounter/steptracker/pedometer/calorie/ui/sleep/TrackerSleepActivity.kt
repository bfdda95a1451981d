/*
 * Hosts the sleep tracker screen in Compose, drawing the view model's state and sending UI events
 * back to it. One-shot effects from the view model are turned into actions: closing, broadcasting
 * the saved sleep data within the app and then closing, or opening a time picker dialog. The
 * picker reports a chosen time through the listener callbacks, which check the resulting duration
 * against the other stored time before passing a change event on. Custom enter and exit animations
 * are applied in onCreate and finish.
 */
package stepcounter.steptracker.pedometer.calorie.ui.sleep

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.base.BaseActivity
import common.R
import app.attrs.StringDecoder
import data.SleepRecordEntity
import dialog.SleepTimePickerDialog
import app.flow.collectEach
import kotlinx.coroutines.flow.Flow
import prefs.AppPreferences
import screen.SleepTrackerScreen
import sleeptracker.SleepTrackerEffect
import sleeptracker.SleepTrackerEvent
import sleeptracker.SleepTrackerViewModel
import app.toast.ToastHelper
import util.SleepTimeUtils

class TrackerSleepActivity : BaseActivity(), SleepTimePickerDialog.OnTimeChangedListener {

    /**
     * Scoped to this activity, so the same view model and its state outlive configuration changes.
     */
    private val viewModel: SleepTrackerViewModel by viewModels()

    override fun supportsInterstitial(): Boolean {
        // Interstitial ads are allowed only for users who are not premium.
        return !AppPreferences.isPremium()
    }

    override fun onBedTimeChanged(bedTime: Int) {
        // The new bed time is paired with the wake time already in state; if the pair is rejected,
        // no event is sent and the state keeps its old bed time.
        val wakeTime = viewModel.uiState().value.wakeTime()
        if (!isValidSleepDuration(bedTime, wakeTime)) return
        viewModel.onEvent(SleepTrackerEvent.BedTimeChanged(bedTime))
    }

    override fun onWakeTimeChanged(wakeTime: Int) {
        // Same check as onBedTimeChanged, pairing the new wake time with the stored bed time.
        val bedTime = viewModel.uiState().value.bedTime()
        if (!isValidSleepDuration(bedTime, wakeTime)) return
        viewModel.onEvent(SleepTrackerEvent.WakeTimeChanged(wakeTime))
    }

    private fun isValidSleepDuration(bedTime: Int, wakeTime: Int): Boolean {
        // Accepted sleep length is 10 to 1430 minutes; otherwise a message is shown.
        val minutes = SleepTimeUtils.durationMinutes(bedTime, wakeTime)
        // Both limits are inclusive: exactly 10 or exactly 1430 minutes passes.
        if (minutes < 10) {
            ToastHelper.show(
                this,
                getString(R.string.sleep_duration_too_short, StringDecoder.decode("", "")),
            )
            return false
        }
        // 1430 minutes is 23 h 50 min.
        if (minutes > 1430) {
            ToastHelper.show(
                this,
                getString(
                    R.string.sleep_duration_too_long,
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                ),
            )
            return false
        }
        return true
    }

    override fun finish() {
        super.finish()
        // Applies the exit animation to the closing transition started by super.finish().
        overridePendingTransition(0, R.anim.anim_stay)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets the enter animation for this activity before it is created.
        overridePendingTransition(R.anim.anim_start_sleep_tracker, 0)
        super.onCreate(savedInstanceState)
        setContent { Content() }
    }

    @Composable
    private fun Content() {
        val ui = viewModel.uiState().collectAsState().value
        SleepTrackerScreen(
            state = ui,
            onEvent = { viewModel.onEvent(it) },
        )
        // Composed beside the screen so effects are handled for as long as the content is shown.
        Effect(viewModel.effects())
    }

    @Composable
    private fun Effect(flow: Flow<SleepTrackerEffect>) {
        // The Unit key starts collection once and keeps it running across recompositions; it is
        // cancelled when this leaves composition.
        LaunchedEffect(Unit) {
            // Effects are handled one at a time in the order the view model emits them; picker
            // results come back later through onBedTimeChanged or onWakeTimeChanged.
            collectEach(flow) { effect ->
                when (effect) {
                    is SleepTrackerEffect.Close -> finish()
                    is SleepTrackerEffect.SaveSleep -> {
                        // The extra carries the serialized sleep stages built from
                        // effect.totalTimeToBed.
                        val intent =
                            Intent(StringDecoder.decode("", "")).apply {
                                putExtra(
                                    StringDecoder.decode("", ""),
                                    SleepRecordEntity.serializeSleepStages(effect.totalTimeToBed)
                                )
                            }
                        // A local broadcast reaches only receivers registered in this app's
                        // process.
                        LocalBroadcastManager.getInstance(this@TrackerSleepActivity).sendBroadcast(intent)
                        // Finishing comes after sending so the data is dispatched before the
                        // screen closes.
                        finish()
                    }

                    is SleepTrackerEffect.ShowBedTimePicker -> SleepTimePickerDialog
                        .newInstance(0, effect.currentBedTime)
                        .showDialog(supportFragmentManager)

                    is SleepTrackerEffect.ShowWakeTimePicker -> SleepTimePickerDialog
                        .newInstance(1, effect.currentWakeTime)
                        .showDialog(supportFragmentManager)
                }
            }
        }
    }
}
