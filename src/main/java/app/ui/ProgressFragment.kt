/*
 * Shows a modal sheet whose restart dialog is driven by loadingState. A back press or refresh
 * emits true, the dialog's dismiss callback emits false, and Content collects the flow as state to
 * set the dialog's visibility. Confirming only closes the sheet. Dismissing first writes the
 * combined ConsentStore flags to the current consent state, if one exists, and then closes the
 * sheet.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment
import consent.ConsentStore
import consent.ConsentViewModel
import app.logging.LoggerHolder
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class ProgressFragment : ModalSheetFragment() {

    /**
     * With a replay of 3, a value emitted before Content starts collecting still reaches it. The
     * collector receives the cached values in order and ends on the latest one.
     */
    private val loadingState = MutableSharedFlow<Boolean>(3)

    override fun onBackPressedHook() {
        super.onBackPressedHook()
        activity?.let { act ->
            LoggerHolder.log(act)
        }
        // emit is suspending, so it is launched in lifecycleScope. The dialog therefore opens
        // after the base back handling and the logging.
        lifecycleScope.launch {
            loadingState.emit(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LocaleHelper.composeContent(this) {
            Content()
        }
    }

    @Composable
    private fun Content() {
        // Stays false until the first emission, so the dialog starts hidden.
        val isLoading by loadingState.collectAsState(initial = false)
        val scope = rememberCoroutineScope()
        alertDialogRestart(
            onConfirm = { dismiss() },
            onDismiss = {
                ConsentViewModel.instance().run {
                    // If current() returns null, nothing is written, and the sheet is still
                    // dismissed.
                    val store = current()
                    // Store the combined consent flags on the current state before closing
                    store?.let { cs ->
                        val flags = ConsentStore.let { it.acceptedFlag() or it.confirmedFlag() }
                        cs.setFlags(flags)
                        // setFlags changes cs in place, and update then hands that same object
                        // back to the view model.
                        update(cs)
                    }
                }
                dismiss()
            },
            visible = isLoading,
            alertDismissCallback = {
                scope.launch {
                    loadingState.emit(false)
                }
            },
            topSpaceClickCallback = { dismiss() },
        )
    }

    /** Shows the sheet's tip again, as a back press does. */
    fun refresh() {
        lifecycleScope.launch {
            loadingState.emit(true)
        }
    }

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    override fun isDismissable(): Boolean = false

    companion object {
        @JvmField
        val TAG = StringDecoder.decode("", "")
    }
}
