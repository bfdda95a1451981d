package stepcounter.steptracker.pedometer.calorie.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.view.ViewGroup
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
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

    /** Opens the screen from the intent its caller started, presses [share], and returns the image the chooser's target carries. */
    private fun shareFromStartedScreen(share: () -> Unit): Bitmap? {
        val screen = ActivityScenario.launch<Activity>(shadowOf(app).nextStartedActivity)
        // Robolectric lays the screen out but draws no frame by itself: draw the page's compose view, as the display does
        val drawFrame = {
            rule.waitForIdle()
            screen.onActivity {
                val page = it.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
                System.err.println("DRAW " + page + " " + page.width + "x" + page.height)
                page.draw(Canvas(Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)))
                System.err.println("DRAWN")
            }
        }
        drawFrame()
        share()
        drawFrame()
        MainLooper.awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val target = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val stream = target.extras!!.keySet().map { target.extras!!.get(it) }.filterIsInstance<Uri>().single()
        System.err.println("STREAM " + stream)
        return app.contentResolver.openInputStream(stream)!!.use { BitmapFactory.decodeStream(it) }
    }

    @Test
    fun anAchievementIsSharedAsAJpegFile() {
        AchievementShareActivity.launch(host, 0, 1, "")
        // the last of the bottom panel's four targets ("more"); its icons carry no text
        assertNotNull(shareFromStartedScreen { rule.onAllNodes(hasClickAction()).onLast().performClick() })
    }

    @Test
    fun aStreakIsSharedAsAJpegFile() {
        ComboShareActivity.launch(host, 3, "", "")
        assertNotNull(shareFromStartedScreen { rule.onNodeWithText("combo_share_more").performClick() })
    }
}
