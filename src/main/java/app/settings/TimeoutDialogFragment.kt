/*
 * Shows a modal timeout picker that reads a starting timeout, an upper bound and a message from
 * its arguments and passes the first two to the Compose content. A confirm request from the
 * content reaches a TimeoutListener through a lifecycle-scoped coroutine and is followed by
 * dismissal; close and clear-all only dismiss.
 */
package app.settings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.composeView
import kotlinx.coroutines.launch

class TimeoutDialogFragment : ModalSheetFragment() {

    private var timeout = 6000
    private var interval = 6000
    private var message: String = ""
    private var listener: TimeoutListener? = null
    private var confirmed: Boolean = false

    companion object {
        val ARG_TIMEOUT: String = StringDecoder.decode("","").ifEmpty { ::ARG_TIMEOUT.name }
        val ARG_INTERVAL: String = StringDecoder.decode("","").ifEmpty { ::ARG_INTERVAL.name }
        val ARG_MESSAGE: String = StringDecoder.decode("","").ifEmpty { ::ARG_MESSAGE.name }
        private val TAG: String = StringDecoder.decode("","").ifEmpty { ::TAG.name }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // If an argument is missing, timeout and interval both default to 6000 and message
        // defaults to an empty string.
        arguments?.apply {
            timeout = getInt(ARG_TIMEOUT, 6000)
            interval = getInt(ARG_INTERVAL, 6000)
            message = getString(ARG_MESSAGE, "")
        }
        // The parent fragment takes precedence over the activity; if neither implements
        // TimeoutListener, a confirm only dismisses the sheet.
        listener = parentFragment as? TimeoutListener
            ?: activity as? TimeoutListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = composeView(this) {
        // interval becomes the maximum, so show(fm, 3000, 6000, msg) starts the content at 3000
        // with a ceiling of 6000.
        StatsContent(
            initialValue = timeout,
            maxValue = interval,
            onClose = ::closeDialog,
            onClearRequest = ::confirmTimeout,
            onClearAll = ::dismissDialog,
        )
    }

    fun show(
        fragmentManager: FragmentManager,
        timeout: Int,
        interval: Int,
        message: String,
    ) {
        val bundle = Bundle().apply {
            putInt(ARG_TIMEOUT, timeout)
            putInt(ARG_INTERVAL, interval)
            putString(ARG_MESSAGE, message)
        }
        // The arguments have to be in place before show so that onCreate can read them.
        arguments = bundle
        show(fragmentManager, TAG)
    }

    override fun onCreateDialog(
        savedInstanceState: Bundle?
    ): Dialog = super.onCreateDialog(savedInstanceState)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    private fun closeDialog() = dismiss()

    private fun dismissDialog() = dismiss()

    private fun confirmTimeout(
        timeout: Int
    ) {
        confirmed = true
        lifecycleScope.launch {
            notifyTimeout(timeout)
        }
    }

    private fun notifyTimeout(
        timeout: Int
    ) {
        // The coroutine can run after the fragment has been removed; in that case isAdded skips
        // both the callback and dismiss.
        if (isAdded) {
            listener?.onTimeoutConfirmed(
                timeout,
            )
            dismiss()
        }
    }

    interface TimeoutListener {
        fun onTimeoutConfirmed(timeout: Int)
    }
}
