package measureui

import heartrate.ui.LoggerHolder

/**
 * The measuring screen's side of the camera-access sheet: allowing asks again or opens the
 * settings ([onPermissionDialogResult]); closing the sheet closes the screen.
 */
interface PermissionDialogListener : LoggerHolder {
    fun onPermissionDialogResult(openSettings: Boolean)

    fun close()

    override fun onAllowed(goToSetting: Boolean) = onPermissionDialogResult(goToSetting)

    override fun onCancelled() = close()
}
