package heartrate.ui

/** A screen that asks for camera access through [CameraPermissionDialog]. */
interface PermissionListener : LoggerHolder
