package stepcounter.steptracker.pedometer.calorie.ui.ai

import aidoctor.AiDoctorStubServer
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import stepcounter.steptracker.pedometer.calorie.ui.ai.db.AiChatRepository
import stepcounter.steptracker.pedometer.calorie.ui.ai.dialog.TorviMexUnlikeFeedbackDialogActivity
import torvimex.chat.AiDoctorClient
import torvimex.chat.UiEvent

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatFeedbackDialogTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: AiDoctorStubServer

    @Before
    fun startServer() {
        AppContext.setAppContext(app)
        server = AiDoctorStubServer.start()
        AiDoctorClient.baseUrl = server.url()
    }

    @After
    fun stopServer() = server.close()

    /** Lets frames, animations and the IO work run until [done] holds. */
    private fun awaitMain(done: () -> Boolean) = MainLooper.awaitMain {
        rule.mainClock.advanceTimeBy(50)
        done()
    }

    private fun open(question: String? = null): ActivityScenario<TorviMexChatActivity> =
        ActivityScenario.launch(Intent(app, TorviMexChatActivity::class.java).apply {
            if (question != null) putExtra(TorviMexChatActivity.EXTRA_QUESTION, question)
        })

    private fun ActivityScenario<TorviMexChatActivity>.viewModel(): TorviMexChatViewModel {
        lateinit var vm: TorviMexChatViewModel
        onActivity { vm = ViewModelProvider(it)[TorviMexChatViewModel::class.java] }
        return vm
    }

    @Test
    fun theFeedbackDialogTakesAReasonAndCloses() {
        val dialog = ActivityScenario.launch<TorviMexUnlikeFeedbackDialogActivity>(
            Intent(app, TorviMexUnlikeFeedbackDialogActivity::class.java).putExtra(TorviMexUnlikeFeedbackDialogActivity.EXTRA_CONTENT, "q1"))
        lateinit var screen: TorviMexUnlikeFeedbackDialogActivity
        dialog.onActivity { screen = it }
        rule.onNodeWithText("ai_feedback_submit").assertIsNotEnabled()
        rule.onNodeWithText("ai_feedback_option_2").performClick()
        rule.onNodeWithText("ai_feedback_submit").performClick()
        // The choice goes to the app's event log (under a hidden, blank, event name here); the user is thanked.
        assertEquals(1, ShadowToast.shownToastCount())
        assertTrue(screen.isFinishing)
    }
}
