/*
 * Keeps a chat held in a MutableStateFlow in step with local storage. Each public suspend method
 * takes the shared mutex, rebuilds the message list from data.value and publishes a new chat copy
 * to the flow. Most methods then pass the result to insertAIChat, which saves it through
 * AiChatRepository. Edits made through these methods run one at a time, because each reads and
 * writes data.value under the same lock. insertAIChat takes no lock, so it must only be reached
 * from code that already holds the mutex, as launchInsertAIChat does. A Markwon renderer, built on
 * first use, is also kept here.
 */
package torvimex.chat

import android.util.Log
import app.chat.TorviMexChat
import app.core3.AppContext
import app.events.UserCounter
import app.steps.StepUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import io.noties.markwon.Markwon
import stepcounter.steptracker.pedometer.calorie.ui.ai.db.AiChatRepository

object AIChatHelper {

    /**
     * Guards every read-modify-write of the chat flow and every repository write. kotlinx Mutex is
     * not reentrant, so code inside withLock must not call another locking method of this object.
     */
    private val mutex = Mutex()

    /**
     * Null until getCachedClient first builds it, then reused.
     */
    private var cachedClient: Markwon ?= null

    /**
     * Saves a trimmed copy of the chat and skips the write when nothing changed. The caller must
     * hold the mutex. Errors are caught and logged only when logging is enabled, so a failed save
     * leaves the flow updated but storage stale.
     */
    private suspend fun insertAIChat(chat: TorviMexChat?, from: String) {
       val newData = chat?.copy() ?: return

        val messages = newData.messages

        try {
            // Only type 1 messages with replayType 2, 6 or 7 are stored, plus all type 2 messages,
            // so type 3 and type 7 entries never reach the repository. Example: [type 1 with
            // replayType 3, type 3] filters to empty, and nothing is written.
            val records = ArrayList<ChatMessage>().apply {
                addAll(messages)
            }.filter {  (it.type == 1 && (it.replayType == 2 ||
                        it.replayType == 7 || it.replayType == 6)) || it.type == 2 }

            if (records.isEmpty()) return

            // The record is keyed by createTime. A deleted record is never written again, and an
            // unchanged message list causes no write.
            val cacheRecord = AiChatRepository.findRecordByKey(newData.createTime)

            if (cacheRecord != null && cacheRecord.isDeleted) return

            if (cacheRecord != null && !cacheRecord.isMessagesDifferent(records)) return

            val lastMessage = records.last()



            // The summary fields come from the last stored record, not from the last entry on
            // screen, and the time is the save time.
            newData.apply {
                this.lastMessage = lastMessage.content
                this.lastShowTextLength = lastMessage.showTextLength
                this.lastMessageType = lastMessage.type
                this.lastMessageTime = System.currentTimeMillis()
                this.messages = records
            }

            AiChatRepository.insertRecord(newData)
        } catch (e: Exception) {

            if (StepUtils.isLoggingEnabled())
                Log.d("AIChatHelper", "AIChatHelper insertAIChat error: ${e.message}")
        }
    }


    /**
     * Drops type 3 entries, sets replayType 2 on the message whose messageId matches the answer,
     * appends the answer and saves.
     */
    suspend fun addAnswersMessage(data: MutableStateFlow<TorviMexChat?>, answersMessage: ChatMessage) {

        mutex.withLock {

            val chat = data.value ?: return

            val messages = chat.messages.filter {
                it.type != 3
            }.map {
                if (it.messageId == answersMessage.messageId) it.copy(replayType = 2) else it
            }.toMutableList()

            messages.add(answersMessage)

            data.value = chat.copy(messages = messages)

            insertAIChat(data.value, "addAnswersMessage")
        }
    }

    /**
     * Drops type 3 entries, sets replayType 6 on the message with this id, then saves.
     */
    suspend fun cancelNetWork(data: MutableStateFlow<TorviMexChat?>, messageId: String) {

        mutex.withLock {

            val chat = data.value ?: return

            val messages = chat.messages.filter {
                it.type != 3
            }.map {

                if (it.messageId == messageId) it.copy(replayType = 6) else it
            }.toMutableList()

            data.value = chat.copy(messages = messages)

            insertAIChat(data.value, "cancelNetWork")
        }
    }

    /**
     * Replaces the matching type 2 message with the given one as a whole, so every field of the
     * passed message wins.
     */
    suspend fun clicLike(data: MutableStateFlow<TorviMexChat?>, message: ChatMessage) {
        mutex.withLock {
            val chat = data.value ?: return
            data.value = chat.copy(messages = chat.messages.map {

                if (it.type == 2 && it.messageId == message.messageId) message else it

            })
            insertAIChat(data.value, "clicLike")
        }
    }

