/*
 * Device helpers: open this app's system settings page, check camera permission and presence, pass
 * heart-rate-variability work to HrvAlgorithm, and two float formulas. Camera presence is worked
 * out once and kept in a shared nullable field. Errors from launching settings or listing cameras
 * go to ErrorReporter instead of propagating.
 */
package app.device

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.net.Uri
import androidx.core.content.ContextCompat
import app.attrs.StringDecoder
import app.bean.HrvData
import app.steps.ErrorReporter
import app.util.CacheUtils
import stepcounter.steptracker.pedometer.calorie.ads.AppOpenAdManager
import kotlin.math.exp

object DeviceHelper {
    /**
     * Null means not yet determined. Once set, it is never cleared, so camera changes after the
     * first check are not seen.
     */
    private var cameraAvailable: Boolean? = null

    fun openAppSettings(context: Context) {
        try {
            val intent = Intent(StringDecoder.decode("", ""))
            val uri = Uri.fromParts(StringDecoder.decode("", ""), context.packageName, null)
            intent.setData(uri)
            context.startActivity(intent)
            // Reached only if startActivity returned normally, so a failed launch leaves the
            // app-open flag untouched.
            AppOpenAdManager.setSkipNextAppOpen(true)
        } catch (t: Throwable) {
            ErrorReporter.getInstance().reportException(context, t)
        }
    }

    fun isCameraPermissionGranted(): Boolean {
        val result = ContextCompat.checkSelfPermission(
            CacheUtils.appContext(),
            StringDecoder.decode("", "")
        )
        return result == PackageManager.PERMISSION_GRANTED
    }

    // Cached; falls back to the system feature flag when the camera list can't be read.
    fun hasCamera(context: Context): Boolean {
        val manager = context.applicationContext.getSystemService(
            StringDecoder.decode("", "")
        ) as CameraManager
        if (cameraAvailable == null) {
            try {
                val list = manager.getCameraIdList()
                // An empty ID list caches false. An exception leaves the field null, so the
                // feature-flag fallback below runs.
                cameraAvailable = list.size != 0
            } catch (e: Exception) {
                ErrorReporter.getInstance().reportException(context, e)
            }
        }
        if (cameraAvailable == null) {
            val pm = context.applicationContext.packageManager
            cameraAvailable =
                pm != null && pm.hasSystemFeature(StringDecoder.decode("", ""))
        }
        return cameraAvailable ?: false
    }

    fun createHrvData(bpm: Int, gender: Int, age: Int, beatTimes: List<Long>): HrvData =
        HrvAlgorithm.compute(bpm, gender, age, beatTimes)

    fun hrvValueOf(data: HrvData): String = HrvAlgorithm.summaryOf(data)

    fun hrvRawDataOf(data: HrvData): String = HrvAlgorithm.rawDataOf(data)

    fun lerp(fraction: Float, start: Float, end: Float): Float {
        // A fraction of 1 yields start and 0 yields end; for example, 0.25 between 10 and 20 gives
        // 2.5 + 15 = 17.5.
        return start * fraction + (1 - fraction) * end
    }

    // Exponential approach toward 1 as the elapsed time grows.
    fun decayFactor(elapsedTimeMillis: Long, framesPerSecond: Double = 1.0): Float {
        // Computes 1 - e^(-fps·π·t/1000). This is 0 at t = 0, and at 1000 ms with the default rate
        // it is 1 - e^-π ≈ 0.957.
        return 1 - exp(framesPerSecond * -Math.PI * elapsedTimeMillis / 1000).toFloat()
    }
}
