/*
 * Hosts a Compose screen whose share events are handled by the activity. Dismiss clears the share
 * cache and closes the screen. The four social share events pass a storage-permission check, and
 * then the picture is saved and handed to a share helper. Later opens a two-choice dialog that
 * leads to a file picker or to camera-backed file preparation, and every other event goes to the
 * view model. Files from the registered launchers return as FileAdd events. Two flags carry work
 * across a trip away from the activity: sharePending logs a product event on the next resume, and
 * pendingPermissionFlow retries the camera flow after the user returns from app settings.
 */
package stepcounter.steptracker.pedometer.calorie.ui.achievement

import android.content.Context
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import achievement.AchievementShareScreen
import achievement2.ScreenViewModel
import achievement2.ShareEvent
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.compose.setScreenContent
import app.device.DeviceHelper
import app.events.ProductEventTracker
import app.events2.EventLogger
import app.events2.showErrorMessage
import app.debug.DebugFlags
import app.share.ShareHelper as SocialShareHelper
import app.slider.ActionDialogFragment
import app.state2.PermissionRequester
import app.state2.PictureSaver
import app.state2.ShareHelper
import app.ui.base.BaseActivity
import app.util2.IntentBuilder
import heartrate.ui.CameraPermissionDialog
import heartrate.ui.PermissionListener
import java.io.File

/**
 * Renders the achievement share screen and handles share actions
 * together with the permission requests they need.
 */
class AchievementShareActivity : BaseActivity(), PermissionListener {

    /**
     * Opts this screen out of interstitial support by returning false.
     */
    override fun supportsInterstitial(): Boolean = false

    /**
     * Permission dialog callback. With goToSetting true, the user is sent to the app settings
     * page, and pendingPermissionFlow makes onResume re-check the camera permission on return.
     * Otherwise the system request is shown again, and its answer arrives in
     * onStoragePermissionResult.
     */
    override fun onAllowed(goToSetting: Boolean) {
        if (goToSetting) {
            DeviceHelper.openAppSettings(this)
            pendingPermissionFlow = true
        } else {
            permissionLauncher.launch(StringDecoder.a("", ""))
        }
    }

    /**
     * The labels are the intent extra keys, and each is decoded once when the companion is first
     * loaded.
     */
    companion object {
        @JvmField
        val LABEL_A = StringDecoder.a("", "")
        @JvmField
        val LABEL_B = StringDecoder.a("", "")
        @JvmField
        val LABEL_C = StringDecoder.a("", "")

        /**
         * Starts the share screen with type, level and source as extras. If a decoded label is
         * empty, its key falls back to the property's own name: an empty LABEL_A gives the key
         * "LABEL_A".
         */
        fun launch(context: Context, type: Int, level: Int, source: String) {
            val intent = IntentBuilder.createIntent(context, AchievementShareActivity::class.java,
                LABEL_A.ifEmpty { ::LABEL_A.name } to type, LABEL_B.ifEmpty { ::LABEL_B.name } to level, LABEL_C.ifEmpty { ::LABEL_C.name } to source)
            context.startActivity(intent)
        }
    }

    /**
     * Set when a share starts and consumed by the next onResume, so each share logs one product
     * event.
     */
    private var sharePending = false
    /**
     * Set when the user is sent to app settings. onResume then checks the camera permission once
     * and clears the flag.
     */
    private var pendingPermissionFlow = false

    private val viewModel: ScreenViewModel by viewModels()
    /**
     * Registered in onCreate and unregistered in onDestroy. It is used only to gate the share
     * actions.
     */
    private val storagePermission = PermissionRequester()
    /**
     * Created as a field because registerForActivityResult must be called before the activity
     * reaches STARTED.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> onStoragePermissionResult(granted) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cache is cleared only on a fresh start, so share files survive a configuration
        // change or a state restore.
        if (savedInstanceState == null) {
            ShareHelper.clearShareCache(this)
        }

        storagePermission.register(this)
        // Each file returned by the picker or camera launchers goes through handleSavedFile into
        // the view model's state.
        ShareHelper.registerLaunchers(this) { file -> handleSavedFile(file) }

        setScreenContent {
            val state by viewModel.state.collectAsState()
            // Remembered with the activity as key, so recomposition reuses the same handler.
            val onAction = androidx.compose.runtime.remember(this) {
                { action: ShareEvent ->
                    when (action) {
                        is ShareEvent.Dismiss -> {
                            // Cached share files are dropped before closing so they do not outlive
                            // the screen.
                            ShareHelper.clearShareCache(this)
                            finish()
                        }
                        is ShareEvent.ShareFacebook,
                        is ShareEvent.ShareTwitter,
                        is ShareEvent.ShareInstagram,
                        is ShareEvent.ShareMore -> {
                            handleShareAction(action)
                        }
                        is ShareEvent.Later -> {
                            val dialog = ActionDialogFragment()
                            dialog.showDialog(supportFragmentManager, object : ActionDialogFragment.ActionListener {
                                override fun onFirstAction() {
                                    // First choice: pick an existing file. The result comes back
                                    // through the launchers registered in onCreate.
                                    ShareHelper.launchFilePicker()
                                }
                                override fun onSecondAction() {
                                    val deviceHelper = DeviceHelper
                                    // Without a camera, the flow stops with an error message
                                    // before any permission is requested.
                                    if (!deviceHelper.hasCamera(hostActivity())) {
                                        hostActivity().showErrorMessage(getString(ResourceIds.cameraUnavailable))
                                        return
                                    }
                                    if (deviceHelper.isCameraPermissionGranted()) {
                                        ShareHelper.prepareShareFile(hostActivity())
                                    } else {
                                        // The answer is handled by onStoragePermissionResult,
                                        // which reads the camera permission state again.
                                        permissionLauncher.launch(StringDecoder.a("", ""))
                                    }
                                }
                            })
                        }
                        else -> {
                            // All remaining events only change view-model state.
                            viewModel.onEvent(action)
                        }
                    }
                }
            }
            AchievementShareScreen(
                state = state,
                onEvent = onAction
            )
        }
    }

    override fun onDestroy() {
        storagePermission.unregister()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Logs one event per share. The label joins the state's source with a name chosen from
        // isMaxLevel.
        if (sharePending) {
            sharePending = false
            val currentState = viewModel.state.value
            ProductEventTracker.trackProductEvent(
                this, StringDecoder.a("", ""),
                "${currentState.source}" + EventLogger.chooseThirdName(currentState.isMaxLevel),
            )
        }
        // On return from settings, the flow proceeds if the camera permission was granted there.
        // Otherwise the dialog is shown again in its open-settings form.
        if (pendingPermissionFlow) {
            if (DeviceHelper.isCameraPermissionGranted()) {
                ShareHelper.prepareShareFile(this)
            } else {
                showPermissionDialog(true)
            }
            // Cleared after a single check so later resumes do not repeat the flow.
            pendingPermissionFlow = false
        }
    }

    /**
     * Dismissing the permission dialog needs no action.
     */
    override fun onCancelled() {
    }

