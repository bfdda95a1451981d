/*
 * Detects a pulse from camera preview frames of a fingertip over the lens, and reports finger
 * presence, signal stability and heart-rate values to an AlertHelper listener. Callers use
 * openCamera, then startPreview, then release. The surface callback re-attaches the display and
 * reconfigures the camera as the preview surface changes. Each frame becomes one RGB sample plus
 * its HSV form, which is checked for finger colour, filtered into a derivative signal and cut into
 * beat intervals at each upturn. Plausible intervals are clamped toward the running estimate, and
 * a middle value of the last five is smoothed before it is reported.
 */
package camera

import android.graphics.Color
import android.hardware.Camera
import android.util.Log
import android.view.SurfaceHolder
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import analytics.device.DeviceInfo
import app.device.DeviceHelper
import app.convert.NumberConverter
import prefs.PrefsManager
import app.remoteconfig.RemoteConfigGate
import app.steps.ErrorReporter
import app.forecast.util.getFromEnd
import app.forecast.util.updateParameters
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PreviewPulseDetector(
    private val activity: AppCompatActivity,
    private val previewHolder: SurfaceHolder,
    private val listener: AlertHelper
) : Modifier {
    /**
     * Latest five-point derivative of the filtered signal; its sign gives the direction and its
     * extremes feed minDelta and maxDelta.
     */
    private var smoothedDelta = 0f
    private var trackingStarted = false
    private var pulseDetected = false
    private var beatLatched = false
    private var camera: Camera? = null
    private var flashSupported = false
    private var frameIntervalMs = 0L
    /**
     * 0 while smoothedDelta is non-negative (rising) and 1 while it is negative (falling);
     * previousDirection holds the last processed frame's value so turns can be detected.
     */
    private var direction = 0
    private var previousDirection = 0
    private var prevFrameTime = 0L
    private var beatIntervalMs = 0L
    private var currentTime = 0L
    private var filteredHue = 0f
    private var minDelta = 0f
    private var maxDelta = 0f
    private var lastPeakTime = 0L
    private var lastValleyTime = 0L
    private var smoothedBpm = 0f
    private var latestBpm = 0f
    /**
     * Frames arriving sooner than this many ms after the last processed frame are skipped. It
     * starts at 10 and updateFrameInterval only ever raises it.
     */
    private var minFrameIntervalMs = 10
    /**
     * Starts at -1, so the first accepted beat makes it 0; reported rates begin only once it
     * reaches 3.
     */
    private var beatCount = -1
    /**
     * Recent per-beat rates. medianBpm trims it to at most five entries.
     */
    private val bpmHistory = mutableListOf<Float>()
    /**
     * Sorted copy made by the last medianBpm call, so during a beat it reflects the history before
     * the current rate is added.
     */
    private var sortedBpms: List<Float> = emptyList()
    /**
     * Five newest high-pass samples, newest at index 0, used by the derivative in onColorSample.
     */
    private val hueWindow = mutableListOf(0f, 0f, 0f, 0f, 0f)
    private val bpmTolerance = 2.5f
    /**
     * Beat timestamps exposed through getBeatTimes. reset does not clear it, so it keeps growing
     * across finger removals and restarts.
     */
    private val beatTimes = ArrayList<Long>()

    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            // Reconfiguration is only possible once openCamera has set a camera.
            if (camera == null) return
            try {
                configureCamera()
            } catch (t: Throwable) {
                ErrorReporter.report(t)
            }
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            val cam = camera ?: return
            try {
                cam.setPreviewDisplay(previewHolder)
                cam.setPreviewCallback(frameCallback)
            } catch (t: Throwable) {
                ErrorReporter.report(t)
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            val ctx = activity.applicationContext
            // The remote flag chooses between stopping the preview at once on this callback and
            // posting the stop to the main dispatcher.
            val useAnrClose = RemoteConfigGate.isCameraAnrCloseControlOn(ctx)
            if (useAnrClose) {
                try {
                    camera?.stopPreview()
                } catch (t: Throwable) {
                    ErrorReporter.report(t)
                }
            } else {
                try {
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        try { camera?.stopPreview() } catch (t: Throwable) { ErrorReporter.report(t) }
                    }
                } catch (t: Throwable) {
                    ErrorReporter.report(t)
                }
            }
        }
    }

    init {
        // Registration happens at construction so the surface callbacks apply to whichever camera
        // openCamera later sets.
        previewHolder.addCallback(surfaceCallback)
    }

    /**
     * An upturn counts as a beat only if the dip since the last upturn was between -25 and -0.1,
     * the swing exceeds 0.3, a downturn came after the previous upturn, and the interval gives a
     * rate above 40 and below 220. For example, 750 ms gives 60000 / 750 = 80, which passes.
     */
    private fun isBeatPattern(): Boolean {
        return minDelta < -0.1f && minDelta > -25f && maxDelta - minDelta > 0.3f && lastValleyTime > lastPeakTime && 60000 / beatIntervalMs > 40 && 60000 / beatIntervalMs < 220
    }

    private fun resetBeat() {
        this.beatLatched = false
        reset()
    }

    /**
     * A finger over a lit lens reads as red. The hue must fall in 0–30 or 330–360 degrees, red
     * must exceed 5, and saturation plus value (each 0–1 from Color.RGBToHSV) must exceed 1.
     */
    private fun isFingerColor(rgb: IntArray, hsv: FloatArray): Boolean {
        return ((0.0f <= hsv[0] && hsv[0] <= 30.0f) || (330.0f <= hsv[0] && hsv[0] <= 360.0f)) && rgb[0] > 5.0 && hsv[1] + hsv[2] > 1.0f
    }

    /**
     * Drops the oldest entry once there are six, sorts, and returns the element at size - 3. For
     * five rates that is the median, for four it is the second lowest, and for three or fewer it
     * returns 0.
     */
    private fun medianBpm(): Float {
        if (bpmHistory.size > 5) {
            bpmHistory.removeAt(0)
        }
        sortedBpms = bpmHistory.sorted()
        return if (bpmHistory.size > 3) sortedBpms[bpmHistory.size - 3] else 0f
    }

    private fun stopDetection() {
        trackingStarted = false
        pulseDetected = false
        resetBeat()
        beatLatched = false
        listener.onFingerRemoved()
    }

    /**
     * Called on the first finger-coloured frame. It clears the beat state so that timing starts
     * fresh from this frame.
     */
    private fun startDetection() {
        trackingStarted = true
        pulseDetected = true
        ErrorReporter.logEvent(StringDecoder.decode("", ""))
        resetBeat()
        listener.onFingerDetected()
    }

    private fun onColorSample(rgb: IntArray, hsv: FloatArray) {
        currentTime = System.currentTimeMillis()
        if (!DeviceInfo.isReleaseBuild()) {
            Log.e(
                StringDecoder.decode("", ""),
                "rgb = " + rgb.contentToString() + ",hsv = " + hsv.contentToString()
            )
        }
        // The two checks run in order on every frame: a frame that starts detection continues into
        // processing, and a frame that is not finger-coloured ends it and is dropped.
        if (!pulseDetected && isFingerColor(rgb, hsv)) {
            startDetection()
        }
        if (pulseDetected && !isFingerColor(rgb, hsv)) {
            stopDetection()
            return
        }
        if (pulseDetected) {
            val delta = currentTime - prevFrameTime
            frameIntervalMs = delta
            // Frames closer together than minFrameIntervalMs leave prevFrameTime untouched, so the
            // next frame's delta still counts from the last processed one.
            if (currentTime - prevFrameTime >= minFrameIntervalMs) {
                val filterHelper = DeviceHelper
                val alpha = filterHelper.decayFactor(delta)
                // filteredHue follows the red channel through DeviceHelper's time-based blend.
                // diff is red minus that running value, which removes the slow baseline.
                filteredHue = filterHelper.lerp(alpha, rgb[0].toFloat(), filteredHue)
                val hueAlpha = filterHelper.decayFactor(frameIntervalMs, 5.6)
                val diff = rgb[0] - filteredHue
                // Inserting at the front makes six entries for one step. The derivative reads
                // indices 0–4, and removing the last entry restores five.
                hueWindow.add(0, filterHelper.lerp(hueAlpha, diff, hueWindow[0]))
                // Five-point derivative over the filtered samples
                smoothedDelta = (hueWindow[0] * 2.0f) + hueWindow[1] - hueWindow[3] - (hueWindow[4] * 2.0f)
                hueWindow.removeAt(hueWindow.lastIndex)
                prevFrameTime = currentTime

                // onSignalStable fires once per latch, after at least one accepted beat, when the
                // derivative magnitude has settled below 25. resetBeat clears the latch.
                if (!beatLatched && this.beatCount >= 0 && abs(smoothedDelta) < 25.0f) {
                    beatLatched = true
                    listener.onSignalStable()
                }

                if (smoothedDelta >= 0.0f) {
                    direction = 0
                    if (smoothedDelta > maxDelta) {
                        maxDelta = smoothedDelta
                    }
                } else {
                    direction = 1
                    if (smoothedDelta < minDelta) {
                        minDelta = smoothedDelta
                    }
                }
                // A falling-to-rising turn marks a beat boundary. The interval runs from the
                // previous such turn, which is stored in lastPeakTime.
                if (direction == 0 && previousDirection == 1) {
                    if (beatCount > 0) {
                        beatTimes.add(System.currentTimeMillis())
                    }
                    beatIntervalMs = currentTime - lastPeakTime

                    if (isBeatPattern()) {
                        beatCount++
                        val currentBpm = 60000.0f / beatIntervalMs
                        // After more than five beats, a rate that sits with the two highest stored
                        // values at least 2.5 above the estimate has its last such history entry
                        // clamped. For example, with an estimate of 72, a current rate of 80 and
                        // the top two at 78 and 77, the last entry above 74.5 becomes 74.5.
                        if (beatCount > 5 && this.sortedBpms.size > 2) {
                            if (currentBpm - smoothedBpm >= bpmTolerance &&
                                sortedBpms.last() - smoothedBpm >= bpmTolerance &&
                                sortedBpms.getFromEnd(1) - smoothedBpm >= bpmTolerance) {

                                val index = bpmHistory.indexOfLast { it - smoothedBpm >= bpmTolerance }
                                if (index != -1) {
                                    bpmHistory[index] = smoothedBpm + bpmTolerance
                                }
                            } else {
                                val targetVal = smoothedBpm
                                if (targetVal - currentBpm >= bpmTolerance &&
                                    targetVal - sortedBpms[0] >= bpmTolerance &&
                                    targetVal - sortedBpms[1] >= bpmTolerance) {

                                    val index = bpmHistory.indexOfFirst { smoothedBpm - it >= bpmTolerance }
                                    if (index != -1) {
                                        bpmHistory[index] = smoothedBpm - bpmTolerance
                                    }
                                }
                            }
                        }

                        bpmHistory.add(currentBpm)
                        // The fourth accepted beat (beatCount 3) seeds the estimate straight from
                        // medianBpm. Later beats blend 60% old with 40% new, so 70 and 80 give 74.
                        if (beatCount >= 3) {
                            latestBpm = medianBpm()
                            if (beatCount == 3) {
                                smoothedBpm = latestBpm
                                listener.onHeartRateUpdate(NumberConverter.convert(latestBpm))
                            } else {
                                smoothedBpm = (smoothedBpm * 0.6f) + (latestBpm * 0.4f)
                                listener.onHeartRateUpdate(NumberConverter.convert(smoothedBpm))
                            }
                        }
                    }
                    // Updated on every falling-to-rising turn, accepted or not, and minDelta
                    // restarts so the next dip is measured on its own.
                    lastPeakTime = currentTime
                    minDelta = 0.0f
                } else if (direction == 1 && previousDirection == 0) {
                    // The downturn time lets isBeatPattern confirm that a fall happened between
                    // two upturns, and maxDelta restarts for the next rise.
                    lastValleyTime = currentTime
                    maxDelta = 0.0f
                }
                previousDirection = direction
            }
        }
    }

    /**
     * Used before opening a new camera. Each step is reported separately so that a failure to
     * clear the callback still lets release run.
     */
    private fun releaseCamera() {
        camera?.let { cam ->
            try {
                cam.setPreviewCallback(null)
            } catch (t: Throwable) {
                ErrorReporter.report(t)
            }
            try {
                cam.release()
            } catch (t: Throwable) {
                ErrorReporter.report(t)
            }
        }
        camera = null
    }

    /**
     * Returns every beat and filter variable to its start value, but leaves beatTimes, beatLatched
     * and minFrameIntervalMs unchanged.
     */
    private fun reset() {
        beatCount = -1
        direction = 0
        previousDirection = 0
        prevFrameTime = 0L
        beatIntervalMs = 0L
        filteredHue = 0.0f
        minDelta = 0.0f
        maxDelta = 0.0f
        lastPeakTime = 0L
        lastValleyTime = 0L
        smoothedBpm = 0.0f
        latestBpm = 0.0f
        bpmHistory.clear()
        hueWindow.fill(0f)
        smoothedDelta = 0f
    }

    /**
     * Preview fps values are scaled by 1000. A fixed range of 15000 gives 300000 / 15000 = 20 ms,
     * and a variable range starting at 15000 gives 600000 / 15000 = 40 ms. The result is only kept
     * if it exceeds the current minimum.
     */
    private fun updateFrameInterval(start: Int, end: Int) {
        if (start == end) {
            minFrameIntervalMs = kotlin.math.max(minFrameIntervalMs, (300000.0f / end).toInt())
        } else {
            minFrameIntervalMs = kotlin.math.max(minFrameIntervalMs, (600000.0f / start).toInt())
        }
    }

    private fun configureCamera() {
        val cam = camera ?: return
        flashSupported = ChartEntry.hasFlash(cam)
        // When the camera reports no flash, the stored preference is turned off so that
        // configureParameters does not request a flash mode.
        if (!flashSupported && PrefsManager.isFlashEnabled()) {
            PrefsManager.setFlashEnabled(false)
        }
        try {
            val orientation = ChartEntry.getDisplayOrientation(activity.windowManager)
            cam.setDisplayOrientation(orientation)
        } catch (t: Throwable) {
            ErrorReporter.report(t)
        }
        // Clears the beat state because the surface or frame rate may have changed
        // mid-measurement.
        resetBeat()
        updateParameters(cam) {
            configureParameters(it)
        }
    }

    private fun configureParameters(parameters: Camera.Parameters) {
        if (parameters.isVideoStabilizationSupported) {
            parameters.setVideoStabilization(false)
        }
        val supportedAntibanding = parameters.supportedAntibanding
        if (supportedAntibanding != null && supportedAntibanding.contains(StringDecoder.decode("", ""))) {
            parameters.antibanding = StringDecoder.decode("", "")
        }

        val supportedColorEffects = parameters.supportedColorEffects
        if (supportedColorEffects != null && supportedColorEffects.contains(StringDecoder.decode("", ""))) {
            parameters.colorEffect = StringDecoder.decode("", "")
        }

        if (PrefsManager.isFlashEnabled()) {
            parameters.flashMode = StringDecoder.decode("", "")
        }

        // Takes whatever size sits at index 1 of the list ChartEntry.getPreviewSizes returns.
        val bestSize = ChartEntry.getPreviewSizes(parameters)[1]
        parameters.setPreviewSize(bestSize.width, bestSize.height)

        val fpsRanges = parameters.supportedPreviewFpsRange
        val validRanges = ArrayList<IntArray>()
        for (range in fpsRanges) {
            if (range[0] == range[1]) {
                validRanges.add(range)
            }
        }

        val validStarts = ArrayList<Int>()
        for (range in validRanges) {
            validStarts.add(range[0])
        }

        // Fixed ranges are preferred: 15000 if offered, otherwise the first fixed range listed.
        if (validStarts.isNotEmpty()) {
            if (validStarts.contains(15000)) {
                parameters.setPreviewFpsRange(15000, 15000)
                updateFrameInterval(15000, 15000)
            } else {
                val firstStart = validStarts[0]
                parameters.setPreviewFpsRange(firstStart, firstStart)
                updateFrameInterval(firstStart, firstStart)
            }
        } else {
            // Fallback to ranges that are not equal
            val unequalRanges = ArrayList<IntArray>()
            for (range in fpsRanges) {
                if (range[0] != range[1]) {
                    unequalRanges.add(range)
                }
            }

            val combos = ArrayList<Pair<Int, Int>>()
            for (range in unequalRanges) {
                combos.add(Pair(range[0], range[1]))
            }

            if (combos.isNotEmpty()) {
                val indexDataList = ArrayList<Pair<Int, Int>>()
                var index = 0
                for (combo in combos) {
                    indexDataList.add(Pair(index, combo.second - combo.first))
                    index++
                }

                // Picks the narrowest variable range. For [7500, 30000] and [15000, 30000] the
                // widths are 22500 and 15000, so the second is chosen and the minimum interval
                // becomes max(current, 40). If no range is listed at all, the fps range is left
                // unchanged.
                val best = indexDataList.minByOrNull { it.second }
                if (best != null) {
                    val cIndexData = combos[best.first]
                    parameters.setPreviewFpsRange(cIndexData.first, cIndexData.second)
                    updateFrameInterval(cIndexData.first, cIndexData.second)
                }
            }
        }
    }

    override fun onTimeUpdate(time: Long) {
        // Empty implementation
    }

    override fun getBeatTimes(): List<Long> {
        // Returns the same list object, not a copy, so callers see beats added later.
        return beatTimes
    }

    /**
     * Detection stops before the camera is touched, so frames still in flight are ignored.
     */
    override fun release() {
        trackingStarted = false
        pulseDetected = false
        resetBeat()
        val cam = camera
        if (cam != null) {
            try {
                cam.setPreviewCallback(null)
            } catch (t: Throwable) {
                ErrorReporter.report(t)
            }
            val ctx = activity.applicationContext
            val useAnrClose: Boolean = RemoteConfigGate.isCameraAnrCloseControlOn(ctx)
            // Synchronous path: stops and releases the camera at once and clears the reference.
            if (useAnrClose) {
                try {
                    cam.stopPreview()
                } catch (t: Throwable) {
                    ErrorReporter.report(t)
                }
                try {
                    cam.release()
                } catch (t: Throwable) {
                    ErrorReporter.report(t)
                }
                camera = null
            } else {
                activity.lifecycleScope.launch {
                    withContext(Dispatchers.Main) {
                        ErrorReporter.log(StringDecoder.decode("", ""))
                        try {
                            cam.stopPreview()
                        } catch (t: Throwable) {
                            ErrorReporter.report(t)
                        }
                        try {
                            cam.release()
                        } catch (t: Throwable) {
                            ErrorReporter.report(t)
                        }
                    }
                    // The reference is cleared only if openCamera has not replaced it while the
                    // close was pending, so a newer camera is not lost.
                    if (camera === cam) camera = null
                }
            }
        }
    }

    override fun openCamera(cameraId: Int) {
        // Any previous camera is released first, since only one open instance is kept. If setup
        // fails after Camera.open, the opened camera stays assigned.
        releaseCamera()
        try {
            val openedCamera = Camera.open(cameraId)
            camera = openedCamera
            openedCamera.setPreviewDisplay(previewHolder)
            openedCamera.setPreviewCallback(frameCallback)
        } catch (t: Throwable) {
            ErrorReporter.report(t)
        }
    }

    override fun startPreview() {
        // Restarts finger detection and beat state before configuring, so the new preview is
        // judged from scratch.
        pulseDetected = false
        resetBeat()
        configureCamera()
        val ctx = activity.applicationContext
        val useAnrClose: Boolean = RemoteConfigGate.isCameraAnrCloseControlOn(ctx)
        if (useAnrClose) {
            try {
                // With no camera open, the not-null assertion throws inside the try, and the error
                // is reported.
                camera!!.startPreview()
            } catch (t: Throwable) {
                ErrorReporter.report(t)
            }
        } else {
            activity.lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    ErrorReporter.log(StringDecoder.decode("", ""))
                    try {
                        camera!!.startPreview()
                    } catch (t: Throwable) {
                        ErrorReporter.report(t)
                    }
                }
            }
        }
    }

    private inner class FrameCallback : Camera.PreviewCallback {
        override fun onPreviewFrame(data: ByteArray?, camera: Camera) {
            if (data == null) {
                return
            }
            // Reading the parameters can throw once the camera is released, and such frames are
            // skipped.
            val size = try {
                camera.parameters.previewSize
            } catch (e: Exception) {
                null
            }
            if (size == null) {
                return
            }
            // The flag drops any frame that arrives while another is being processed, so samples
            // are never handled concurrently.
            if (processing.compareAndSet(false, true)) {
                // The buffer is cloned before conversion so the sample is not taken from the
                // camera's own array.
                val rgb = AppConfig.frameToRgb(data.clone(), size.width, size.height)
                val hsv = floatArrayOf(0f, 0f, 0f)
                Color.RGBToHSV(rgb[0], rgb[1], rgb[2], hsv)
                onColorSample(rgb, hsv)
                processing.set(false)
            }
        }
    }

    /**
     * Declared after init but only read from frame callbacks, which run after construction
     * completes.
     */
    private val processing = AtomicBoolean(false)
    private val frameCallback = FrameCallback()

    companion object
}
