/*
 * Presents a modal sheet with a Compose slider panel for picking a value, seeded from fragment
 * arguments that showSlider writes before showing the sheet. onCreate reads those arguments into
 * fields and looks up a listener on the parent fragment or activity. onCreateView keeps both
 * values in Compose state and hands that state to collectSliderState. When a value is picked, the
 * code may emit on AppConfig's refresh flow and update step or calorie config off the main thread,
 * then reports the value to the listener and dismisses the sheet.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.createComposeView
import settings.AppConfig
import app.steps.StepUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SliderSheet : ModalSheetFragment() {

    companion object {
        /**
         * Each key falls back to its own property name when the decoded string is empty, so
         * argument keys are never blank.
         */
        @JvmField
        val KEY_START_VALUE: String = StringDecoder.decode("", "").ifEmpty { ::KEY_START_VALUE.name }
        @JvmField
        val KEY_END_VALUE: String = StringDecoder.decode("", "").ifEmpty { ::KEY_END_VALUE.name }
        @JvmField
        val KEY_START_ENABLED: String = StringDecoder.decode("", "").ifEmpty { ::KEY_START_ENABLED.name }
        @JvmField
        val KEY_END_ENABLED: String = StringDecoder.decode("", "").ifEmpty { ::KEY_END_ENABLED.name }
    }

    private var valueListener: SliderListener? = null
    /**
     * Both values default to 0 when the argument is absent, and the panel below stays hidden while
     * either one is not positive.
     */
    private var startValue = 0f
    private var endValue = 0f
    private var startEnabled = true
    private var endEnabled = true

    interface SliderListener {
        fun onValueChanged(value: Float, enabled: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            startValue = it.getFloat(KEY_START_VALUE, 0f)
            endValue = it.getFloat(KEY_END_VALUE, 0f)
            startEnabled = it.getBoolean(KEY_START_ENABLED, true)
            endEnabled = it.getBoolean(KEY_END_ENABLED, true)
        }
        // The parent fragment is checked before the activity. If neither implements
        // SliderListener, the sheet still dismisses after a selection but nobody is notified.
        valueListener = (parentFragment as? SliderListener) ?: (activity as? SliderListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return createComposeView(this) {
            val sliderState = remember { mutableStateOf(Pair(startValue, endValue)) }

            // Keyed on Unit, so collectSliderState starts once when this content enters
            // composition and is cancelled when it leaves.
            LaunchedEffect(Unit) {
                collectSliderState(sliderState, this@SliderSheet)
            }

            val start = sliderState.value.first
            val end = sliderState.value.second

            // For example, showSlider with isEnd false stores only the end value, so start stays 0
            // and nothing is drawn unless the state changes.
            if (start > 0f && end > 0f) {
                SliderPanel(
                    startValue = start,
                    endValue = end,
                    startEnabled = startEnabled,
                    endEnabled = endEnabled,
                    onBack = { dismiss() },
                    onValueSelected = { value, isEnd ->
                        lifecycleScope.launch {
                            // The emission and config update run on Dispatchers.Default only when
                            // startEnabled is set. The listener call and dismiss below run in
                            // lifecycleScope on the main thread either way.
                            if (startEnabled) {
                                withContext(Dispatchers.Default) {
                                    AppConfig.instance.refreshFlow.emit(true)
                                    // If the fragment has lost its context, the emission above has
                                    // already happened and only the config update is skipped.
                                    val ctx = context ?: return@withContext
                                    if (isEnd) {
                                        // isEnd selects the step config, and otherwise the calorie
                                        // config is refreshed.
                                        StepUtils.refreshStepConfig(ctx, value, true)
                                    } else {
                                        StepUtils.refreshCalorieConfig(ctx, value, true)
                                    }
                                }
                            }
                            valueListener?.onValueChanged(value, isEnd)
                            dismiss()
                        }
                    },
                    onDismiss = { dismiss() }
                )
            }
        }
    }

    fun showSlider(manager: FragmentManager, value: Float, isEnd: Boolean, enabled: Boolean) {
        val args = Bundle().apply {
            // Only one of the two values is written, so the other falls back to 0 when onCreate
            // reads the arguments.
            if (isEnd) putFloat(KEY_START_VALUE, value) else putFloat(KEY_END_VALUE, value)
            putBoolean(KEY_START_ENABLED, enabled)
            putBoolean(KEY_END_ENABLED, isEnd)
        }
        // The arguments must be set before show, because onCreate reads them when the fragment is
        // created.
        arguments = args
        show(manager, StringDecoder.decode("", ""))
    }
}
