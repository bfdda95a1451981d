package stepcounter.steptracker.pedometer.calorie.ui.settings

import app.core3.AppContext
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Duration
import androidx.lifecycle.ViewModelProvider
import app.control.CustomizationViewModel
import app.customization.FeedbackEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import com.google.feedback.PicturePicker
import storage.FeedbackStorage

/** Feedback: the message, the ticked types and the pictures the user adds or removes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedbackTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun theMessageAndTickedTypesGoToTheMail() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())   // as MyApp does at the start
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity)[CustomizationViewModel::class.java]
        viewModel.onEvent(FeedbackEvent.TextEvent("counts too few steps"))
        viewModel.onEvent(FeedbackEvent.SelectedItemEvent(viewModel.state.value.items[1]))

        activity.findViewById<android.view.View>(android.R.id.content)   // the screen is up
        val submit = FeedbackActivity::class.java.getDeclaredMethod("handleEvent", FeedbackEvent::class.java)
        submit.isAccessible = true
        submit.invoke(activity, FeedbackEvent.Submit)
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val chooser = shadowOf(activity).nextStartedActivity
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val text = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith("counts too few steps"))
        assertTrue(text.contains(activity.getString(viewModel.state.value.items[1].nameId)))
    }

    /** Two pictures added through the add-picture sheet, from the gallery (the photo picker answering as the host), go to the mail. */
    @Test
    fun thePicturesAddedThroughTheSheetGoToTheMail() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val handle = FeedbackActivity::class.java.getDeclaredMethod("handleEvent", FeedbackEvent::class.java).apply { isAccessible = true }
        val pictures = listOf("first picture", "second picture")
        val looper = shadowOf(android.os.Looper.getMainLooper())
        for ((n, picture) in pictures.withIndex()) {
            handle.invoke(activity, FeedbackEvent.AddPhoto) // the add-picture tile
            looper.idle()
            rule.onNodeWithText("choose_photo").performClick()
            looper.idle() // the sheet closes
            val picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A$n")
            shadowOf(activity.contentResolver).registerInputStream(picked, ByteArrayInputStream(picture.toByteArray()))
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // each copy is named by the time
        }
        rule.onNode(hasSetTextAction()).performTextInput("the pictures show it")
        looper.idle()
        rule.onNodeWithText("feedback_submit").performScrollTo().assertIsEnabled().performClick()
        looper.idle()

        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val streams = mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // the feedback provider's uris name the pictures' copies in its folder
        assertEquals(pictures, streams.map { File(FeedbackStorage.getFeedbackDir(activity), it.lastPathSegment!!).readText() })
    }

    /** A second feedback screen opened over the first: the gallery still opens for it once the first is closed. */
    @Test
    fun theGalleryOpensForTheNewerScreenAfterTheOlderOneCloses() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())
        val first = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        val second = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        first.pause().stop().destroy()
        PicturePicker.launchGallery()
        assertNotNull(shadowOf(second).nextStartedActivityForResult)
    }
}
