/*
 * Runs the screen for sharing a daily report picture. It renders DailyReportShareScreen from the
 * view model's state and sends each screen event either to a local handler or to the view model.
 * Cancel clears the share cache and leaves. ChangeImage offers a file picker or a camera path
 * guarded by permission checks. The four share events save the picture and pass its path to a
 * share helper once permission holds. Two flags carry state across a trip out of the activity and
 * are read once in onResume, and files from ShareHelper's launchers return through
 * onReportFileReady.
 */
package stepcounter.steptracker.pedometer.calorie.ui.daily

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.dailyreport.DailyReportShareEvent
import app.dailyreport.UsageViewModel
import app.debug.DebugFlags
import app.device.DeviceHelper
import app.events.ClickLogger
import app.events2.showToast
import app.slider.ActionDialogFragment
import app.share.ShareHelper as SocialShareUtils
import app.state2.PermissionRequester
import app.state2.PictureSaver
import app.state2.ShareHelper
import app.thumbnail.DailyReportShareScreen
import app.ui.base.BaseActivity
import heartrate.ui.CameraPermissionDialog
import heartrate.ui.PermissionListener
import java.io.File

class DailyReportShareActivity : BaseActivity(), PermissionListener {

    /**
     * Set when a share starts with permission already granted. onResume clears it and logs once on
     * the next resume.
     */
    private var pendingPermission = false
    /**
     * Set only when the user is sent to app settings. The next onResume rechecks camera permission
     * and then clears it.
     */
    private var resumeRequested = false

