/*
 * Shows a modal sheet for picking a date and time and hands the chosen moment to the hosting
 * activity. A DateFilterViewModel holds the current time, and the Compose screen renders its state
 * and sends BpEditEvent values back through one handler. Picker events open a child dialog whose
 * callback turns the pick into a DateChanged or TimeChanged event for the view model, which
 * updates the state and causes a re-render. Save passes state.time to the activity's
 * SelectionListener and closes the sheet, while Dismiss only closes it.
 */
package app.bloodpressure.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.attrs.StringDecoder
import app.bp.history.BpEditEvent
import app.bp.history.DateFilterViewModel
import app.breath.ComposeHost
import app.breath.ModalSheetFragment

class ItemSelectDialog : ModalSheetFragment() {

    /**
     * The host activity implements this rather than the caller, and onCreate picks it up by
     * casting the activity.
     */
    interface SelectionListener {
        fun onSelected(id: Long)
    }

    companion object {

        /**
         * Puts the id in the fragment arguments so it survives recreation.
         */
        fun newInstance(id: Long): ItemSelectDialog {
            return ItemSelectDialog().apply {
                val args = Bundle()
                args.putLong(StringDecoder.decode("", ""), id)
                arguments = args
            }
        }
    }

    /**
     * Null when the activity does not implement SelectionListener, in which case Save just closes
     * the sheet.
     */
    private var listener: SelectionListener? = null
    /**
     * Scoped to this fragment, so the picked values survive configuration changes but are
     * discarded once the sheet is gone.
     */
    private val viewModel: DateFilterViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listener = activity as? SelectionListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeHost.host(this) {
            // collectAsState recomposes this block whenever the view model emits a new state.
            val state = viewModel.state.collectAsState().value
            // Keyed on state so the handler is rebuilt for each new state, since otherwise Save
            // and the pickers would read a stale time.
            val onEvent = remember(this@ItemSelectDialog, state) {
                { event: BpEditEvent ->
                    when (event) {
                        is BpEditEvent.Dismiss -> {
                            dismiss()
                        }

                        is BpEditEvent.Save -> {
                            listener?.onSelected(state.time)
                            dismiss()
                        }

                        is BpEditEvent.ShowDateDialog -> {
                            // The child dialog starts from the current time and startTime, and its
                            // pick reaches the view model as DateChanged.
                            TimedDialogFragment.newInstance(state.time, state.startTime)
                                .showWithListener(
                                    childFragmentManager,
                                    object : TimedDialogFragment.TimeListener {
                                        override fun onTimeSelected(time: Long) {
                                            viewModel.processEvent(
                                                BpEditEvent.DateChanged(
                                                    time
                                                )
                                            )
                                        }
                                    })
                        }

                        is BpEditEvent.ShowTimeDialog -> {
                            // This dialog opens at the current time, and the hour and minute the
                            // user picks reach the view model as TimeChanged.
                            DatePickerDialog.newInstance(state.time)
                                .show(
                                    childFragmentManager,
                                    object : DatePickerDialog.OnDateSelectedListener {
                                        override fun onTimeSelected(hour: Int, minute: Int) {
                                            viewModel.processEvent(
                                                BpEditEvent.TimeChanged(
                                                    hour,
                                                    minute
                                                )
                                            )
                                        }

                                    })
                        }

                        else -> {}
                    }
                }
            }
            Render(state, onEvent)
        }
    }

    fun show(manager: FragmentManager) {
        // Shows the sheet under a fixed tag through the base show.
        super.show(manager, StringDecoder.decode("", ""))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Tapping outside leaves the sheet open.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
}