    /**
     * Sets likeState 2 on every message with the event's id, whatever its type.
     */
    suspend fun clickUnLike(data: MutableStateFlow<TorviMexChat?>, event: UiEvent.ClickUnLike) {

        mutex.withLock {

            val chat = data.value ?: return

            data.value = chat.copy(messages = chat.messages.map {

                if (it.messageId == event.message.messageId) it.copy(likeState = 2) else it

            })

            insertAIChat(data.value, "clickUnLike")
        }
    }

    /**
     * When cacheNew belongs to this id, the version with more messages wins. A missing stored
     * record counts as 0, and a tie keeps the stored one. Example: cacheNew with 5 messages
     * against 4 stored shows cacheNew. In every other case the stored record is shown, even when
     * it is null.
     */
    suspend fun showHistoryDialog(data: MutableStateFlow<TorviMexChat?>, id: Long, cacheNew: TorviMexChat? = null) {

        mutex.withLock {

            UserCounter.logEvent(AppContext.appContext, "aidr_dialog_show", "history")

            val cache1 = AiChatRepository.findRecordById(id)

            if (cacheNew != null && cacheNew.createTime == id) {
                if (cacheNew.messages.size > (cache1?.messages?.size ?: 0)) {
                    data.value = cacheNew
                } else {

                    data.value = cache1
                }
            } else {

                data.value = cache1
            }
        }
    }

    /**
     * Builds the renderer with ChatStyleConfig on the first call and returns the same instance on
     * later calls.
     */
    fun getCachedClient(): Markwon {
        var client = cachedClient

        if (client == null) {
            client = Markwon.builder(AppContext.appContext)
                .usePlugin(ChatStyleConfig())
                .build()
            cachedClient = client
        }

        return client
    }

    /**
     * Works like addAnswersMessage, but copies replyMessage.type into the matched message's
     * replayType and does not save.
     */
    suspend fun addUserAnswer(data: MutableStateFlow<TorviMexChat?>, replyMessage: ChatMessage) {

        mutex.withLock {

            val chat = data.value ?: return

            val messages = chat.messages.filter {
                it.type != 3
            }.map {
                if (it.messageId == replyMessage.messageId) it.copy(replayType = replyMessage.type) else it
            }.toMutableList()

            val newMessage = replyMessage
            messages.add(newMessage)

            data.value = chat.copy(messages = messages)
        }
    }

    /**
     * Clears the isNewMessage flags and saves before clearing the flow. The order matters:
     * insertAIChat is given data.value, which is null afterwards.
     */
    suspend fun onNewIntent(data: MutableStateFlow<TorviMexChat?>) {

        mutex.withLock {

            val chat = data.value ?: return

            data.value = chat.copy(messages = chat.messages.map {
                if (it.isNewMessage) {
                    it.copy(isNewMessage = false)
                } else {
                    it
                }
            }.toMutableList())

            insertAIChat(data.value, "onNewIntent")

            data.value = null
        }
    }



    /**
     * Saves from non-suspending code on the IO dispatcher in a new MainScope and returns at once.
     * The coroutine takes the mutex, so the write waits behind any edit in progress.
     */
    fun launchInsertAIChat(chat: TorviMexChat?, from:String) {
        MainScope().launch(Dispatchers.IO) {

            mutex.withLock {

                insertAIChat(chat, from)
            }
        }
    }

    suspend fun refreshMessage(data: MutableStateFlow<TorviMexChat?>, message: ChatMessage, isInternetUnavailable: Boolean) {

        mutex.withLock {

            val chat = data.value ?: return

            // Offline case: removes the type 2 answer for this id and appends a type 3 entry,
            // without saving.
            if (isInternetUnavailable) {

                val messages = chat.messages.filter {
                    !(it.messageId == message.messageId && it.type == 2)
                }.toMutableList().apply {
                    add(ChatMessage(type = 3))
                }

                data.value = chat.copy(messages = messages)
            } else {

                val bak = chat.messages.lastOrNull()

                // Skip when the last message is already the pending reply placeholder
                if (bak == null || bak.type != 7) {

                    // Replaces any earlier type 7 entry with one that carries the request's id and
                    // content. The save that follows stores no type 7 entry, because insertAIChat
                    // filters it out.
                    val messages = chat.messages.filter { it.type != 7 }.toMutableList().apply {
                        add(ChatMessage(type = 7, messageId = message.messageId, content = message.content))
                    }

                    data.value = chat.copy(messages = messages)

                    insertAIChat(data.value, "refreshMessage")
                }
            }
        }
    }

