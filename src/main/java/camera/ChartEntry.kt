package camera

import android.hardware.Camera
import android.view.Surface
import android.view.WindowManager

/** Camera facts the pulse measurement needs. */
object ChartEntry {
    fun hasFlash(camera: Camera): Boolean =
        camera.parameters.supportedFlashModes?.contains(Camera.Parameters.FLASH_MODE_TORCH) == true

    /** The preview rotation (degrees) that shows a back camera upright on the current display. */
    fun getDisplayOrientation(windowManager: WindowManager): Int {
        val degrees = when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        return (90 - degrees + 360) % 360
    }

    /** The supported preview sizes, smallest first; a small preview is enough to read the colour under the finger. */
    fun getPreviewSizes(parameters: Camera.Parameters): List<Camera.Size> =
        parameters.supportedPreviewSizes.sortedBy { it.width * it.height }
}
