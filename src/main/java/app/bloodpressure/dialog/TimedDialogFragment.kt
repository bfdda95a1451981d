/*
 * Shows a modal sheet with a DatePickerCard limited to a start and end time, and passes the picked
 * value to a TimeListener. newInstance stores both bounds in the arguments bundle, and onCreate
 * reads them back into fields before the Compose view is built. The listener is never put in the
 * bundle; it is only set by showWithListener, which must be used to show the sheet if the
 * selection is to be delivered. Any picker action closes the sheet, but only a date selection
 * reaches the listener.
 */
package app.bloodpressure.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.createComposeView

class TimedDialogFragment : ModalSheetFragment() {


    private var listener: TimeListener? = null

    /**
     * Placeholder until onCreate; both bounds are overwritten there before onCreateView reads
     * them.
     */
    private var startTime: Long = System.currentTimeMillis()

    private var endTime: Long = System.currentTimeMillis()

 companion object {

     fun newInstance(startTime: Long, endTime: Long): TimedDialogFragment {
         val args = Bundle()

         args.putLong(StringDecoder.decode("", ""), startTime)
         args.putLong(StringDecoder.decode("", ""), endTime)

         val fragment = TimedDialogFragment()
         fragment.arguments = args
         return fragment
     }
 }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The current time is used only when there is no arguments bundle at all; a bundle without
        // the key gives 0L.
        startTime = arguments?.getLong(StringDecoder.decode("", ""), 0L)
            ?: System.currentTimeMillis()

        endTime = arguments?.getLong(StringDecoder.decode("", ""), 0L)
            ?: System.currentTimeMillis()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return createComposeView(this) {
            // onDismiss and onConfirm only close the sheet; only onDateSelected reports a value,
            // and it does so before dismissing.
            DatePickerCard(
                startTime = startTime,
                endTime = endTime,
                onDismiss = { dismiss() },
                onDateSelected = { selectedDate ->
                    listener?.onTimeSelected(selectedDate)
                    dismiss()
                },
                onConfirm = { dismiss() }
            )
        }
    }

    interface TimeListener {

        fun onTimeSelected(selectedTime: Long)


    }


    /**
     * Holds the listener in a plain field, so an instance not shown through this method, for
     * example one restored by the framework, has a null listener and drops the selection.
     */
    fun showWithListener(
        manager: FragmentManager,
        listener: TimeListener
    ) {
        this.listener = listener
        super.show(manager, StringDecoder.decode("", ""))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Outside touches are ignored, so the sheet closes only through the picker callbacks.
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
        }
    }
}
