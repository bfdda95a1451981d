/*
 * Shows a Compose editor for step length and height whose state comes from EditorViewModel's
 * uiState. Screen events go through forwardAction. Some events open slider or confirm dialogs, and
 * the rest go straight to the view model. The slider dialogs report back through the two listener
 * methods, which wrap each value and its type into SaveStepLength or SaveHeight events. View-model
 * effects are collected for the life of the composition, and a NoneEffect closes the activity.
 */
package stepcounter.steptracker.pedometer.calorie.ui.settings

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.action.ActionHook
import app.attrs.StringDecoder
import app.control.EditorViewModel
import app.control.ProfileEffect
import app.control.ProfileEvent
import app.customization.StepLengthScreen
import app.flow.collectEach
import interaction.InteractionHook
import app.settings.ConfirmDialogFragment
import setup.SetupHook
import app.slider.SliderDialogFragment
import app.slider.SliderDialogFragment2
import app.startup.StartupHook
import app.ui.base.BaseActivity
import androidx.activity.compose.setContent

class StepLengthNewActivity : BaseActivity(), SliderDialogFragment.OnSliderChangeListener, SliderDialogFragment2.OnValueChangedListener  {

    private val viewModel: EditorViewModel by viewModels()

    override val adTag: String get() {
        return StringDecoder.decode("", "")
    }

    override fun supportsInterstitial(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StartupHook.attach(this)
        SetupHook.attach(this)

        setContent {
            // collectAsState recomposes StepLengthScreen whenever uiState emits, so the screen
            // always shows the latest values.
            val stepLengthState by viewModel.uiState.collectAsState()

            StepLengthScreen(stepLengthState, { event ->
                InteractionHook.attach(this@StepLengthNewActivity)
                // Every screen event attaches both hooks to this activity before it is forwarded.
                ActionHook.attach(this@StepLengthNewActivity)
                forwardAction(event)
            }) { itemModifier ->
                this@StepLengthNewActivity.ShowBanner(itemModifier)
            }

            // Keying on Unit starts the effect collection once, when the content enters
            // composition. Recomposition does not restart it, and it is cancelled when the content
            // leaves.
            LaunchedEffect(key1 = Unit) {
                viewModel.effects.collectEach { it.handle() }
            }
        }
    }

    /**
     * Only NoneEffect is matched here, and it ends the screen.
     */
    private fun ProfileEffect.handle() {
        when (this) {
            is ProfileEffect.NoneEffect -> {
                finish()
            }
        }
    }

    private fun forwardAction(event: ProfileEvent) {
        // The current state is read when the event arrives, so each dialog opens with the values
        // stored at that moment.
        val state = viewModel.uiState.value
        when (event) {
            is ProfileEvent.DismissEvent -> {
                SliderDialogFragment().showDialog(supportFragmentManager, state)
            }
            is ProfileEvent.ResetEvent -> {
                val heightDialog = SliderDialogFragment2()
                heightDialog.show(
                    supportFragmentManager,
                    state.height,
                    state.heightUnit
                )
            }
            is ProfileEvent.CancelEvent -> {
                val confirmDialog = ConfirmDialogFragment()
                // Confirming hands a BackEvent to the view model and leaves the activity open.
                // Cancelling closes the activity without telling the view model.
                confirmDialog.show(supportFragmentManager, object : ConfirmDialogFragment.ConfirmListener {
                    override fun onConfirm() {
                        viewModel.handleAction(ProfileEvent.BackEvent)
                    }
                    override fun onCancel() {
                        finish()
                    }
                })
            }
            is ProfileEvent.ConfirmEvent -> {
                finish()
            }
            else -> {
                // Events with no dialog or finish step of their own are handled entirely by the
                // view model.
                viewModel.handleAction(event)
            }
        }
    }

    /**
     * The dialog's value and type are passed on unchanged, and the view model decides how to store
     * them.
     */
    override fun onValueChanged2(value: Float, type: Int) {
        viewModel.handleAction(ProfileEvent.SaveStepLength(value, type))
    }

    override fun onValueChanged(value: Float, type: Int) {
        viewModel.handleAction(ProfileEvent.SaveHeight(value, type))
    }
}
