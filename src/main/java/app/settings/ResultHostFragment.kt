/*
 * Hosts a goal settings sheet: Compose renders StatePanel from CameraViewModel state, and each
 * panel event either opens a child picker dialog or goes to the view model unchanged. Child
 * dialogs report back through the listener interfaces this fragment implements, and those
 * callbacks wrap each value in a GoalChangeEvent for the view model. A local broadcast receiver is
 * registered in onCreate and unregistered in onDismiss, and can hand control to
 * SmartStepGoalManager. The handled flag, set when the view model emits NoOpEvent, decides whether
 * onDismiss writes its log event.
 */
package app.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment
import app.events.ActionLogger
import app.flow.collectEach
import app.goal.state.SmartStepGoalManager
import app.main.CameraViewModel
import app.main.GoalChangeEvent
import app.main.MultiGoalSetState
import app.main.ViewEvent2

class ResultHostFragment : ModalSheetFragment(), CounterDialogFragment.CountListener, PickerFragment.SelectionListener,
    SliderSheet.SliderListener, OptionDialogFragment.Listener, LoadingDialogFragment.Listener {
    /**
     * Scoped to this fragment by viewModels(), so child dialogs reach it only through the listener
     * callbacks below.
     */
    private val viewModel: CameraViewModel by viewModels()
    private var receiver: ActionReceiver? = null
    private var callback: Callback? = null
    /**
     * Becomes true only when the view model emits NoOpEvent, so onDismiss then skips its logging
     * call.
     */
    private var handled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActionLogger.logEvent(context, StringDecoder.a("", ""))
        // The parent fragment takes priority over the activity; if neither implements Callback,
        // the field stays null and the dismiss request in onComplete is skipped.
        callback = (parentFragment as? Callback) ?: (activity as? Callback)

        // Skipped when context is null, which leaves receiver null so onDismiss has nothing to
        // unregister.
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(
                ActionReceiver().also { receiver = it },
                IntentFilter().apply {
                    addAction(StringDecoder.a("", ""))
                }
            )
        }
    }

    /**
     * Runs when LoadingDialogFragment finishes. It asks the host to dismiss this sheet, sends
     * ShowCalorieGoalPicker to the view model, and opens the step-goal option dialog using the
     * step goal read from the view model's current state.
     */
    override fun onComplete(dialog: LoadingDialogFragment) {
        callback?.onDismissRequest(this)
        viewModel.onEvent(GoalChangeEvent.ShowCalorieGoalPicker)
        OptionDialogFragment().showDialog(
            childFragmentManager,
            viewModel.state.value.stepGoal,
            StringDecoder.a("", ""),
            false
        )
    }

    interface Callback {
        fun onDismissRequest(fragment: ResultHostFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LocaleHelper.setComposeContent(this) {
            // Recomposes whenever the state flow emits, so each handleAction call receives the
            // state that was current when the event fired.
            val state = viewModel.state.collectAsState().value
            StatePanel(state = state) { event ->
                handleAction(state, event)
            }
            // Keyed on Unit, so collection starts once when the content enters composition and is
            // cancelled when it leaves.
            LaunchedEffect(Unit) {
                viewModel.viewEvents.collectEach { event ->
                    if (event is ViewEvent2.NoOpEvent) {
                        handled = true
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Picker events show a child dialog on childFragmentManager, so the result returns to this
     * fragment's listener methods; any other event is forwarded to the view model. The
     * ShowSwitchPicker branch opens the calorie counter.
     */
    private fun handleAction(state: MultiGoalSetState, event: GoalChangeEvent) {
        when {
            event is GoalChangeEvent.CloseSettings -> {
                dismiss()
            }
            event is GoalChangeEvent.ShowSwitchPicker -> { // show calorie picker
                ActionLogger.logEvent(context, StringDecoder.a("", ""))
                CounterDialogFragment().show(
                    fragmentManager = childFragmentManager,
                    count = state.calorieGoal,
                    enabled = false
                )
            }

            event is GoalChangeEvent.ShowTimeGoalPicker -> {
                ActionLogger.logEvent(context, StringDecoder.a("", ""))
                PickerFragment().show(
                    childFragmentManager,
                    state.timeGoal,
                    false
                )
            }

            event is GoalChangeEvent.ShowDistanceGoalPicker -> {
                // distance
                ActionLogger.logEvent(context, StringDecoder.a("", ""))
                // Passes the kilometre or mile goal that matches state.isKm, together with isKm
                // itself, so the slider gets both the value and its unit.
                SliderSheet().showSlider(
                    childFragmentManager,
                    if (state.isKm) state.distanceKmGoal else state.distanceMileGoal,
                    state.isKm,
                    false
                )
            }
            event is GoalChangeEvent.ShowStepGoalPicker -> {
                ActionLogger.logEvent(context, StringDecoder.a("", ""))
                // Reads the flag from the latest view model state rather than the passed state.
                // When it is set, LoadingDialogFragment runs first and its onComplete later opens
                // the same option dialog that the else branch shows directly.
                if (viewModel.state.value.openSmartStepGoal) {
                    LoadingDialogFragment().show(
                        childFragmentManager,
                        state.stepGoal,
                        StringDecoder.a("", "")
                    )
                } else {
                    OptionDialogFragment().showDialog(
                        childFragmentManager,
                        state.stepGoal,
                        StringDecoder.a("", ""),
                        false
                    )
                }
            }
            else -> viewModel.onEvent(event)
        }
    }

    override fun onSelected(value: Int) {
        viewModel.onEvent(GoalChangeEvent.FinalStepGoalChanged(value))
    }

    override fun onValueChanged(value: Float, checked: Boolean) {
        viewModel.onEvent(GoalChangeEvent.DistanceGoalChanged(value, checked))
    }

    override fun onResult(count: Int, from: String) {
        // Nothing to do for this result.
    }

    override fun onSelected2(index: Int) {
        viewModel.onEvent(GoalChangeEvent.TimeGoalChanged(index))
    }

    override fun onItemSelected(value: Int) {
        viewModel.onEvent(GoalChangeEvent.StepGoalChanged(value))
    }

    fun show(
        manager: FragmentManager
    ) {
        show(manager, StringDecoder.a("", ""))
    }


    /**
     * Unregisters only while a context is attached. Clearing receiver makes a repeated dismiss
     * skip the unregister call.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (!handled) {
            ActionLogger.logEvent(context, StringDecoder.a("", ""))
        }

        context?.let {
            receiver?.let { rc ->
                LocalBroadcastManager.getInstance(it).unregisterReceiver(rc)
            }
            receiver = null
        }
        super.onDismiss(dialog)
    }

    override fun onCountSelected(count: Int) {
        viewModel.onEvent(GoalChangeEvent.CalorieGoalChanged(count))
    }

    private inner class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Ignores broadcasts whose action or extra value does not match the expected ones.
            if (intent.action != StringDecoder.a("", "")) {
                return
            }
            val value = intent.getStringExtra(StringDecoder.a("", "")) ?: ""
            if (value != StringDecoder.a("", "")) {
                return
            }

            // Drops broadcasts that arrive while the fragment is not added or has no activity, so
            // getWindow and parentFragmentManager are only used on an attached fragment.
            if (!isAdded) {
                return
            }

            val lifeContext = this@ResultHostFragment.activity ?: return

            SmartStepGoalManager.dismissDialogsAndShow(
                activity = lifeContext,
                window = getWindow(),
                fragmentManager = parentFragmentManager
            )
        }
    }

}
