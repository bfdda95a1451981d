/*
 * Shows a modal sheet with the Compose RowTwoPrompt, wired to cancel, notify and close callbacks.
 * Callers open it through show, which stores the DismissListener first. Cancel and close only
 * dismiss. Notify launches a coroutine on the fragment's lifecycleScope that loads step data when
 * a context is available, then calls the listener and dismisses, in that order.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment
import app.steps.StepUtils
import kotlinx.coroutines.launch

class ReminderDialogFragment : ModalSheetFragment() {
    private var listener: DismissListener? = null

    interface DismissListener {
        fun onDismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        LocaleHelper.createComposeView(this) { composeContent() }

    fun show(fragmentManager: FragmentManager, listener: DismissListener) {
        this.listener = listener
        super.show(fragmentManager, StringDecoder.decode("", ""))
    }

    @Composable
    private fun composeContent() {
        val onCancel = remember(this) {
            { dismiss() }
        }
        val onNotify = remember(this) {
            {
                // Being tied to lifecycleScope, the coroutine is cancelled once the fragment's
                // lifecycle is destroyed.
                lifecycleScope.launch {
                    // Load step data when a context is available, then notify and close
                    val context = context
                    // Context is null when the fragment is detached; loading is then skipped, but
                    // the listener still fires and the sheet is still dismissed.
                    if (context != null) {
                        StepUtils.loadStepData(context)
                    }
                    listener?.onDismiss()
                    dismiss()
                }
            }
        }
        val onClose = remember(this) {
            { dismiss() }
        }
        // The onNotify lambda yields the Job from launch, so it is wrapped in a new lambda that
        // returns Unit.
        RowTwoPrompt(onCancel, { onNotify() }, onClose)
    }
}