    suspend fun retry(data:MutableStateFlow<TorviMexChat?>, message:ChatMessage, isInternetUnavailable:Boolean) {

        mutex.withLock {

            val chat = data.value ?: return

            var requestMessage:ChatMessage? = null
            var needInsert = false
            // Removes every message with this id and keeps a copy of its type 1 request (the last
            // one if there are several). It then drops type 7 entries and appends the request
            // again at the end. Example: [q1, a1, q2(id y), a2(id y)] retried online for y gives
            // [q1, a1, q2 with replayType 7, type 7 entry for y]. With no type 1 match, the id's
            // messages are only removed and nothing is saved.
            val messages = chat.messages.filter {
                val remove = it.messageId == message.messageId

                if (remove) {
                    if (it.type == 1)
                        requestMessage = it.copy()
                }

                !remove
            }.filter {
                it.type != 7
            }.toMutableList().apply {
                requestMessage?.let {
                    // Offline, the request is added back with replayType 3 plus a type 3 entry,
                    // and nothing is saved. Online, it gets replayType 7, and the list is saved.
                    if (isInternetUnavailable) {
                        add(it.copy(replayType = 3))
                        add(ChatMessage(type = 3))
                    }else {
                        needInsert = true
                        add(it.copy(replayType = 7))
                        add(ChatMessage(type = 7, messageId = message.messageId, content = message.content))
                    }

                }
            }

            data.value = chat.copy(messages = messages)

            if (needInsert)
            insertAIChat(data.value, "retry")
        }
    }

    /**
     * Copies the displayed text state from the event's message onto entries with its id, clears
     * their isNewMessage flag, then saves.
     */
    suspend fun stopShowReplyMessage(data: MutableStateFlow<TorviMexChat?>, event: UiEvent.StopShowReplyMessage) {

        mutex.withLock {

            val chat = data.value ?: return

            val messages = chat.messages.map {


                if (event.message.messageId == it.messageId)
                    it.copy(showSpannedString = event.message.showSpannedString, isNewMessage = false, showTextLength = event.message.showTextLength ) else it
            }.toMutableList()


            data.value = chat.copy(messages = messages)

            insertAIChat(data.value, "stopShowReplyMessage")
        }
    }

    suspend fun submitQuestion(data:MutableStateFlow<TorviMexChat?>, requestMessage:ChatMessage) {

        mutex.withLock {

            val chat = data.value ?: return

            var needUpdateDb = false

            // Clears old type 3 and type 7 entries before appending the request. replayType 7 adds
            // a type 7 entry and saves. replayType 3 adds a type 3 entry without saving. Any other
            // replayType only appends the request.
            val messages = chat.messages.filter {
                it.type != 3 && it.type != 7
            }.toMutableList().apply {
                add(requestMessage)

                if (requestMessage.replayType == 3) {
                    add(ChatMessage(type = 3))
                } else if (requestMessage.replayType == 7) {
                    needUpdateDb = true
                    add(ChatMessage(type = 7, messageId = requestMessage.messageId, content = requestMessage.content))
                }
            }

            data.value = chat.copy(messages = messages)

            if (needUpdateDb) {
                insertAIChat(data.value, "submitQuestion")
            }
        }
    }

    suspend fun popLastMessage(data:MutableStateFlow<TorviMexChat?>, result:(String?) -> Unit) {

        mutex.withLock {

            val chat = data.value ?: return

            val messages = chat.messages
                .filter {
                    it.type != 7
                }.toMutableList()

            // After type 7 entries are dropped, the last remaining message is removed and its
            // content handed to result. If nothing remains, the flow is left as it was and result
            // is not called. Nothing is saved, and result runs while the mutex is held.
            messages.lastOrNull()?.let {
                messages.remove(it)
                data.value = chat.copy(messages = messages)
                result.invoke(it.content)
            }
        }
    }


    /**
     * Clears isNewMessage on all messages and saves, then runs callback while the mutex is still
     * held.
     */
    suspend fun textAnimShowFinished(data:MutableStateFlow<TorviMexChat?>, callback:() -> Unit) {

        mutex.withLock {

            val chat = data.value ?: return


            val messages = chat.messages.map {
                if (it.isNewMessage) {
                    it.copy(isNewMessage = false)
                } else {
                    it
                }
            }.toMutableList()


            data.value = chat.copy(messages = messages)

            insertAIChat(data.value, "textAnimShowFinished")

            callback.invoke()
        }
    }

    /**
     * Renames every message with oldMessageId in the flow only. Storage changes only when a later
     * method saves the list.
     */
    suspend fun updateMessageField(data:MutableStateFlow<TorviMexChat?>, oldMessageId:String,newMessageId:String) {
        mutex.withLock {

            val chat = data.value ?: return
            data.value = chat.copy(messages = chat.messages.map {

                if (it.messageId == oldMessageId) it.copy(messageId = newMessageId) else it

            }.toMutableList())
        }
    }

}
