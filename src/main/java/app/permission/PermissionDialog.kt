/*
 * Asks the user to turn on notifications in a modal sheet and tells a listener once they are on.
 * The secondary action checks the current state. If notifications are enabled, it reports and
 * closes; otherwise it sets awaitingSettings and opens system settings, and onResume checks again
 * when the user returns. awaitingSettings lives in the companion object, so every instance shares
 * it and it outlives a recreated sheet.
 */
package app.permission

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.composeScreen
import app.steps.AppSettings
import app.steps.SettingsLauncher
import kotlinx.coroutines.launch

internal class PermissionDialog : ModalSheetFragment() {

    private var callback: GrantListener? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // The parent fragment takes priority over the activity. If neither implements
        // GrantListener, enabling is still detected but no one is told.
        callback = (parentFragment as? GrantListener) ?: (activity as? GrantListener)
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View =
        composeScreen {
            val ctx = androidx.compose.ui.platform.LocalContext.current
            // The primary action only dismisses and never calls the listener.
            showScreen(
                primaryAction = { lifecycleScope.launch { dismiss() } },
                secondaryAction = {
                    lifecycleScope.launch {
                        if (AppSettings.areNotificationsEnabled(ctx)) {
                            callback?.onGranted()
                            dismiss()
                        } else {
                            activity?.let {
                                // The flag is set before leaving so that onResume can tell this
                                // return apart from any other resume.
                                awaitingSettings = true
                                SettingsLauncher.openAlarmSettings(it)
                            }
                        }
                    }
                },
            )
        }

    override fun onResume() {
        super.onResume()
        if (awaitingSettings) {
            // Clearing the flag first makes each trip to settings lead to one check. If
            // notifications are still disabled, the sheet stays open for another try.
            awaitingSettings = false
            if (AppSettings.areNotificationsEnabled(requireContext())) {
                callback?.onGranted()
                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): android.app.Dialog =
        super.onCreateDialog(savedInstanceState).apply { setCanceledOnTouchOutside(false) }

    fun show(manager: FragmentManager) = show(manager, TAG)

    interface GrantListener { fun onGranted() }

    companion object {
        private val TAG = StringDecoder.decode("", "")

        // Set when the user was sent to the system settings; checked again on resume.
        private var awaitingSettings = false
    }
}
