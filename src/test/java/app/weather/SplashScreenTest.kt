package app.weather

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.splash2.SplashEvent
import app.splash2.SplashType
import app.splash2.SplashUiState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The splash drawn from the splash state: the quote style shows the day's motto and its author,
 * a pull style's button sends the event that names its target; the splash reports that it was shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private fun draw(state: SplashUiState): MutableList<SplashEvent> {
        val events = mutableListOf<SplashEvent>()
        rule.setContent { splashScreen(state) { events += it } }
        rule.waitForIdle()
        return events
    }

    @Test
    fun quoteStyleShowsTheMottoAndItsAuthor() {
        val events = draw(SplashUiState(requestedStyle = SplashType.Quotes.key, quoteText = "Walk on", title = "An author", subtitle = "Who walked"))
        rule.onNodeWithText("Walk on").assertExists()
        rule.onNodeWithText("An author").assertExists()
        assertEquals(listOf<SplashEvent>(SplashEvent.Shown), events)
    }

    @Test
    fun pullStyleButtonsNameTheirTargets() {
        val events = draw(SplashUiState(requestedStyle = SplashType.Widget.key))
        rule.onNodeWithText("p13_splash_pull_go").performClick()
        assertEquals(SplashEvent.Loading, events.last())
    }

    @Test
    fun theActiveHealthChatPullAsksTheLineShown() {
        val events = draw(SplashUiState(requestedStyle = SplashType.Share.key))
        rule.onNodeWithText("p13_splash_pull_go").performClick()
        assertEquals(SplashEvent.Question("p13_splash_pull_ai_question"), events.last())
    }
}
