package stepcounter.steptracker.pedometer.calorie.ui.ai

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.store.ChatRecordItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.ai.db.AIChatDatabase
import torvimex.chat.ChatMessage

/** A conversation of the health chat is stored with its messages and read back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatStoreTest {
    /** Later than any conversation other tests of this run start. */
    private val T = System.currentTimeMillis() + 86_400_000L

    @Test
    fun storesAConversationAndReadsItBack() = runBlocking(Dispatchers.IO) {
        val dao = AIChatDatabase.getDatabase(ApplicationProvider.getApplicationContext()).getChatDao()
        val messages = listOf(
            ChatMessage(type = 1, messageId = "q1", content = "How is my pulse?", replayType = 2),
            ChatMessage(type = 2, messageId = "q1", content = "**fine**", likeState = 2),
        )
        dao.insert(ChatRecordItem(createTime = T + 100, lastMessage = "**fine**", lastMessageType = 2, lastMessageTime = T + 200, messages = messages))
        dao.insert(ChatRecordItem(createTime = T + 300, lastMessage = "later", lastMessageTime = T + 400))

        assertEquals(messages, dao.findByKey(T + 100)!!.messages)
        assertEquals(T + 300, dao.findLatest()!!.createTime)
        dao.update(dao.findById(T + 100)!!.copy(isDeleted = true))
        assertEquals(true, dao.findById(T + 100)!!.isDeleted)
        assertEquals(1, dao.count(T + 200))
    }
}
