// PENDING: Robolectric draws no frame, so the share page never records its Picture (both tests time out waiting for the chooser);
// drawing the decor view by hand hung the run and captureToImage aborts the native-graphics JVM (JniConstants: FloatBuffer).
package stepcounter.steptracker.pedometer.calorie.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

/** Sharing an achievement and a streak as an image: the share screen's "more" target records the page, saves it and opens the chooser. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class ShareImageTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var host: Activity

    @Before
    fun setUp() {
        AppContext.setAppContext(app)
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Opens the screen from the intent its caller started, presses [share], and returns the saved picture once the chooser starts. */
    private fun shareFromStartedScreen(share: () -> Unit): File {
        val screen = ActivityScenario.launch<Activity>(shadowOf(app).nextStartedActivity)
        share()
        rule.waitForIdle()
        // Robolectric lays the screen out but draws no frame by itself: draw one, as the display does, so the page records its picture
        screen.onActivity { val root = it.window.decorView; root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))) }
        rule.waitUntil(10_000) { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        // the picture is written to the app's images folder under the time of the save
        return File(app.cacheDir, "images").listFiles()!!.single()
    }

    @Test
    fun anAchievementIsSharedAsAJpegFile() {
        AchievementShareActivity.launch(host, 0, 1, "")
        // the last of the bottom panel's four targets ("more"); its icons carry no text
        val file = shareFromStartedScreen { rule.onAllNodes(hasClickAction()).onLast().performClick() }
        assertNotNull(BitmapFactory.decodeFile(file.path))
    }

    @Test
    fun aStreakIsSharedAsAJpegFile() {
        ComboShareActivity.launch(host, 3, "", "")
        val file = shareFromStartedScreen { rule.onNodeWithText("combo_share_more").performClick() }
        assertNotNull(BitmapFactory.decodeFile(file.path))
    }
}
