package detector

import android.view.SurfaceHolder
import androidx.appcompat.app.AppCompatActivity
import camera.AlertHelper
import camera.PreviewPulseDetector

/**
 * Measures the pulse with the back camera and its torch: [PreviewPulseDetector] reads the colour
 * of the fingertip in each preview frame and finds the beats; this passes what it finds to the
 * screen as [PulseDetectorListener] events.
 */
class CameraPulseDetector(
    activity: AppCompatActivity,
    previewHolder: SurfaceHolder,
    private val listener: PulseDetectorListener
) : AlertHelper {
    private val detector = PreviewPulseDetector(activity, previewHolder, this)

    /** The times (ms) of the beats found, for the HRV. */
    val samples: List<Long>
        get() = detector.getBeatTimes()

    fun prepare(cameraId: Int) = detector.openCamera(cameraId)

    fun start() = detector.startPreview()

    fun stop() = detector.release()

    fun setStartTime(time: Long) = detector.onTimeUpdate(time)

    override fun onFingerDetected() = listener.onSignalUnstable()

    override fun onFingerRemoved() {
        listener.onMeasureInterrupted()
        listener.onFingerMissing()
    }

    override fun onSignalStable() {
    }

    override fun onHeartRateUpdate(bpm: Int) = listener.onHeartRateDetected(bpm)
}
