package app.citypicker

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.R
import app.attrs.StringDecoder
import app.geo.PermissionUtil

/**
 * Asks again for the location permission after the user refused it (PermissionUtil shows it):
 * "allow" asks for the permission once more, "not now" gives up. The hosting screen hears the
 * outcome through [Listener.onConfirm]: true once the permission is granted, false when the user
 * declines here.
 */
class ConfirmDialog : DialogFragment() {

    interface Listener {
        fun onConfirm(positive: Boolean)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val firstRequest = arguments?.getBoolean(KEY_FIRST_REQUEST) ?: false
        isCancelable = false
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.p13_location_permission_title)
            .setMessage(R.string.p13_location_permission_message)
            .setPositiveButton(R.string.p13_location_permission_allow) { _, _ ->
                val activity = requireActivity()
                PermissionUtil.requestPermissionWithRationale(firstRequest, "", activity) {
                    (activity as? Listener)?.onConfirm(true)
                }
            }
            .setNegativeButton(R.string.p13_location_permission_not_now) { _, _ ->
                (activity as? Listener)?.onConfirm(false)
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
