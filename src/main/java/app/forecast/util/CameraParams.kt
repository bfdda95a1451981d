/*
 * Reads a camera's parameters, lets block edit them, and writes them back. A null camera or null
 * parameters skips the update, and exceptions are printed rather than thrown.
 */
package app.forecast.util

import android.hardware.Camera

fun updateParameters(camera: Camera?, block: (Camera.Parameters) -> Unit) {
    try {
        if (camera == null) return
        val parameters = camera.parameters ?: return
        block.invoke(parameters)
        camera.parameters = parameters
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
