package stepcounter.steptracker.pedometer.calorie.ui.ai

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.chat.TorviMexChat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stepcounter.steptracker.pedometer.calorie.ui.ai.db.AiChatRepository
import torvimex.chat.AIChatHelper
import torvimex.chat.AiDoctorClient
import torvimex.chat.ChatMessage
import torvimex.chat.ChatState
import torvimex.chat.UiEvent
import java.util.UUID

/**
 * The conversation of the health chat: questions go to [AiDoctorClient], answers come back into
 * the list (typed out by the screen), and [AIChatHelper] keeps the list and stores it.
 */
class TorviMexChatViewModel(application: Application) : AndroidViewModel(application) {

    val chat = MutableStateFlow<TorviMexChat?>(null)
    private val input = MutableStateFlow("")
    private val stopTyping = MutableStateFlow(false)
    private var pending: Job? = null

    val state: StateFlow<ChatState> = combine(chat, input, stopTyping) { chat, text, stop ->
        ChatState(buttonState = if (isBusy(chat)) 3 else if (text.isNotBlank()) 2 else 1, stopTyping = stop)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ChatState())

    /** An answer is awaited or being typed out. */
    private fun isBusy(chat: TorviMexChat?): Boolean {
        val last = chat?.messages?.lastOrNull() ?: return false
        return last.type == 7 || (last.type == 2 && last.isNewMessage)
    }

    /** Shows conversation [recordId] (the latest one when 0), or a new one, then asks [question]. */
    fun open(question: String?, recordId: Long) {
        viewModelScope.launch {
            val record = if (recordId != 0L) AiChatRepository.findRecordById(recordId) else AiChatRepository.findLatestRecord()
            if (record != null && !record.isDeleted) {
                AIChatHelper.showHistoryDialog(chat, record.createTime)
            }
            if (chat.value == null) {
                chat.value = TorviMexChat(createTime = System.currentTimeMillis(), messages = listOf(ChatMessage(type = 4)))
            }
            if (!question.isNullOrBlank()) submit(question)
        }
    }

    fun onEvent(event: UiEvent) {
        when (event) {
            is UiEvent.InputContent -> input.value = event.content
            is UiEvent.SubmitQuestion -> viewModelScope.launch { submit(event.content) }
            is UiEvent.ClickSuggestQuestionPanel -> viewModelScope.launch { submit(event.content) }
            is UiEvent.Retry -> viewModelScope.launch {
                val offline = isInternetUnavailable()
                AIChatHelper.retry(chat, event.message, offline)
                if (!offline) ask(event.message)
            }
            is UiEvent.ClickRefresh -> viewModelScope.launch {
                val offline = isInternetUnavailable()
                AIChatHelper.refreshMessage(chat, event.message, offline)
                val question = chat.value?.messages?.firstOrNull { it.type == 1 && it.messageId == event.message.messageId }
                if (!offline && question != null) ask(question)
            }
            is UiEvent.ClickLike -> viewModelScope.launch {
                AIChatHelper.clicLike(chat, event.message.copy(likeState = if (event.message.likeState == 1) 0 else 1))
            }
            is UiEvent.ClickUnLike -> viewModelScope.launch { AIChatHelper.clickUnLike(chat, event) }
            is UiEvent.ClickCopy -> {
                val clipboard = getApplication<Application>().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(null, event.message.content))
            }
            is UiEvent.Dismiss -> stop()
            is UiEvent.StopShowReplyMessage -> viewModelScope.launch {
                AIChatHelper.stopShowReplyMessage(chat, event)
                stopTyping.value = false
            }
            is UiEvent.Create -> viewModelScope.launch { AIChatHelper.textAnimShowFinished(chat) {} }
            is UiEvent.OnNewIntent -> viewModelScope.launch {
                pending?.cancel()
                AIChatHelper.onNewIntent(chat)
                open(event.intent.getStringExtra(TorviMexChatActivity.EXTRA_QUESTION), event.intent.getLongExtra(TorviMexChatActivity.EXTRA_RECORD_ID, 0L))
            }
            else -> Unit
        }
    }

    /** An empty question is not sent, nor one while an answer is awaited or typed out. */
    private suspend fun submit(content: String) {
        val question = content.trim()
        if (question.isEmpty() || isBusy(chat.value)) return
        val offline = isInternetUnavailable()
        val request = ChatMessage(type = 1, messageId = UUID.randomUUID().toString(), content = question, replayType = if (offline) 3 else 7)
        input.value = ""
        AIChatHelper.submitQuestion(chat, request)
        if (!offline) ask(request)
    }

    /** Asks the service; the answer joins the list, a failure marks the question failed with the error entry. */
    private fun ask(request: ChatMessage) {
        val history = chat.value?.messages.orEmpty().filter { it.messageId != request.messageId }
        pending = viewModelScope.launch {
            val answer = try {
                withContext(Dispatchers.IO) { AiDoctorClient.ask(request.content, history) }
            } catch (e: java.io.IOException) {
                null
            } catch (e: org.json.JSONException) {
                null
            }
            if (answer != null) {
                AIChatHelper.addAnswersMessage(chat, answer.copy(messageId = request.messageId))
            } else {
                AIChatHelper.retry(chat, request, true)
            }
        }
    }

    /** The stop button: an awaited answer is dropped and its question goes back to the input; a typed one stops. */
    private fun stop() {
        val last = chat.value?.messages?.lastOrNull() ?: return
        if (last.type == 7) {
            pending?.cancel()
            viewModelScope.launch {
                AIChatHelper.popLastMessage(chat) { content -> input.value = content.orEmpty() }
            }
        } else if (last.type == 2 && last.isNewMessage) {
            stopTyping.value = true
        }
    }

    private fun isInternetUnavailable(): Boolean {
        val manager = getApplication<Application>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected != true
    }

    override fun onCleared() {
        // An answer still awaited when the screen goes is marked cancelled and stored so.
        val last = chat.value?.messages?.lastOrNull()
        if (last != null && last.type == 7) {
            pending?.cancel()
            MainScope().launch { AIChatHelper.cancelNetWork(chat, last.messageId) }
        }
    }
}
