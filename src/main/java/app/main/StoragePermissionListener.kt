/*
 * Handles the storage-permission dialog's callbacks. Dismissing logs a launch, confirming defers
 * to the interface default, and asking for settings records a timestamp and then requests the
 * permission.
 */
package app.main

import androidx.core.app.ActivityCompat
import app.attrs.StringDecoder
import app.events.LaunchLogger
import app.ui.PermissionDialogFragment

class StoragePermissionListener(
    private val registrar: BroadcastRegistrar
) : PermissionDialogFragment.Listener {
    /**
     * The launch is logged after the interface's default dismissal handling has run.
     */
    override fun onDismissed() {
        super.onDismissed()
        LaunchLogger.onLaunch(registrar.activity)
    }

    override fun onConfirmed() {
        super.onConfirmed()
    }

    override fun onSettingsRequested() {
        // The time is stored before the request is made, so it is already recorded when the result
        // arrives.
        registrar.setLastCheckTime(System.currentTimeMillis())
        // The result comes back to the activity's `onRequestPermissionsResult` under request code
        // 301, so that handler must match this code.
        ActivityCompat.requestPermissions(
            registrar.activity,
            arrayOf(StringDecoder.decode("", "")),
            301
        )
    }
}
