/*
 * Requests one runtime permission through the AndroidX result API and reports the outcome to a
 * stored Callback. register must run on the activity before request, because until then launcher
 * is null and request does nothing, so the callback is never called.
 */
package app.state2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.attrs.StringDecoder

class PermissionRequester {

    companion object {
        /**
         * From Android Q onward this returns true without asking the system; on older versions it
         * checks the permission through ContextCompat.
         */
        fun isGranted(context: Context): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) true
            else ContextCompat.checkSelfPermission(
                context, StringDecoder.decode("", "")
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    private var launcher: ActivityResultLauncher<Array<String>>? = null
    private var callback: Callback? = null

    fun register(activity: AppCompatActivity) {
        launcher = activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { perms ->
            val granted = perms[StringDecoder.decode("", "")] ?: false
            callback?.onResult(granted)
        }
    }

    fun request(callBack: Callback) {
        // The callback is kept before launching so the result lambda set up in register can reach
        // it.
        callback = callBack
        launcher?.launch(arrayOf(StringDecoder.decode("", "")))
    }

    fun unregister() {
        launcher?.unregister()
    }

    interface Callback {
        fun onResult(granted: Boolean)
    }
}
