package stepcounter.steptracker.pedometer.calorie.hr

import app.core3.AppContext
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import android.hardware.Camera
import android.view.SurfaceView
import androidx.appcompat.app.AppCompatActivity
import detector.CameraPulseDetector
import detector.PulseDetectorListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin

/** The pulse from the camera: preview frames whose red rises and falls at a known rate. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CameraPulseDetectorTest {
    private val events = mutableListOf<String>()
    private val rates = mutableListOf<Int>()
    private val listener = object : PulseDetectorListener {
        override fun onSignalUnstable() { events += "finger" }
        override fun onFingerMissing() { events += "missing" }
        override fun onMeasureInterrupted() { events += "interrupted" }
        override fun onHeartRateDetected(rate: Int) { rates += rate }
    }

    /** An NV21 frame of one colour. */
    private fun frame(width: Int, height: Int, r: Double, g: Double, b: Double): ByteArray {
        val y = (0.257 * r + 0.504 * g + 0.098 * b + 16).roundToInt()
        val u = (-0.148 * r - 0.291 * g + 0.439 * b + 128).roundToInt()
        val v = (0.439 * r - 0.368 * g - 0.071 * b + 128).roundToInt()
        val data = ByteArray(width * height * 3 / 2)
        data.fill(y.toByte(), 0, width * height)
        for (i in width * height until data.size step 2) {
            data[i] = v.toByte()
            data[i + 1] = u.toByte()
        }
        return data
    }

    /** The camera the detector opened (the platform hands it to nobody else). */
    private fun openedCamera(detector: CameraPulseDetector): Camera {
        val preview = CameraPulseDetector::class.java.getDeclaredField("detector").apply { isAccessible = true }.get(detector)
        return preview.javaClass.getDeclaredField("camera").apply { isAccessible = true }.get(preview) as Camera
    }

    @Test
    fun findsThePulseOfAFingertip() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())   // as MyApp does at the start
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val detector = CameraPulseDetector(activity, SurfaceView(activity).holder, listener)
        detector.prepare(0)
        detector.start()
        val camera = openedCamera(detector)
        val size = camera.parameters.previewSize
        val bpm = 72.0
        // The detector reads the wall clock, so the frames come at their real pace (25 a second), for 8 s and on
        // until a rate is found (a loaded machine may leave beats unseen).
        val start = System.currentTimeMillis()
        while (System.currentTimeMillis() - start < 8_000 || rates.isEmpty() && System.currentTimeMillis() - start < 60_000) {
            val t = (System.currentTimeMillis() - start) / 1000.0
            val red = 180 + 4 * sin(2 * PI * bpm / 60 * t)
            shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, red, 30.0, 30.0))
            Thread.sleep(40)
        }
        println("EVENTS $events RATES $rates")
        assertEquals("finger", events.first())
        assertTrue(rates.isNotEmpty())
        assertEquals(72.0, rates.last().toDouble(), 4.0)
    }
}