    private val viewModel: UsageViewModel by viewModels()
    private val permissionRequester = PermissionRequester()
    /**
     * Registered as a field initializer so registration happens during construction, before the
     * activity reaches STARTED, as the Activity Result API requires. Results go to
     * handleStoragePermissionResult.
     */
    private val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted: Boolean ->
            handleStoragePermissionResult(granted)
        }

    override fun supportsInterstitial() = false

    /**
     * Dismissing the permission dialog needs no action, so the flow simply stops here.
     */
    override fun onCancelled() {
    }

    /**
     * When permission is always denied, the system prompt would not appear, so the user goes to
     * settings and resumeRequested makes onResume recheck on return. Otherwise the system request
     * is launched again.
     */
    override fun onAllowed(isAlwaysDenied: Boolean) {
        if (isAlwaysDenied) {
            DeviceHelper.openAppSettings(this)
            resumeRequested = true
        } else {
            permissionLauncher.launch(
                StringDecoder.decode("", "")
            )
        }
    }

    override fun onBackPressed() {
        // Logs with the same source_type_index params as the screen-show event, then finishes.
        ClickLogger.logEvent(this, StringDecoder.decode("", ""), buildAnalyticsParams())
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clear old share cache when starting a new session
        if (savedInstanceState == null) {
            // A recreated activity keeps its cache, because savedInstanceState is non-null then.
            ShareHelper.clearShareCache(this)
        }

        // Paired with unregister in onDestroy.
        permissionRequester.register(this)
        // Registered in onCreate so results can be delivered. A picked or prepared file reaches
        // onReportFileReady.
        ShareHelper.registerLaunchers(this) {
            onReportFileReady(it)
        }

        // log show screen
        ClickLogger.logEvent(this, StringDecoder.decode("", ""), buildAnalyticsParams())

        setContent {
            // Recomposes the screen on every new uiState value.
            val state by viewModel.uiState.collectAsState()

            DailyReportShareScreen(state) { event ->
                when (event) {
                    is DailyReportShareEvent.Cancel -> {
                        // Clear share cache when canceling
                        ShareHelper.clearShareCache(this@DailyReportShareActivity)

                        // finish
                        onBackPressed()
                    }

                    is DailyReportShareEvent.ChangeImage -> {
                        // The first action opens the file picker and the second takes the camera
                        // path.
                        val dialog = ActionDialogFragment()
                        dialog.showDialog(supportFragmentManager, object : ActionDialogFragment.ActionListener {
                            override fun onFirstAction() {
                                ShareHelper.launchFilePicker()
                            }

                            override fun onSecondAction() {
                                val dv = DeviceHelper

                                // With no camera, a toast is shown and the method returns before
                                // any permission request.
                                if (!dv.hasCamera(hostActivity())) {
                                    showToast(hostActivity(), ResourceIds.noCameraMessage)
                                    return
                                }

                                // With permission, the file is prepared directly. Without it, the
                                // launcher asks and handleStoragePermissionResult continues the
                                // flow.
                                if (dv.isCameraPermissionGranted()) {
                                    ShareHelper.prepareShareFile(hostActivity())
                                } else {
                                    permissionLauncher.launch(
                                        StringDecoder.decode("", "")
                                    )
                                }
                            }
                        })
                    }

                    is DailyReportShareEvent.ShareFacebook,
                    is DailyReportShareEvent.ShareTwitter,
                    is DailyReportShareEvent.ShareInstagram,
                    is DailyReportShareEvent.ShareMore -> {
                        // Handle share action directly in UI layer
                        handleShareAction(event)
                    }

                    else -> viewModel.onEvent(event)
                }
            }
        }
    }

    override fun onDestroy() {
        permissionRequester.unregister()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        if (pendingPermission) {
            pendingPermission = false

            // Logs with buildReportKey, which adds gender to the analytics params.
            ClickLogger.logEvent(this, StringDecoder.decode("", ""), buildReportKey())
        }

        if (resumeRequested) {
            val dv = DeviceHelper

            // When granted after returning from settings, the file is prepared straight away. When
            // still denied, the dialog is shown again in always-denied mode.
            if (dv.isCameraPermissionGranted()) {
                ShareHelper.prepareShareFile(this)
            } else {
                showPermissionDialog(true)
            }

            // Cleared after the check so that a later resume does not repeat it.
            resumeRequested = false
        }
    }

    // main function for share flow
    private fun handleShareAction(event: DailyReportShareEvent) {
        val gm = PermissionRequester

        // When granted, the picture is saved and shared. Otherwise a request is made, and a grant
        // re-enters this method with the same event, so sharing runs only once permission holds.
        if (gm.isGranted(this)) {
            // Set before saving so that onResume logs when the user comes back.
            pendingPermission = true

            val shareTag = getString(ResourceIds.shareText) + ""
            val shareEvent: String

            // Each branch sets shareEvent for the log and saves event.picture asynchronously on
            // lifecycleScope. The send function runs in the callback with the saved path. Facebook
            // calls sendReportByMail, Twitter calls sendReportByText, Instagram calls
            // sendReportByChat and More calls sendReportByLink.
            when (event) {
                is DailyReportShareEvent.ShareFacebook -> {
                    shareEvent = StringDecoder.decode("", "")
                    PictureSaver.saveAndNotify(this, lifecycleScope, event.picture) { path ->

                        sendReportByMail(this, shareTag, path)
                    }
                }
                is DailyReportShareEvent.ShareTwitter -> {
                    shareEvent = StringDecoder.decode("", "")
                    PictureSaver.saveAndNotify(this, lifecycleScope, event.picture) { path ->

                        sendReportByText(this, shareTag, path)
                    }
                }
                is DailyReportShareEvent.ShareInstagram -> {
                    shareEvent = StringDecoder.decode("", "")
                    PictureSaver.saveAndNotify(this, lifecycleScope, event.picture) { path ->

                        sendReportByChat(this, shareTag, path)
                    }
                }
                is DailyReportShareEvent.ShareMore -> {
                    shareEvent = StringDecoder.decode("", "")
                    PictureSaver.saveAndNotify(this, lifecycleScope, event.picture) { path ->

                        sendReportByLink(this, shareTag, path)
                    }
                }
                else -> {
                    // do nothing for other events
                    shareEvent = ""
                }
            }

            // log event
            ClickLogger.logEvent(this, StringDecoder.decode("", ""), buildEventName(shareEvent))
        } else {
            permissionRequester.request(object : PermissionRequester.Callback {
                override fun onResult(isGranted: Boolean) {
                    if (isGranted) {
                        handleShareAction(event)
                    } else {
                        // After a refusal, a false rationale flag means the user chose not to be
                        // asked again, so DebugFlags.onPermissionDenied is called. A plain denial
                        // does nothing.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                this@DailyReportShareActivity,
                                StringDecoder.decode("", "")
                            )
                        ) {
                            DebugFlags.onPermissionDenied(this@DailyReportShareActivity)
                        }
                    }
                }
            })
        }
    }

    private fun sendReportByLink(context: DailyReportShareActivity, tag: String, path: String) {
        // Calls shareFile instead of shareWithProgress, so it passes no leading decoded argument
        // the way the three wrappers below do.
        SocialShareUtils.shareFile(context, path, "", "", tag)
    }

    private fun sendReportByChat(
        context: DailyReportShareActivity,
        tag: String,
        path: String
    ) {
        // Passes a decoded first argument along with the saved path and the share tag.
        SocialShareUtils.shareWithProgress(
            context,
            StringDecoder.decode("", ""),
            path,
            "",
            "",
            tag
        )
    }

    private fun sendReportByText(
        context: DailyReportShareActivity,
        tag: String,
        path: String
    ) {
        SocialShareUtils.shareWithProgress(
            context,
            StringDecoder.decode("", ""),
            path,
            "",
            "",
            tag
        )
    }

    private fun sendReportByMail(
        context: DailyReportShareActivity,
        tag: String,
        path: String
    ) {
        SocialShareUtils.shareWithProgress(
            context,
            StringDecoder.decode("", ""),
            path,
            "",
            "",
            tag
        )
    }

    private fun buildAnalyticsParams(): String {
        // Reads uiState.value at call time, so the result reflects the latest state rather than
        // the state when the screen opened.
        val state = viewModel.uiState.value
        // Joins source, type and eventImageIndex with underscores. For example, source home, type
        // day and index 2 give home_day_2.
        return "${state.source}_${state.type}_${state.eventImageIndex}"
    }

    private fun buildReportKey(): String {
        // Prefixes gender, so with gender f the example above becomes f_home_day_2.
        return viewModel.uiState.value.gender + "_" + buildAnalyticsParams()
    }

    private fun buildEventName(event: String): String {
        // Appends the share event, giving a name such as f_home_day_2 followed by an underscore
        // and the event.
        return "${buildReportKey()}_$event"
    }

    /**
     * Passes the absolute path to the view model as FileAdd so that the screen state picks up the
     * new image.
     */
    private fun onReportFileReady(file: File) {
        // log event
        ClickLogger.logEvent(this, StringDecoder.decode("", ""), buildAnalyticsParams())

        // update vm
        viewModel.onEvent(DailyReportShareEvent.FileAdd(file.absolutePath))
    }

    private fun handleStoragePermissionResult(isGranted: Boolean) {
        // Branches on the live camera-permission check rather than on the launcher's isGranted
        // argument.
        if (DeviceHelper.isCameraPermissionGranted()) {
            ShareHelper.prepareShareFile(hostActivity())
        } else {
            // A false rationale flag after a refusal marks the permission as always denied, which
            // selects the dialog mode.
            val alwaysDenied = !ActivityCompat.shouldShowRequestPermissionRationale(
                hostActivity(),
                StringDecoder.decode("", "")
            )
            showPermissionDialog(alwaysDenied)
        }
    }

    private fun showPermissionDialog(isAlwaysDenied: Boolean) {
        // The same isAlwaysDenied value later comes back to onAllowed and decides between settings
        // and a new request.
        CameraPermissionDialog.newInstance(isAlwaysDenied)
            .showDialog(supportFragmentManager)
    }
}
