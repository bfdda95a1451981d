package app.citypicker

import android.app.Dialog
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.R
import app.attrs.StringDecoder

/**
 * Shown when the location permission can no longer be asked for (the user refused it for good):
 * "settings" opens the app's system settings page, and the hosting screen hears through
 * [Listener.onResult] whether the permission was granted there; "cancel" leaves the permission as
 * it is ([Listener.onCancel]: the screen goes on without it).
 */
class RetryDialog : DialogFragment() {

    interface Listener {
        fun onResult(positive: Boolean)
        fun onCancel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.p13_location_permission_title)
            .setMessage(R.string.p13_location_permission_settings_message)
            .setPositiveButton(R.string.p13_location_permission_settings) { _, _ ->
                val activity = requireActivity()
                app.geo.PermissionUtil.openAppSettings(activity as ComponentActivity) { granted ->
                    (activity as? Listener)?.onResult(granted)
                }
            }
            .setNegativeButton(R.string.p13_location_permission_not_now) { _, _ ->
                (activity as? Listener)?.onCancel()
            }
            .create()
    }

    /** Shows the dialog; [firstRequest] is whether the permission was asked for the first time. */
    fun showDialog(manager: FragmentManager, firstRequest: Boolean) {
        arguments = Bundle().apply { putBoolean(KEY_FIRST_REQUEST, firstRequest) }
        show(manager, TAG)
    }

    companion object {
        val TAG: String = StringDecoder.decode("", "")
        private const val KEY_FIRST_REQUEST = "first_request"
    }
}
