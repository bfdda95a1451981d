package app.ui

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import consent.ConsentStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The consent sheet: its button stores the accepted and confirmed consent and closes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProgressFragmentTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        app.core3.appContext = ApplicationProvider.getApplicationContext<Application>()
    }

    @Test
    fun acceptingStoresTheConsentAndCloses() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = ProgressFragment()
        sheet.show(host.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        rule.onNodeWithText("alertConfirm").performClick()   // the button's text is the string's name
        rule.waitForIdle()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ConsentStore.acceptedFlag() or ConsentStore.confirmedFlag(), ConsentStore.read().flags)
        assertFalse(sheet.isAdded)
    }
}
