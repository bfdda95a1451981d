/*
 * Modal sheet for editing calorie, time and distance goals held by a fragment-scoped
 * StepViewModel. It renders uiState with SummaryContent and sends each GoalEvent through
 * handleEvent. Edit events open a child editor seeded with the current goal, and other events go
 * straight to the view model. Each editor's result callback becomes a goal-changed event, and the
 * sheet closes on Close or on a Closed screen event.
 */
package app.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.events.ActionLogger
import app.main.GoalEvent
import app.main.MultiGoalAvailableState
import app.main.ScreenState
import app.main.StepViewModel

class StateDialogFragment : ModalSheetFragment() , CounterDialogFragment.CountListener, PickerFragment.SelectionListener, SliderSheet.SliderListener {

    private val viewModel: StepViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActionLogger.logEvent(context, StringDecoder.decode("", ""))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Reading state.value here recomposes the content on each uiState emission, and
                // handleEvent is given the latest collected state when an event fires.
                val state = viewModel.uiState().collectAsState()
                SummaryContent(state = state.value) { event ->
                    handleEvent(state.value, event)
                }

                // The Unit key starts this collector once when the content enters composition and
                // cancels it when the content leaves. This lets a Closed emission from the view
                // model dismiss the sheet without any user action.
                LaunchedEffect(key1 = Unit) {
                    viewModel.screenEvents().collect { state ->
                        if (state is ScreenState.Closed) {
                            this@StateDialogFragment.dismiss()
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressedHook() {
        super.onBackPressedHook()
        ActionLogger.logEvent(context, StringDecoder.decode("", ""))
    }


    fun show(manager: FragmentManager) {
        show(manager, StringDecoder.decode("", ""))
    }

    private fun handleEvent(state: MultiGoalAvailableState, event: GoalEvent) {
        if (event is GoalEvent.Close) {
            ActionLogger.logEvent(context, StringDecoder.decode("","" ))
            dismiss()
        } else if (event is GoalEvent.EditCalories) {
            ActionLogger.logEvent(context, StringDecoder.decode("",""))
            // The editors are shown on the child fragment manager, which nests them under this
            // sheet.
            CounterDialogFragment().show(childFragmentManager, state.calorieGoal, false)
        } else if (event is GoalEvent.EditTime) {
            ActionLogger.logEvent(context, StringDecoder.decode("",""))
            PickerFragment().show(childFragmentManager, state.timeGoal, false)
        } else if (event is GoalEvent.EditDistance) {
            ActionLogger.logEvent(context, StringDecoder.decode("",""))
            // The slider gets the goal in the current unit, for example distanceKmGoal when isKm
            // is true, along with the flag; onValueChanged receives the unit back with the value.
            SliderSheet().showSlider(childFragmentManager, if (state.isKm) state.distanceKmGoal else state.distanceMileGoal, state.isKm, false)
        } else {
            // Any event not handled above is passed unchanged to the view model.
            viewModel.onEvent(event)
        }
    }

    override fun onValueChanged(value: Float, isKm: Boolean) {
        viewModel.onEvent(GoalEvent.DistanceGoalChanged(value, isKm))
    }

    override fun onSelected2(duration: Int) {
        viewModel.onEvent(GoalEvent.TimeGoalChanged(duration))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCountSelected(count: Int) {
        viewModel.onEvent(GoalEvent.CalorieGoalChanged(count))
    }

}
