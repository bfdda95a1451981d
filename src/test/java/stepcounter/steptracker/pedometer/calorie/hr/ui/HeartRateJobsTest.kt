package stepcounter.steptracker.pedometer.calorie.hr.ui

import android.app.Application
import android.app.job.JobScheduler
import android.content.Intent
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.os.SystemClock
import android.view.SurfaceHolder
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.bean.ResultBpmDescBean
import app.bean.ResultBpmDescRangeBean
import app.bean.ZoneKind
import app.core3.AppContext
import app.data.HeartRateInfo
import app.device.HeartRateZoneCalculator
import app.device.ZoneDocumentLoader
import app.settings2.AppSettings3
import detection.HrvAnalyzer
import heartrate.HeartRateMeasureViewModel
import heartrate.StatusViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowCameraCharacteristics
import stepcounter.steptracker.pedometer.calorie.hr.db.StepDataRepository
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import java.io.IOException
import java.time.Duration
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin

/** Measuring the pulse, its result screen, the reminder, and a record's advice state. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HeartRateJobsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * The service names the app asks for are hidden (blank) in this build: this application answers
     * the blank name with the camera service, as the measuring screen's decoded name would.
     */
    class CameraApp : Application() {
        override fun getSystemService(name: String): Any? = super.getSystemService(name.ifEmpty { CAMERA_SERVICE })
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        AppContext.setAppContext(app)
        HrTables.answer()
    }

    private fun awaitMain(done: () -> Boolean) = MainLooper.awaitMain {
        rule.mainClock.advanceTimeBy(50)
        done()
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

    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /** The camera the measuring screen opened (the platform hands it to nobody else). */
    private fun cameraOf(screen: HeartRateMeasureActivity): Camera? {
        val controller = (screen.field("controller\$delegate") as Lazy<*>).value!!
        return controller.field("detector")!!.field("camera") as Camera?
    }

    @Test
    fun recordKeepsItsAdviceUnlockState() = runBlocking {
        // Newest of the run (later than the history test's records), so getFirst returns it. The advice state is stored in the room record's
        // first spare Long column and read back as an Int.
        val time = 3_000_000_000_000L
        StepDataRepository.insertRecord(HeartRateInfo(id = time, bpm = 64, updateTime = time, recordTime = time, age = 30, gender = 1, measureState = "", aiAdviceState = 3))
        assertEquals(3, StepDataRepository.getFirstRecord()?.aiAdviceState)
    }
    @Test
    fun reminderSwitchedOnAndSavedSchedulesItsNotification() {
        // the stored settings load off the main thread first: a stored time other than the state's default shows they are in
        runBlocking { AppSettings3.instance.hrReminderTime.emit(2130) }
        lateinit var vm: HeartRateMeasureViewModel
        ActivityScenario.launch(HeartRateReminderActivity::class.java).onActivity { vm = ViewModelProvider(it)[HeartRateMeasureViewModel::class.java] }
        awaitMain { vm.state.value.reminderTime == 2130 }
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        rule.onNodeWithText("save").performClick()
        awaitMain { app.getSystemService(JobScheduler::class.java)!!.getPendingJob(110 + 37) != null }
        assertEquals(true, runBlocking { AppSettings3.instance.hrReminderEnabled.first() })
    }
    @Test
    // The detector times the frames and beats by System.currentTimeMillis(): instrumented, it reads Robolectric's clock, which the test moves
    @Config(application = CameraApp::class, instrumentedPackages = ["camera.PreviewPulseDetector"])
    fun measuresThePulseOfAFingertipAndSavesIt() {
        val started = System.currentTimeMillis()
        // The camera permission (its hidden name is blank here), a back camera, and the user's
        // earlier "no more" on the state sheet, so the record is saved right away.
        shadowOf(app).grantPermissions("")
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        runBlocking { AppSettings3.instance.newRecordNoMore.emit(true) }

        val screen = Robolectric.buildActivity(HeartRateMeasureActivity::class.java).setup().get()
        awaitMain { cameraOf(screen) != null }
        val camera = cameraOf(screen)!!
        val size = camera.parameters.previewSize
        // A fingertip on the lens: red rising and falling 72 times a minute, at the camera's pace
        // (a frame each 40 ms of the clock the detector reads, however fast the machine); the screen's clock runs along.
        var next: Intent? = null
        while (next == null && System.currentTimeMillis() - started < 180_000) {
            val red = 180 + 4 * sin(2 * PI * 72 / 60 * SystemClock.uptimeMillis() / 1000.0)
            if (cameraOf(screen) != null) shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, red, 30.0, 30.0))
            rule.mainClock.advanceTimeBy(40)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
            next = shadowOf(screen).nextStartedActivity
            Thread.sleep(10) // leaves the machine to the saving's IO threads
        }

        assertEquals(HeartRateMeasureResultActivity::class.java.name, next?.component?.className)
        val saved = runBlocking { StepDataRepository.getRecords(includeDeleted = false) }!!.single { it.recordTime >= started }
        assertEquals(72.0, saved.bpm.toDouble(), 5.0)
        // the rates found along the way, the last of them the record's pulse
        assertEquals(saved.bpm, saved.chartData?.lastOrNull()?.toInt())
        assertTrue(saved.hrvValue!!.isNotEmpty())
    }
    /** The camera's answer while the preview surface is not ready yet: attaching it fails. */
    @Implements(Camera::class)
    class SurfaceNotReadyCamera : ShadowCamera() {
        @Implementation
        override fun setPreviewDisplay(holder: SurfaceHolder?) {
            throw IOException("surface not ready")
        }
    }

    @Test
    @Config(application = CameraApp::class, shadows = [SurfaceNotReadyCamera::class])
    fun aCameraOpenedBeforeItsSurfaceIsReadyIsKeptAndReleasedWhenTheScreenStops() {
        shadowOf(app).grantPermissions("")
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())

        val screen = Robolectric.buildActivity(HeartRateMeasureActivity::class.java).setup()
        awaitMain { cameraOf(screen.get()) != null }
        val camera = cameraOf(screen.get())!!
        screen.pause().stop()

        assertTrue(shadowOf(camera).isReleased)
    }
    @Test
    fun resultShowsTheZoneHrvAndStressOfARecord() {
        // Intervals alternating 800 and 900 ms: RMSSD 100 ms, stress 58 (see HrvAnalyzerTest).
        val beats = listOf(800L, 900L, 800L, 900L, 800L, 900L, 800L, 900L).runningFold(10_000L) { t, rr -> t + rr }
        val hrv = HrvAnalyzer.analyze(71, 30, 1, beats)
        val time = System.currentTimeMillis()
        val record = HeartRateInfo(id = time, bpm = 71, updateTime = time, recordTime = time, age = 30, gender = 1,
            measureState = "", hrvValue = HrvAnalyzer.summaryOf(hrv), hrvRawData = HrvAnalyzer.detailOf(hrv))
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        HeartRateMeasureResultActivity.start(from, record, false)
        val screen = ActivityScenario.launch<HeartRateMeasureResultActivity>(shadowOf(from).nextStartedActivity)
        lateinit var vm: StatusViewModel
        screen.onActivity { vm = ViewModelProvider(it)[StatusViewModel::class.java] }
        awaitMain { vm.state.value.rateInfo != null }

        val state = vm.state.value
        assertNotNull(state.bpmResultState!!.resultInfo)
        assertEquals(100, state.hrvResultState!!.value)
        assertEquals(58, state.stressResultState!!.value)
        rule.onNodeWithText("hr_result_bpm 71").assertExists()
        rule.onNodeWithText("hr_result_hrv 100").assertExists()
    }
    @Test
    fun aMansPulseIsJudgedByTheMensTable() {
        // 95 bpm at 30: normal in the men's table (kept as cachedDocuments), above in the women's
        fun table(normalMax: Int) = listOf(ResultBpmDescBean(18, 120, listOf(ResultBpmDescRangeBean(0, 0, 59), ResultBpmDescRangeBean(1, 60, normalMax), ResultBpmDescRangeBean(2, normalMax + 1, 220))))
        for ((field, normalMax) in listOf("cachedDocuments" to 100, "cachedDocumentsAlt" to 90)) {
            ZoneDocumentLoader.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(ZoneDocumentLoader, table(normalMax))
        }
        val man = HeartRateInfo(id = 1L, bpm = 95, updateTime = 1L, recordTime = 1L, age = 30, gender = 1, measureState = "")
        assertEquals(ZoneKind.NORMAL.getZones(), HeartRateZoneCalculator.getZones(app, man))
    }
}