    private fun handleSavedFile(file: File) {
        viewModel.onEvent(ShareEvent.FileAdd(file.absolutePath))
    }

    /**
     * The granted argument is not read; the current camera permission decides. If it is denied and
     * no rationale should be shown, the dialog opens with openSettings true; if a rationale should
     * be shown, it opens with false.
     */
    private fun onStoragePermissionResult(granted: Boolean) {
        val deviceHelper = DeviceHelper
        if (deviceHelper.isCameraPermissionGranted()) {
            ShareHelper.prepareShareFile(hostActivity())
        } else {
            val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
                hostActivity(), StringDecoder.a("", "")
            )
            showPermissionDialog(!shouldShow)
        }
    }

    private fun handleShareAction(action: ShareEvent) {
        // Without the storage grant, permission is requested. When granted, the same action is
        // retried through this method. When denied with no rationale to show, the user is prompted
        // toward settings. A denial with a rationale does nothing.
        if (!PermissionRequester.isGranted(this)) {
            storagePermission.request(object : PermissionRequester.Callback {
                override fun onResult(granted: Boolean) {
                    if (granted) {
                        handleShareAction(action)
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this@AchievementShareActivity, StringDecoder.a("", "")
                        )
                    ) {
                        DebugFlags.promptSettings(this@AchievementShareActivity)
                    }
                }
            })
            return
        }

        // Marked before saving starts, so the next onResume logs this share.
        sharePending = true
        val caption = getString(ResourceIds.shareMessage) + ""

        when (action) {
            is ShareEvent.ShareFacebook -> {
                // Each branch saves the picture in lifecycleScope and, once a path is ready,
                // passes it with the same caption to the matching share method.
                PictureSaver.saveAndNotify(this, lifecycleScope, action.picture) { path -> shareToTarget1(caption, path) }
            }
            is ShareEvent.ShareTwitter -> {
                PictureSaver.saveAndNotify(this, lifecycleScope, action.picture) { path -> shareToTarget2(caption, path) }
            }
            is ShareEvent.ShareInstagram -> {
                PictureSaver.saveAndNotify(this, lifecycleScope, action.picture) { path -> shareToTarget3(caption, path) }
            }
            is ShareEvent.ShareMore -> {
                PictureSaver.saveAndNotify(this, lifecycleScope, action.picture) { path -> shareToFallback(caption, path) }
            }
            is ShareEvent.Dismiss -> finish()
            else -> {}
        }
    }

    /**
     * openSettings comes from onStoragePermissionResult or onResume and is passed to the dialog's
     * factory.
     */
    private fun showPermissionDialog(openSettings: Boolean) {
        val dialog = CameraPermissionDialog.newInstance(openSettings)
        dialog.showDialog(supportFragmentManager)
    }

    /**
     * The three targeted shares differ only in the decoded second argument passed to the helper.
     */
    private fun shareToTarget1(message: String, picturePath: String) {
        SocialShareHelper.shareWithProgress(this, StringDecoder.a("", ""), picturePath, "", "", message)
    }

    private fun shareToTarget2(message: String, picturePath: String) {
        SocialShareHelper.shareWithProgress(this, StringDecoder.a("", ""), picturePath, "", "", message)
    }

    private fun shareToTarget3(message: String, picturePath: String) {
        SocialShareHelper.shareWithProgress(this, StringDecoder.a("", ""), picturePath, "", "", message)
    }

    private fun shareToFallback(message: String, picturePath: String) {
        // With no target argument, the file goes to the helper's generic file share.
        SocialShareHelper.shareFile(this, picturePath, "", "", message)
    }
}
