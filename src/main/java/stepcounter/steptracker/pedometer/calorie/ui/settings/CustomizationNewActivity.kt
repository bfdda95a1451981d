/*
 * Hosts a Compose customization screen whose state comes from LightControlViewModel.uiState, and
 * routes each WidgetState the screen emits through handleAction. Some actions log two events and
 * then open StepLengthNewActivity or one of three dialogs. The Refresh action closes the activity,
 * and every other action goes straight to the view model. Dialog callbacks (onOffsetChanged,
 * onPick and the selection listener) wrap their values in WidgetState events and send them back to
 * the same view model. A local broadcast receiver is registered in onCreate and unregistered in
 * onDestroy, and it turns a matching broadcast into WidgetState.Close.
 */
package stepcounter.steptracker.pedometer.calorie.ui.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.StringDecoder
import app.ui.base.BaseActivity
import closeevent.CloseEvent
import closelog.CloseLog
import app.control.LightControlViewModel
import app.control.WidgetState
import app.customization.CustomizationScreen
import offsetevent.OffsetDialogEvent
import offsetlog.OffsetDialogLog
import openevent.CustomizationOpenEvent
import openlog.CustomizationOpenLog
import pickerevent.PickerDialogEvent
import pickerlog.PickerDialogLog
import selectionevent.SelectionDialogEvent
import selectionlog.SelectionDialogLog
import app.slider.OffsetDialogFragment
import app.slider.PickerDialogFragment
import app.slider.SelectionDialogFragment
import steplengthevent.StepLengthEvent
import steplengthlog.StepLengthLog

class CustomizationNewActivity : BaseActivity(), OffsetDialogFragment.OnValueChangedListener, PickerDialogFragment.OnPickListener {
    /**
     * Null before onCreate and after onDestroy; onDestroy checks it for null before unregistering.
     */
    private var receiver: ActionReceiver? = null

    private val viewModel  by viewModels<LightControlViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be assigned before registerActionReceiver runs, because that method dereferences
        // receiver with !! and would throw on null.
        receiver = ActionReceiver()

        registerActionReceiver()

        setContent {
            // collectAsState recomposes CustomizationScreen each time uiState emits a new value.
            val state by viewModel.uiState.collectAsState()

            CustomizationScreen(
                state = state,
                onEvent = { action ->
                    handleAction(action)
                },
                bannerAdGroup = { modifier ->
                    ShowBanner(modifier)
                },
            )

            // The Unit key starts this collection once, when the composition first enters; each
            // effect it receives is discarded.
            LaunchedEffect(Unit) {
                viewModel.effects.collect { _ ->
                }
            }
        }

        CustomizationOpenEvent.log(this)
        CustomizationOpenLog.log(this)
    }

    override val adTag: String get() {
        return StringDecoder.decode("", "")
    }

    override fun supportsInterstitial(): Boolean {
        return true
    }

    private fun handleAction(action: WidgetState) {
        // A single snapshot is taken when the action is dispatched; only the Clear branch reads
        // it.
        val state = viewModel.uiState.value

        when (action) {
            is WidgetState.Retry -> {
                // Navigate to step length screen
                StepLengthEvent.log(this)
                StepLengthLog.log(this)
                val intent = Intent(this, StepLengthNewActivity::class.java)
                startActivity(intent)
            }
            is WidgetState.Clear -> {
                // Show offset dialog
                OffsetDialogEvent.log(this)
                OffsetDialogLog.log(this)
                val dialog = OffsetDialogFragment()
                // The dialog is given the weight and unit as they stood in the snapshot, not any
                // later value.
                dialog.show(supportFragmentManager, state.weight, state.weightUnit)
            }
            is WidgetState.Tap -> {
                // Show picker dialog
                PickerDialogEvent.log(this)
                PickerDialogLog.log(this)
                val dialog = PickerDialogFragment()
                dialog.showDialog(supportFragmentManager)
            }
            is WidgetState.Reset -> {
                // Show selection dialog
                SelectionDialogEvent.log(this)
                SelectionDialogLog.log(this)
                val dialog = SelectionDialogFragment()
                // The chosen amount comes back as WidgetState.Amount, so the view model handles it
                // like any other event.
                dialog.showDialog(supportFragmentManager, object : SelectionDialogFragment.SelectionListener {
                    override fun onItemSelected(amount: Int) {
                        viewModel.handleEvent(WidgetState.Amount(amount))
                    }
                })
            }
            is WidgetState.Refresh -> {
                // Finish/close activity
                CloseEvent.log(this)
                CloseLog.log(this)
                // Logging happens before finish() so both close events are recorded before the
                // activity ends.
                finish()
            }
            else -> {
                // Delegate all other actions to ViewModel
                viewModel.handleEvent(action)
            }
        }
    }

    override fun onOffsetChanged(scale: Float, steps: Int) {
        // Scale and steps travel together in a single Scaled event, so the view model gets both
        // values from one callback.
        viewModel.handleEvent(WidgetState.Scaled(scale, steps))
    }

    override fun onDestroy() {
        super.onDestroy()
        receiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
        receiver = null
    }

    override fun onPick(index: Int) {
        // The picked index is passed on unchanged; any range check is left to the view model.
        viewModel.handleEvent(WidgetState.Index(index))
    }

    private fun registerActionReceiver() {
        val filter = IntentFilter().apply {
            addAction(StringDecoder.decode("", ""))
        }
        // Because LocalBroadcastManager is used, only broadcasts sent through the same in-process
        // manager can reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver!!, filter)
    }

    inner class ActionReceiver : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            // The action is checked again here even though the filter already limits which intents
            // arrive.
            if (intent.action == StringDecoder.decode("", "")) {
                // Close is sent to the view model instead of calling finish(), unlike the Refresh
                // branch in handleAction.
                viewModel.handleEvent(WidgetState.Close)
            }
        }
    }
}
