package app.slider

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The photo sheet of the share screens: the screen learns which source the user picked, and the sheet closes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActionDialogFragmentTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val picked = mutableListOf<String>()

    private fun pick(label: String): ActionDialogFragment {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = ActionDialogFragment()
        sheet.showDialog(host.supportFragmentManager, object : ActionDialogFragment.ActionListener {
            override fun onFirstAction() { picked += "gallery" }
            override fun onSecondAction() { picked += "camera" }
        })
        shadowOf(Looper.getMainLooper()).idle()
        rule.onNodeWithText(label).performClick()   // labels are the strings' names (hidden texts)
        rule.waitForIdle()
        shadowOf(Looper.getMainLooper()).idle()
        return sheet
    }

    @Test
    fun takePhotoAsksForTheCameraAndCloses() {
        val sheet = pick("take_photo")
        assertEquals(listOf("camera"), picked)
        assertFalse(sheet.isAdded)
    }

    @Test
    fun choosePhotoAsksForTheGalleryAndCancelPicksNothing() {
        pick("choose_photo")
        pick("cancel")
        assertEquals(listOf("gallery"), picked)
    }
}
