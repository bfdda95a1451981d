/*
 * Hosts a Compose carousel screen for sharing a combo-streak image and turns its UI events into
 * permission checks, share intents, image changes and view-model updates. onCreate clears cached
 * share files on a fresh start, registers the permission helper and image launchers, then renders
 * the screen. Share events pass through performAction, which gates on PermissionRequester, builds
 * the share text and saves the picture before handing its path to ShareHelper. The two flags,
 * pendingShare and pendingSettingsOpen, are set before leaving the app and consumed in onResume.
 * The permission helper is registered in onCreate and unregistered in onDestroy.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo

import android.content.Context
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope

import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.debug.DebugFlags
import app.device.DeviceHelper
import app.events.ProductEventTracker
import app.events2.showMessageRes
import app.share.ShareHelper
import app.slider.ActionDialogFragment
import app.state2.ComboDetailViewModel
import app.state2.ComboShareState
import app.state2.ShareHelper as ComboShareHelper
import app.state2.ImageEvent
import app.state2.PermissionRequester
import app.state2.PictureSaver
import app.ui.base.BaseActivity
import app.util2.IntentBuilder

import heartrate.ui.CameraPermissionDialog
import heartrate.ui.PermissionListener

import stepcounter.steptracker.pedometer.calorie.ui.combo.screen.renderCarouselScreen

import java.io.File

class ComboShareActivity : BaseActivity(), PermissionListener {

    companion object {
        @JvmField
        val EXTRA_COMBO_RANGE = StringDecoder.decode("", "")
        @JvmField
        val EXTRA_SOURCE = StringDecoder.decode("", "")
        @JvmField
        val EXTRA_SHARE_TYPE = StringDecoder.decode("", "")

        /**
         * Starts the screen with the day count, range label and source packed as intent extras
         * through IntentBuilder.
         */
        fun launch(
            context: Context,
            comboCount: Int,
            comboRangeStr: String,
            source: String
        ) {
            // Each extra key is decoded, and an empty result falls back to the matching
            // ComboShareState property name, so comboCount goes under days, for example.
            context.startActivity(
                IntentBuilder.createIntent(
                    context,
                    ComboShareActivity::class.java,
                    StringDecoder.decode("", "").ifEmpty { ComboShareState::days.name } to comboCount,
                    StringDecoder.decode("", "").ifEmpty { ComboShareState::comboRangeStr.name } to comboRangeStr,
                    StringDecoder.decode("", "").ifEmpty { ComboShareState::source.name } to source
                )
            )
        }
    }

    private val viewModel: ComboDetailViewModel by viewModels()
    /**
     * Bound to the activity in onCreate and released in onDestroy; performAction calls request on
     * it only between those two points.
     */
    private var permissionHelper: PermissionRequester = PermissionRequester()
    /**
     * Created as a property initializer so the contract is registered before the activity reaches
     * STARTED, as the activity result API requires. The callback checks
     * DeviceHelper.isCameraPermissionGranted itself.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (DeviceHelper.isCameraPermissionGranted()) {
                ComboShareHelper.prepareShareFile(hostActivity())
            } else {
                // Without a rationale to show after a refusal, the dialog is opened in its
                // permanently-denied mode.
                val isPermanentlyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(
                    hostActivity(),
                    StringDecoder.decode("", "")
                )
                showSettingsDialog(isPermanentlyDenied)
            }
        }

    /**
     * Set just before a share leaves for another app. The next onResume clears it and logs a
     * return event once.
     */
    private var pendingShare = false
    /**
     * Set when app settings were opened from the dialog, so onResume can check the permission
     * again on return.
     */
    private var pendingSettingsOpen = false

    override fun supportsInterstitial(): Boolean {
        return false
    }

    override fun onCancelled() {
    }

    /**
     * Handles the permission dialog's confirm button: either send the user to app settings and
     * remember that, or ask the system again through permissionLauncher.
     */
    override fun onAllowed(goToSetting: Boolean) {
        if (goToSetting) {
            DeviceHelper.openAppSettings(this)
            pendingSettingsOpen = true
        } else {
            permissionLauncher.launch(StringDecoder.decode("", ""))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The share cache is cleared only on a first creation, so files survive a recreation with
        // saved state.
        if (savedInstanceState == null) {
            ComboShareHelper.clearShareCache(this)
        }

        permissionHelper.register(this)

        // Reads source from the current uiState value at creation time, before any UI event has
        // run.
        ProductEventTracker.trackProductEvent(
            this,
            StringDecoder.decode("", ""),
            viewModel.uiState.value.source
        )

        // shareFile is the handler, so each File it receives becomes an ImageEvent.FileAdd in the
        // view model.
        ComboShareHelper.registerLaunchers(this) { result ->
            shareFile(result)
        }

        setContent {
            val state =
                viewModel.uiState.collectAsState().value

            renderCarouselScreen(
                state = state,
                onEvent = { ev ->
                    if (ev is ImageEvent.Idle) {
                        // Idle means leaving the screen: cached share files are removed before
                        // finish().
                        ComboShareHelper.clearShareCache(this)
                        finish()
                    } else if (ev is ImageEvent.ShareFacebook ||
                        ev is ImageEvent.ShareTwitter ||
                        ev is ImageEvent.ShareInstagram ||
                        ev is ImageEvent.ShareMore
                    ) {
                        performAction(ev)
                    } else if (ev is ImageEvent.ChangeImage) {
                        ProductEventTracker.trackProductEvent(
                            this,
                            StringDecoder.decode("", "")
                        )
                        // Opens the two-choice dialog; ShareDialogCallback routes the first choice
                        // to the file picker and the second to the camera path.
                        val dialog = ActionDialogFragment()
                        dialog.showDialog(
                            supportFragmentManager,
                            ShareDialogCallback(this)
                        )
                    } else {
                        // Every event not matched above goes to the view model unchanged.
                        viewModel.handleEvent(ev)
                    }
                }
            )
        }
    }

    override fun onDestroy() {
        permissionHelper.unregister()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Fires once per share: the flag is cleared first, and the logged label joins the day
        // count with the source.
        if (pendingShare) {
            pendingShare = false
            val state = viewModel.uiState.value
            ProductEventTracker.trackProductEvent(
                this,
                StringDecoder.decode("", ""),
                state.days.toString() + "" + state.source
            )
        }
        if (pendingSettingsOpen) {
            // When the user comes back from settings, a granted permission goes straight to
            // preparing the share file. Otherwise the dialog is shown again in its
            // permanently-denied mode. The flag is cleared in both cases.
            if (DeviceHelper.isCameraPermissionGranted()) {
                ComboShareHelper.prepareShareFile(this)
            } else showSettingsDialog(true)
            pendingSettingsOpen = false
        }
    }

    /**
     * Only the absolute path is passed on; the view model works from that string.
     */
    private fun shareFile(file: File) {
        viewModel.handleEvent(
            ImageEvent.FileAdd(
                file.absolutePath
            )
        )
    }

    /**
     * Holds the activity so it can reach hostActivity and the private permissionLauncher.
     */
    private class ShareDialogCallback(private val activity: ComboShareActivity) :
        ActionDialogFragment.ActionListener {
        override fun onFirstAction() {
            ComboShareHelper.launchFilePicker()
        }

        override fun onSecondAction() {
            // Checks for camera hardware before the permission, so a device without a camera gets
            // a message and no permission prompt.
            if (!DeviceHelper.hasCamera(activity.hostActivity())) {
                activity.hostActivity().showMessageRes(ResourceIds.noCameraTip)
            } else if (DeviceHelper.isCameraPermissionGranted()) {
                ComboShareHelper.prepareShareFile(activity.hostActivity())
            } else activity.permissionLauncher.launch(StringDecoder.decode("", "")
            )
        }
    }

    private fun performAction(event: ImageEvent) {
        // When not yet granted, the request runs and the method returns. A later grant calls
        // performAction again with the same event, and the check then passes.
        if (!PermissionRequester.isGranted(this)) {
            permissionHelper.request(object : PermissionRequester.Callback {
                override fun onResult(granted: Boolean) {
                    if (granted) {
                        performAction(event)
                    } else {
                        val neverAsk =
                            !ActivityCompat.shouldShowRequestPermissionRationale(
                                this@ComboShareActivity,
                                StringDecoder.decode("", "")
                            )
                        // Shows the permission guide only when no rationale would be shown. A
                        // refusal that still allows a rationale just ends silently.
                        if (neverAsk) {
                            DebugFlags.showPermissionGuide(this@ComboShareActivity)
                        }
                    }
                }
            })
            return
        }

        // Set before the save starts, so returning from the share target or its chooser triggers
        // the onResume log.
        pendingShare = true
        val days = viewModel.uiState.value.days
        // Plural or singular share text depending on the number of days
        val pluralRes = if (days > 1) ResourceIds.comboShareTextPlural else ResourceIds.comboShareTextSingle
        // Format arguments are the day count, the app name and a decoded string. Example: days = 1
        // uses the singular text, and so does days = 0, while days = 3 uses the plural text.
        val shareText = getString(
            pluralRes,
            days.toString(),
            getString(ResourceIds.shareAppName),
            StringDecoder.decode("", "")
        )

        if (event is ImageEvent.Idle) {
            finish()
        } else if (event is ImageEvent.ShareFacebook) {
            ProductEventTracker.trackProductEvent(
                this,
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            )
            // The picture is saved within lifecycleScope, and the lambda receives the saved path
            // to share. Each branch logs its own event first.
            PictureSaver.saveAndNotify(
                this,
                lifecycleScope,
                event.picture
            ) { shareViaFirstTarget(shareText, it) }
        } else if (event is ImageEvent.ShareTwitter) {
            ProductEventTracker.trackProductEvent(
                this,
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            )
            PictureSaver.saveAndNotify(
                this,
                lifecycleScope,
                event.picture
            ) { shareViaSecondTarget(shareText, it) }
        } else if (event is ImageEvent.ShareInstagram) {
            ProductEventTracker.trackProductEvent(
                this,
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            )
            PictureSaver.saveAndNotify(
                this,
                lifecycleScope,
                event.picture
            ) { shareViaThirdTarget(shareText, it) }
        } else if (event is ImageEvent.ShareMore) {
            ProductEventTracker.trackProductEvent(
                this,
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            )
            PictureSaver.saveAndNotify(
                this,
                lifecycleScope,
                event.picture
            ) { shareViaFourthTarget(shareText, it) }
        }
    }

    /**
     * The first three targets use shareWithProgress with a decoded target argument and differ only
     * in that argument.
     */
    private fun shareViaFirstTarget(text: String, filePath: String) {
        ShareHelper.shareWithProgress(
            this,
            StringDecoder.decode("", ""),
            filePath,
            "",
            "",
            text
        )
    }

    private fun shareViaSecondTarget(text: String, filePath: String) {
        ShareHelper.shareWithProgress(
            this,
            StringDecoder.decode("", ""),
            filePath,
            "",
            "",
            text
        )
    }

    private fun shareViaThirdTarget(text: String, filePath: String) {
        ShareHelper.shareWithProgress(
            this,
            StringDecoder.decode("", ""),
            filePath,
            "",
            "",
            text
        )
    }

    /**
     * Uses ShareHelper.shareFile with no target argument, unlike the three methods above.
     */
    private fun shareViaFourthTarget(text: String, filePath: String) {
        ShareHelper.shareFile(
            this,
            filePath,
            "",
            "",
            text
        )
    }

    /**
     * The flag picks the dialog's mode. Its confirm and cancel return through onAllowed and
     * onCancelled of PermissionListener.
     */
    private fun showSettingsDialog(isPermanentlyDenied: Boolean) {
        val dialog =
            CameraPermissionDialog.newInstance(isPermanentlyDenied)
        dialog.showDialog(supportFragmentManager)
    }
}
