package stepcounter.steptracker.pedometer.calorie.ui.ai

import aidoctor.AiDoctorStubServer
import android.app.Application
import android.content.Intent
import android.os.Bundle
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
import app.chat.TorviMexChat
import app.core3.AppContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import stepcounter.steptracker.pedometer.calorie.ui.ai.db.AiChatRepository
import stepcounter.steptracker.pedometer.calorie.ui.ai.dialog.TorviMexUnlikeFeedbackDialogActivity
import torvimex.chat.AIChatHelper
import torvimex.chat.AiDoctorClient
import torvimex.chat.ChatMessage
import torvimex.chat.UiEvent

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatTest {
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
    fun answersAQuestionAndShowsTheConversationAgainOnReopening() {
        val chat = open()
        val vm = chat.viewModel()
        awaitMain { vm.chat.value != null } // the conversation is read off the main thread; a question sent before it is dropped
        rule.onNodeWithTag("chat_input").performTextInput("How is my pulse?")
        rule.onNodeWithTag("chat_send").performClick()
        awaitMain { vm.chat.value?.messages?.lastOrNull()?.let { it.type == 2 && !it.isNewMessage && it.question == "How is my pulse?" } == true }
        assertEquals(listOf("How is my pulse?"), server.questions())
        assertEquals("**How is my pulse?**", vm.chat.value!!.messages.last().content.lines().first())
        chat.close()

        val again = open().viewModel()
        awaitMain { again.chat.value != null }
        rule.onNodeWithText("How is my pulse?").assertExists()
        val messages = again.chat.value!!.messages.takeLast(2)
        assertEquals(listOf(1 to 2, 2 to 0), messages.map { it.type to it.replayType })
    }
    /** Restored with a saved state into a fresh view model (the process was killed in the background): a conversation is shown. */
    @Test
    fun theChatRestoredAfterTheProcessWasKilledShowsAConversation() {
        val screen = Robolectric.buildActivity(TorviMexChatActivity::class.java, Intent(app, TorviMexChatActivity::class.java)).setup(Bundle()).get()
        val vm = ViewModelProvider(screen)[TorviMexChatViewModel::class.java]
        awaitMain { vm.chat.value != null }
    }
    @Test
    fun anEmptyQuestionIsNotSentAndAFailedAnswerShowsTheError() {
        val vm = open().viewModel()
        awaitMain { vm.chat.value != null }
        vm.onEvent(UiEvent.SubmitQuestion("   "))
        awaitMain { true }
        assertEquals(emptyList<String>(), server.questions())

        server.close()
        vm.onEvent(UiEvent.SubmitQuestion("Is 120/80 good?"))
        awaitMain { vm.chat.value!!.messages.lastOrNull()?.type == 3 }
        rule.onNodeWithTag("chat_error").assertExists()
        assertEquals(3, vm.chat.value!!.messages.single { it.content == "Is 120/80 good?" }.replayType)
    }
    @Test
    fun dislikingAnAnswerStoresItAndOpensItsFeedbackDialog() {
        // The result screens open the chat with their question.
        val vm = open("Is my sleep enough?").viewModel()
        awaitMain { vm.chat.value?.messages?.lastOrNull()?.let { it.type == 2 && !it.isNewMessage && it.question == "Is my sleep enough?" } == true }
        rule.onNodeWithTag("chat_list").performScrollToIndex(vm.chat.value!!.messages.lastIndex)
        rule.onAllNodesWithText("ai_chat_unlike").onLast().performClick()

        awaitMain {
            val stored = runBlocking { AiChatRepository.findRecordById(vm.chat.value!!.createTime) }
            stored?.messages?.last()?.likeState == 2
        }
        assertEquals(TorviMexUnlikeFeedbackDialogActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
    @Test
    fun likingAnAnswerStoresItAndASecondLikeTakesItBack() {
        val vm = open("Is 72 bpm normal?").viewModel()
        awaitMain { vm.chat.value?.messages?.lastOrNull()?.let { it.type == 2 && !it.isNewMessage && it.question == "Is 72 bpm normal?" } == true }
        val stored = { runBlocking { AiChatRepository.findRecordById(vm.chat.value!!.createTime) }?.messages?.last()?.likeState }
        rule.onNodeWithTag("chat_list").performScrollToIndex(vm.chat.value!!.messages.lastIndex)
        rule.onAllNodesWithText("ai_chat_like").onLast().performClick()
        awaitMain { stored() == 1 }
        rule.onAllNodesWithText("ai_chat_like").onLast().performClick()
        awaitMain { stored() == 0 }
    }

    /** A like and an answer that both wait while the chat is being stored: each keeps the other's change. */
    @Test
    fun aLikeAndAnAnswerWaitingOnTheSameStoreBothStay() {
        val answered = ChatMessage(type = 2, messageId = "a", content = "Yes.")
        val chat = MutableStateFlow<TorviMexChat?>(TorviMexChat(createTime = 4242L, messages = listOf(
            ChatMessage(type = 1, messageId = "a", content = "Is 72 bpm normal?", replayType = 2), answered,
            ChatMessage(type = 1, messageId = "b", content = "And 90?", replayType = 7), ChatMessage(type = 7, messageId = "b"))))
        runBlocking {
            launch { AIChatHelper.textAnimShowFinished(chat) {} } // stores the chat, holding the helper's lock meanwhile
            launch { AIChatHelper.clicLike(chat, answered.copy(likeState = 1)) }
            launch { AIChatHelper.addAnswersMessage(chat, ChatMessage(type = 2, messageId = "b", content = "A bit high.")) }
        }
        val messages = chat.value!!.messages
        assertEquals(1, messages.single { it.type == 2 && it.messageId == "a" }.likeState)
        assertEquals("A bit high.", messages.single { it.type == 2 && it.messageId == "b" }.content)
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
