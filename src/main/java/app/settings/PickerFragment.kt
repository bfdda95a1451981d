/*
 * Shows a modal sheet for picking a time goal in minutes and optionally applies the chosen value.
 * show writes the initial value and the enabled flag into arguments, and onCreate reads them back.
 * The compose view then replaces the initial value with the stored goal. A pick runs
 * launchShowAction, which may persist the value before telling the listener and dismissing.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.composeView
import settings.AppConfig
import app.steps.StepUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PickerFragment : ModalSheetFragment() {

    interface SelectionListener {
        fun onSelected2(minutes: Int)
    }

    private var selectedIndex = 0
    private var enabled = true
    private var listener: SelectionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            selectedIndex = it.getInt(ARG_INDEX, 0)
            enabled = it.getBoolean(ARG_ENABLED, true)
        }
        // The listener comes from the host parent fragment or activity, not from show, so a host
        // implementing neither gets no callback.
        listener = parentFragment as? SelectionListener ?: activity as? SelectionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = composeView(this) {
        var selectedIndex by remember { mutableIntStateOf(this@PickerFragment.selectedIndex) }

        // Runs once per composition entry and overwrites the argument value with the first stored
        // goal.
        LaunchedEffect(Unit) {
            selectedIndex = AppConfig.timeGoal.first()
        }

        // Nothing is drawn while the value is 0 or below. For example, show(fm, 0, true) stays
        // blank until the stored goal arrives, such as 15.
        if (selectedIndex > 0) TimeSection(selectedIndex, enabled, { dismiss() }, { launchShowAction(it) }) {
            dismiss()
        }
    }

    fun show(fm: FragmentManager, initial: Int, enabled: Boolean) {
        arguments = Bundle().apply { putInt(ARG_INDEX, initial); putBoolean(ARG_ENABLED, enabled) }
        show(fm, StringDecoder.decode("", ""))
    }

    private fun launchShowAction(minutes: Int) {
        lifecycleScope.launch {
            if (enabled) {
                withContext(Dispatchers.IO) {
                    AppConfig.changeEvents().emit(true)
                    // If the fragment has detached, only the apply step is skipped. The change
                    // event is already emitted and the listener below is still called.
                    val ctx = context ?: return@withContext
                    StepUtils.applyMinutes(ctx, minutes)
                }
            }
            // Runs after the IO block finishes and is reached whether or not enabled is set.
            listener?.onSelected2(minutes)
            dismiss()
        }
    }

    companion object {
        /**
         * The property's own name is used as the bundle key whenever decoding gives an empty
         * string.
         */
        private val ARG_INDEX: String = StringDecoder.decode("", "").ifEmpty { ::ARG_INDEX.name }
        private val ARG_ENABLED: String = StringDecoder.decode("", "").ifEmpty { ::ARG_ENABLED.name }
    }
}
