package heartrate.ui

/** The screen behind [CameraPermissionDialog]: told whether the user allowed camera access or closed the sheet. */
interface LoggerHolder {
    /** Allowed; [goToSetting] when access has to be granted in the system settings. */
    fun onAllowed(goToSetting: Boolean)

    fun onCancelled()
}
