/*
 * Shows a modal sheet that asks the user to allow notifications and reports success to a listener
 * taken from the parent fragment or the host activity. Tapping the request action checks
 * AppSettings right away: if notifications are already enabled, the listener is told and the sheet
 * closes. Otherwise a shared companion flag is set and the system settings screen is opened
 * through SettingsLauncher. The next onResume clears that flag and checks again, so the grant is
 * also picked up after the user returns from settings.
 */
package app.bloodpressure.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.createComposeView
import app.steps.AppSettings
import app.steps.SettingsLauncher
import kotlinx.coroutines.launch

class OverlayPermissionDialogFragment : ModalSheetFragment() {

    /**
     * Resolved once in onCreate; stays null when neither the parent fragment nor the activity
     * implements PermissionListener, and then a grant closes the sheet without any callback.
     */
    private var listener: PermissionListener? = null

    companion object {
        private val TAG =StringDecoder.decode("", "")
        /**
         * Lives in the companion, so every instance shares it and it outlives a fragment recreated
         * in the same process; it is only set right before leaving for settings.
         */
        private var awaitingPermission = false
    }

    interface PermissionListener {
        fun onPermissionGranted()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A parent fragment takes precedence over the activity when both implement the interface.
        listener = (parentFragment as? PermissionListener) ?: (activity as? PermissionListener)

    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return createComposeView(this) {
            val TAG = StringDecoder.decode("", "")
            val context = LocalContext.current
            showSections(
                onDismiss = { lifecycleScope. launch { dismissAllowingStateLoss() } },
                onRequestPermission = {

                    lifecycleScope.launch {
                        // 1. Check the current permission
                        if (AppSettings.areNotificationsEnabled(context)) {
                            listener?.onPermissionGranted()
                            dismissAllowingStateLoss()
                        } else {
                            // 2. Using singleton launcher
                            val hostActivity = activity ?: return@launch

                            // Set before the settings screen opens, so the onResume that runs on
                            // return knows to recheck; if activity is null the coroutine returns
                            // first and the flag stays false.
                            awaitingPermission = true

                            SettingsLauncher.openAlarmSettings(hostActivity)
                        }
                    }
                },
            )
        }
    }

    fun showPermissionDialog(manager: FragmentManager) {
        show(manager, TAG)
    }

    override fun onResume() {
        super.onResume()

        // onResume also runs when the sheet first appears, but the flag is false then, so nothing
        // happens.
        if (awaitingPermission) {
            // Cleared before the check, so if the permission is still off the sheet stays open and
            // the user must tap again to re-arm the recheck.
            awaitingPermission = false

            val ctx = requireContext()

            if (AppSettings.areNotificationsEnabled(ctx)) {
                listener?.onPermissionGranted()
                dismissAllowingStateLoss()
            }
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Touches outside the sheet do not close it; the dismiss callback or a detected grant
        // closes it.
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
        }
    }

}
