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
    @Test
    fun storesAConversationAndReadsItBack() = runBlocking(Dispatchers.IO) {
        val dao = AIChatDatabase.getDatabase(ApplicationProvider.getApplicationContext()).getChatDao()
        val messages = listOf(
            ChatMessage(type = 1, messageId = "q1", content = "How is my pulse?", replayType = 2),
            ChatMessage(type = 2, messageId = "q1", content = "**fine**", likeState = 2),
        )
        dao.insert(ChatRecordItem(createTime = 100L, lastMessage = "**fine**", lastMessageType = 2, lastMessageTime = 200L, messages = messages))
        dao.insert(ChatRecordItem(createTime = 300L, lastMessage = "later", lastMessageTime = 400L))

        assertEquals(messages, dao.findByKey(100L)!!.messages)
        assertEquals(300L, dao.findLatest()!!.createTime)
        dao.update(dao.findById(100L)!!.copy(isDeleted = true))
        assertEquals(true, dao.findById(100L)!!.isDeleted)
        assertEquals(1, dao.count(200L))
    }
}
