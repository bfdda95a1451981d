package stepcounter.steptracker.pedometer.calorie.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Picture
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.state2.PictureSaver
import java.io.File
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stepcounter.steptracker.pedometer.calorie.ui.achievement.AchievementShareActivity
import stepcounter.steptracker.pedometer.calorie.ui.combo.ComboShareActivity

/**
 * Sharing an achievement and a streak as an image: the share screen's "more" target records the page into a Picture,
 * PictureSaver writes it as a JPEG file and the chooser's target intent carries that file.
 * Native graphics: the page is recorded and the file encoded and decoded for real. The screen is tall because the
 * targets' labels are their (long) resource names.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class ShareImageTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var host: Activity

    @Before
    fun setUp() {
        AppContext.setAppContext(app)
        // each test has its own data folder, as each start of the app has: FileProvider's roots, kept in a static
        // cache, are read afresh for it
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Opens the screen from the intent its caller started, presses [share], and returns the stream the chooser's target carries. */
    private fun shareFromStartedScreen(shown: () -> Unit = {}, share: () -> Unit): Uri {
        val screen = ActivityScenario.launch<Activity>(shadowOf(app).nextStartedActivity)
        val drawFrame = {
            rule.waitForIdle()
            screen.onActivity(MainLooper::drawFrame)
        }
        drawFrame()
        shown()
        share()
        drawFrame()
        MainLooper.awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val target = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        return target.extras!!.let { extras -> extras.keySet().map { extras.get(it) } }.filterIsInstance<Uri>().single()
    }

    /** The saved image [stream] names, decoded (BitmapFactory's file descriptors need java.io opened to Robolectric). */
    private fun decodes(stream: Uri): Bitmap? {
        val saved = File(app.createDeviceProtectedStorageContext().cacheDir, "images").listFiles()!!.single { it.name == stream.lastPathSegment }
        return saved.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }

    @Test
    fun anAchievementIsSharedAsAJpegFile() {
        AchievementShareActivity.launch(host, 0, 1, "")
        // the last of the bottom panel's four targets ("more"); its icons carry no text
        val stream = shareFromStartedScreen { rule.onAllNodes(hasClickAction()).onLast().performClick() }
        assertNotNull(decodes(stream))
    }

    @Test
    fun aStreakIsSharedAsAJpegFile() {
        ComboShareActivity.launch(host, 3, "", "")
        val stream = shareFromStartedScreen({ rule.onAllNodesWithText("3").onFirst().assertExists() }) {
            rule.onNodeWithText("combo_share_more").performSemanticsAction(SemanticsActions.OnClick)
        }
        assertNotNull(decodes(stream))
    }

    @Test
    fun aPictureThatCannotBeWrittenIsNotHandedOnAndDoesNotEndTheApp() {
        // the images folder cannot be made: a file holds its name
        File(app.createDeviceProtectedStorageContext().cacheDir, "images").writeText("")
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val picture = Picture().apply { beginRecording(40, 40).drawColor(Color.RED); endRecording() }
        val uncaught = mutableListOf<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // what no thread catches ends the app on Android
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(uncaught) { uncaught += e } }
        try {
            var handed: String? = null
            PictureSaver.saveAndNotify(screen, screen.lifecycleScope, picture) { handed = it }
            val saving = screen.lifecycleScope.coroutineContext.job.children.toList()
            MainLooper.awaitMain { saving.all { it.isCompleted } }
            assertEquals(emptyList<Throwable>(), synchronized(uncaught) { uncaught.toList() })
            assertNull(handed)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }
}
