package stepcounter.steptracker.pedometer.calorie.ui.settings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.ui.base.BaseActivity
import com.google.feedback.PicturePicker
import app.control.EditEvent
import control.FeedbackViewModel
import app.device.DeviceHelper
import app.ui.ConfirmDialogFragment2
import app.events.CoreTracker
import feedback.DebugLog
import app.feedback.FeedbackManager
import flowext.collectInto
import app.flow2.FlowAwaiter
import input.InputHook
import interaction.InteractionHook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import launch.LaunchHook
import heartrate.ui.CameraPermissionDialog
import heartrate.ui.PermissionListener
import settings.AppConfig
import app.settings2.AppPrefs
import app.customization.feedbackStarScreen
import app.slider.ActionDialogFragment
import app.startup.StartupHook
import app.steps.StorageChecker

class FeedbackStarActivity : BaseActivity(), PermissionListener {

    private val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            requestStoragePermission(isGranted)
        }

    private val viewModel: FeedbackViewModel by viewModels()
    private var pendingSettingsReturn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch(Dispatchers.IO) {
            val debugInfo = loadDebugInfo()
            DebugLog.log(debugInfo)
            try {
                DebugLog.log("freeMemory: ${StorageChecker.availableSpaceMb()}" + "")
            } catch (e: Exception) {

            }

        }

        LaunchHook.attach(this)
        StartupHook.attach(this)

        CoreTracker.trackEvent(this, StringDecoder.decode("", ""))

        PicturePicker.register(this) { imageFile -> viewModel.addAttachment(imageFile) }

        setContent {
            val state by viewModel.state.collectAsState()

            val events = { it: EditEvent ->
                handleEvent(it)
                InteractionHook.attach(this)
                InputHook.attach(this)
            }
            feedbackStarScreen(
                state = state,
                onEvent = events
            )
            LaunchedEffect(Unit) {
                viewModel.status.collectInto(StatusCollector())
            }

        }
    }

    override val screenName: String get() {
        return StringDecoder.decode("", "")
    }

    override fun supportsInterstitial(): Boolean {
        return false
    }
    private fun handleEvent(it: EditEvent) {
        if (it is EditEvent.Redo) {
            onBackPressed()
            return
        }
        if (it is EditEvent.Undo) {
            val dialogFragment = ActionDialogFragment()

            val listener = object : ActionDialogFragment.ActionListener {
                override fun onFirstAction() {
                    try {
                        PicturePicker.launchGallery()
                    } catch (e: Exception) {
                    }
                }

                override fun onSecondAction() {
                    if (DeviceHelper.isCameraPermissionGranted()) {
                        try {
                            PicturePicker.launchCamera(currentActivity())
                        } catch (e: Exception) {
                        }
                    } else {
                        permissionLauncher.launch(StringDecoder.decode("", ""))
                    }
                }
            }

            dialogFragment.showDialog(supportFragmentManager, listener)

            return

        }
        if (it is EditEvent.ResetEdits) {
            val state = viewModel.state.value
            val selectedItems = state.items.filter { it.isSelected }
            CoreTracker.trackEvent(this, StringDecoder.decode("", ""))

            val rate = if (viewModel.state.value.stars == 0) {
                StringDecoder.decode("", "")
            } else {
                viewModel.state.value.stars.toString()
            }
            CoreTracker.trackValueEvent(this, StringDecoder.decode("", ""), rate)
            for (item in selectedItems) {
                CoreTracker.trackValueEvent(this, "ratefdback_${item.eventName}", rate)
            }
            lifecycleScope.launch {
                val feedItems = selectedItems.map { getString(it.nameId) }.joinToString(StringDecoder.decode("", ""))
                val debugInfo = loadDebugInfo()
                val into = getString(ResourceIds.feedback_subject_adclose)
                val description = state.description + " \n\n Types: \n $feedItems $debugInfo"
                FeedbackManager.collectAttachments(
                    this@FeedbackStarActivity,
                    description,
                    subject = into,
                    openChooser = true
                )
                viewModel.update {
                    it.copy(isClickSubmit = true)
                }
            }
            return
        } else {
            viewModel.onEvent(it)
        }

    }

    private fun requestStoragePermission(isGranted: Boolean) {
        if (DeviceHelper.isCameraPermissionGranted()) {
            try {
                PicturePicker.launchCamera(currentActivity())
            } catch (e: Exception) {
            }
        } else {
            showPermissionSheet(
                !ActivityCompat.shouldShowRequestPermissionRationale(
                    currentActivity(),
                    StringDecoder.decode("", "")
                )
            )
        }
    }

    private suspend fun loadDebugInfo(): String {
        return withContext(Dispatchers.IO) {
            val builder = StringBuilder()
            builder.append("\n\n")

            val firstVersion = FlowAwaiter.await(AppPrefs.firstVersionFlow)
            builder.append("Initialization version: $firstVersion")
            builder.append("\n")
            val date = FlowAwaiter.await(AppConfig.firstUseDateFlow2)
            builder.append("Initialization Date: $date")
            builder.append("\n").append(StringDecoder.decode("", "")).toString()
        }

    }

    private fun showPermissionSheet(openSettings: Boolean) {
        val cameraPermissionSheet = CameraPermissionDialog.from(openSettings)
        cameraPermissionSheet.showDialog(supportFragmentManager)
    }

    override fun onPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            DeviceHelper.openAppSettings(this)
            pendingSettingsReturn = true
        } else {
            permissionLauncher.launch(StringDecoder.decode("", ""))
        }
    }
    override fun onBackPressed() {
        CoreTracker.trackEvent(applicationContext, StringDecoder.decode("", ""))
        super.onBackPressed()
    }

    override fun onResume() {
        val state = viewModel.state.value
        if (state.isClickSubmit) {
            val dialog = ConfirmDialogFragment2()
            val listener = object : ConfirmDialogFragment2.ConfirmListener {
                override fun onConfirm() {
                    finish()
                }
            }
            dialog.show(supportFragmentManager, false, listener)
        }
        super.onResume()
        if (pendingSettingsReturn) {
            if (DeviceHelper.isCameraPermissionGranted()) {
                try {
                    PicturePicker.launchCamera(this)
                } catch (e: Exception) {

                }
            } else {
                showPermissionSheet(true)
            }
            pendingSettingsReturn = false

        }

    }

    override fun onSessionEnded() {

    }

}
