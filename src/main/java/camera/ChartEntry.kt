package camera

import android.hardware.Camera
import android.view.Surface
import android.view.WindowManager

/**
 * Camera set-up helpers of the pulse measurement, which films a fingertip on the back camera with
 * the torch on.
 */
@Suppress("DEPRECATION")
object ChartEntry {
    /** Whether the camera can keep its flash on as a torch. */
    @JvmStatic
    fun hasFlash(camera: Camera): Boolean =
        camera.parameters.supportedFlashModes?.contains(Camera.Parameters.FLASH_MODE_TORCH) == true

    /** The rotation that shows the back camera's preview upright on the current display. */
    @JvmStatic
    fun getDisplayOrientation(windowManager: WindowManager): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(0, info) // camera 0: the back camera the measurement opens
        val degrees = when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        return (info.orientation - degrees + 360) % 360
    }

    /** The supported preview sizes, smallest first (the measurement needs few pixels). */
    @JvmStatic
    fun getPreviewSizes(parameters: Camera.Parameters): List<Camera.Size> =
        parameters.supportedPreviewSizes.sortedBy { it.width * it.height }
}
