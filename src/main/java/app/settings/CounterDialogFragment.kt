/*
 * Shows a modal count picker that reads its starting count and an enabled flag from the arguments
 * in onCreate and draws Compose content from them. When the user picks a count, a coroutine in the
 * lifecycle scope optionally emits a flag and plays a sound, then reports the count to the
 * listener and dismisses.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.composeView
import settings.AppConfig
import app.steps.StepUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CounterDialogFragment : ModalSheetFragment() {

    private var count = 0
    private var enabled = true
    private var listener: CountListener? = null

    companion object {
        /**
         * show writes the argument bundle with these keys and onCreate reads it with the same
         * keys; if decoding yields an empty key, the property's own name is used instead.
         */
        val ARG_COUNT: String = StringDecoder.decode("","").ifEmpty { ::ARG_COUNT.name }
        val ARG_ENABLED: String = StringDecoder.decode("","").ifEmpty { ::ARG_ENABLED.name }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // If an argument is missing, the default is kept: a count of 0, which draws no content,
        // and enabled set to true.
        arguments?.apply {
            count = getInt(ARG_COUNT, 0)
            enabled = getBoolean(ARG_ENABLED, true)
        }
        // The parent fragment takes precedence over the activity; if neither implements
        // CountListener, a selection only dismisses the sheet.
        listener = parentFragment as? CountListener
            ?: activity as? CountListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = composeView(this) {
        // The state starts from the argument count and survives recomposition; for example, a
        // count of 0 leaves the sheet empty.
        val localCount = remember { mutableIntStateOf(count) }

        LaunchedEffect(Unit) { syncCount(localCount) }

        if (localCount.value > 0) {
            Content(
                count = localCount.value,
                enabled = enabled,
                onDismiss = ::dismissDialog,
                onSelect = ::notifyListener,
                onClose = ::closeDialog,
            )
        }
    }

    fun show(
        fragmentManager: FragmentManager,
        count: Int,
        enabled: Boolean
    ) {
        val bundle = Bundle().apply {
            putInt(ARG_COUNT, count)
            putBoolean(ARG_ENABLED, enabled)
        }
        arguments = bundle
        show(
            fragmentManager,
            StringDecoder.decode("", ""),
        )
    }

    private suspend fun syncCount(state: MutableIntState) {
    }

    private fun dismissDialog() = dismiss()

    private fun closeDialog() = dismiss()

    private fun notifyListener(
        count: Int
    ) {
        // The flag and sound finish on the IO dispatcher before the listener receives the count,
        // and dismiss always runs last.
        lifecycleScope.launch {
            if (enabled) {
                withContext(Dispatchers.IO) {
                    emitAndPlay(count)
                }
            }
            listener?.onCountSelected(count)
            dismiss()
        }
    }

    private suspend fun emitAndPlay(count: Int) {
        AppConfig.instance.flagFlow().emit(true)
        val context = context
        // Once the fragment is detached, context is null, so the flag is still emitted but the
        // sound is skipped.
        if (context != null)
            StepUtils.playCountSound(
                context,
                count,
            )
    }

    interface CountListener {
        fun onCountSelected(count: Int)
    }

}
