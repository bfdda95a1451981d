package stepcounter.steptracker.pedometer.calorie.ui.settings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.control.CustomizationViewModel
import app.customization.FeedbackEvent
import app.customization.FeedbackScreen
import app.device.DeviceHelper
import app.feedback.FeedbackManager
import app.slider.ActionDialogFragment
import app.ui.base.BaseActivity
import com.google.feedback.PicturePicker
import kotlinx.coroutines.launch

/**
 * The feedback form: the user ticks what went wrong, writes a message and adds pictures; sending
 * opens a mail with the message and the ticked types (FeedbackManager builds it).
 */
class FeedbackActivity : BaseActivity() {

    private val viewModel: CustomizationViewModel by viewModels()

    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) launchCamera()
        }

    override fun supportsInterstitial(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PicturePicker.register(this) { imageFile -> viewModel.addFile(imageFile) }
        setContent {
            val state by viewModel.state.collectAsState()
            FeedbackScreen(state = state, onEvent = { handleEvent(it) })
        }
    }

    private fun handleEvent(event: FeedbackEvent) {
        when (event) {
            is FeedbackEvent.Default -> onBackPressed()
            is FeedbackEvent.AddPhoto -> ActionDialogFragment().showDialog(
                supportFragmentManager,
                object : ActionDialogFragment.ActionListener {
                    override fun onFirstAction() {
                        PicturePicker.launchGallery()
                    }

                    override fun onSecondAction() {
                        if (DeviceHelper.isCameraPermissionGranted()) {
                            launchCamera()
                        } else {
                            cameraPermissionLauncher.launch(StringDecoder.decode("", ""))
                        }
                    }
                },
            )
            is FeedbackEvent.Submit -> {
                val state = viewModel.state.value
                val types = state.items.filter { it.isSelected }.joinToString(", ") { getString(it.nameId) }
                lifecycleScope.launch {
                    FeedbackManager.collectAttachments(
                        this@FeedbackActivity,
                        state.text + " \n\n Types: \n $types",
                        subject = getString(ResourceIds.feedback_subject_adclose),
                        openChooser = true,
                    )
                }
            }
            else -> viewModel.onEvent(event)
        }
    }

    private fun launchCamera() {
        try {
            PicturePicker.launchCamera(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
