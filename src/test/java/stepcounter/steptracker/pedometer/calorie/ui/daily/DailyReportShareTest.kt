package stepcounter.steptracker.pedometer.calorie.ui.daily

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Picture
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.dailyreport.ReminderManager
import app.dailyreport.UsageViewModel
import app.steps.AppSettings
import app.util2.IntentBuilder
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper

/** The daily report's share screen, opened as the report dialog opens it, draws the day's steps on its card and shares it as an image. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class DailyReportShareTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun launch(): ActivityScenario<DailyReportShareActivity> {
        AppContext.setAppContext(app)
        AppSettings.counter = 4321
        val intent = IntentBuilder.createIntent(app, DailyReportShareActivity::class.java,
            UsageViewModel.PERIOD_KEY to ReminderManager.getNextTip().first)
        return ActivityScenario.launch(intent)
    }

    @Test
    fun theShareScreenDrawsTodaysSteps() {
        launch().use {
            MainLooper.awaitMain {
                rule.mainClock.advanceTimeBy(50)
                rule.onAllNodesWithText("4321").fetchSemanticsNodes().isNotEmpty()
            }
        }
    }

    @Test
    fun theReportIsSharedAsAnImageFile() {
        // Robolectric's native graphics fill their JNI class table on first use and abort when that use is on a
        // worker thread (JniConstants: Class not found: java/nio/...): play a picture back on the main thread first
        Bitmap.createBitmap(Picture().apply { beginRecording(1, 1); endRecording() })
        launch().use { screen ->
            screen.onActivity(MainLooper::drawFrame)
            // the last of the bottom panel's four targets ("more"); its icons carry no text
            rule.onAllNodes(hasClickAction()).onLast().performClick()
            rule.waitForIdle()
            // the next frame draws the off-screen copy, which records the card and hands it on
            screen.onActivity(MainLooper::drawFrame)
            MainLooper.awaitMain { shadowOf(app).peekNextStartedActivity() != null }
            val chooser = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // the send intent grants the image's file-provider uri (a file outside the provider's roots gets none)
            val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            val saved = File(app.createDeviceProtectedStorageContext().cacheDir, "images").listFiles()!!.first()
            // the saved file is a JPEG of the card (decodeFile's descriptor handling needs java.io opened to Robolectric)
            val bytes = saved.readBytes()
            val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            assertEquals(0.75f, image.width / image.height.toFloat(), 0.01f)
        }
    }
}
