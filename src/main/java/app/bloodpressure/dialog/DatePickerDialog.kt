/*
 * Hosts a sheet whose Compose content picks an hour and minute, starting from a millisecond time
 * given to newInstance. The time travels through the fragment arguments into onCreate before
 * onCreateView builds the content, and show attaches the listener. Each content callback dismisses
 * the sheet, and only confirmation first reports the hour and minute.
 */
package app.bloodpressure.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment

class DatePickerDialog : ModalSheetFragment() {

    private var listener: OnDateSelectedListener? = null
    private var initialMillis: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the current time is used, but with arguments that lack the stored
        // value the result is 0L, not the current time.
        initialMillis = arguments?.getLong(StringDecoder.decode("", ""), 0L)
            ?: System.currentTimeMillis()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LocaleHelper.createComposeView(this@DatePickerDialog) {
            showTimePickerDialog(
                ::dismissDialog,
                ::confirmSelection,
                ::cancelSelection,
                initialMillis
            )
        }
    }

    fun show(fragmentManager: FragmentManager, listener: OnDateSelectedListener) {
        this.listener = listener
        show(fragmentManager, StringDecoder.decode("", ""))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Outside taps leave the sheet open, so it closes through its own callbacks.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    private fun dismissDialog() {
        dismiss()
    }

    private fun confirmSelection(hour: Int, minute: Int) {
        // With no listener attached, the choice is dropped and the sheet still closes.
        listener?.onTimeSelected(hour, minute)
        dismiss()
    }

    private fun cancelSelection() {
        dismiss()
    }

    interface OnDateSelectedListener {
        fun onTimeSelected(hour: Int, minute: Int)
    }

    companion object {
        fun newInstance(millis: Long): DatePickerDialog {
            val args = Bundle()
            args.putLong(StringDecoder.decode("", ""), millis)
            return DatePickerDialog().apply {
                arguments = args
            }
        }
    }
}
