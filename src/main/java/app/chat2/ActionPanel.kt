package app.chat2

import android.widget.TextView
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import app.R
import app.chat.TorviMexChat
import app.theme.AppColors
import kotlin.jvm.internal.Ref
import torvimex.chat.AIChatHelper
import torvimex.chat.ChatMessage
import torvimex.chat.ChatState
import torvimex.chat.UiEvent

/**
 * The health chat's screen: the conversation (questions, awaited answers, answers typed out, the
 * error entry) and the input row. [ItemContentRenderer] picks each entry's part by its type.
 */
object ActionPanel {
    /** The answer to the last question is still awaited (the list ends with its placeholder, type 7). */
    private val LocalAwaiting = compositionLocalOf { false }

    @Composable
    fun ChatScreen(chat: TorviMexChat?, state: ChatState, onEvent: (UiEvent) -> Unit) {
        val messages = chat?.messages.orEmpty()
        val listState = rememberLazyListState()
        val input = remember { mutableStateOf(TextFieldValue("")) }
        LaunchedEffect(messages.size) {
            if (messages.isNotEmpty()) listState.scrollToItem(messages.size - 1)
        }
        CompositionLocalProvider(LocalAwaiting provides (messages.lastOrNull()?.type == 7)) {
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = { onEvent(UiEvent.Back) }) { Text(stringResource(R.string.ai_chat_back)) }
                Text(stringResource(R.string.ai_chat_title), Modifier.weight(1f))
            }
            LazyColumn(
                state = listState,
                modifier = Modifier.weight(1f).fillMaxWidth().testTag("chat_list"),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(messages.size) { index ->
                    ItemContentRenderer(messages, onEvent, messages, listState, state, messages.getOrNull(index - 1))
                        .renderItem(this, index)
                }
            }
            Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                TextField(
                    value = input.value,
                    onValueChange = {
                        updateState(input, it)
                        onEvent(UiEvent.InputContent(it.text))
                    },
                    placeholder = { Text(stringResource(R.string.ai_chat_input_hint)) },
                    modifier = Modifier.weight(1f).testTag("chat_input"),
                )
                Box(Modifier.padding(start = 8.dp).testTag("chat_send")) {
                    PlaceholderContent(state, onEvent, input).Content()
                }
            }
        }
        }
    }

    /** The user's question; a failed or cancelled one can be asked again. */
    @Composable
    fun displayPanel(modifier: Modifier, message: ChatMessage, onEvent: (UiEvent) -> Unit) {
        Row(modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalArrangement = Arrangement.End) {
            if (message.replayType == 3 || message.replayType == 6) {
                TextButton(onClick = { onEvent(UiEvent.Retry(message)) }) { Text(stringResource(R.string.ai_chat_retry)) }
            }
            Text(
                message.content,
                Modifier.background(AppColors.buttonBackground.copy(alpha = 0.15f), RoundedCornerShape(12.dp)).padding(12.dp),
            )
        }
    }

    /** Where the answer to a question goes: while it is awaited, three dots that fade in turn, shown after a moment. */
    @Composable
    fun Footer(modifier: Modifier, onEvent: (UiEvent) -> Unit) {
        if (!LocalAwaiting.current) return
        val shown = remember { mutableStateOf(false) }
        val alpha = remember { Animatable(1f) }
        LaunchedEffect(Unit) { DelayedCallback(StateUpdater(shown)).run() }
        LaunchedEffect(Unit) {
            while (true) {
                AnimateAlphaJob(alpha, 400).run()
                animate1Step(alpha, 400)
            }
        }
        Row(modifier.padding(horizontal = 16.dp, vertical = 8.dp).testTag("chat_waiting"), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            if (isVisible(shown)) {
                repeat(3) { i ->
                    Box(
                        Modifier.size(8.dp).alpha(if (i == 1) 1f - alpha.value else alpha.value)
                            .background(AppColors.buttonBackground, CircleShape)
                    )
                }
            }
        }
    }

    /** The entry shown when no answer came. */
    @Composable
    fun Placeholder(modifier: Modifier) {
        Text(stringResource(R.string.ai_chat_error), modifier.padding(horizontal = 16.dp).testTag("chat_error"), color = Color.Red)
    }

    /** The opening card of a new conversation. */
    @Composable
    fun PageContent(modifier: Modifier, message: ChatMessage, onEvent: (UiEvent) -> Unit) {
        Column(modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Text(stringResource(R.string.ai_doctor_describe))
            Overlay(Modifier, message, onEvent)
        }
    }

    /** Questions to ask next; picking one asks it. */
    @Composable
    fun Overlay(modifier: Modifier, message: ChatMessage, onEvent: (UiEvent) -> Unit) {
        Column(modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            message.suggestQuestionList.forEach { question ->
                Text(
                    question,
                    Modifier.clickable { onEvent(UiEvent.ClickSuggestQuestionPanel(question)) }
                        .background(AppColors.buttonBackground.copy(alpha = 0.08f), RoundedCornerShape(8.dp))
                        .padding(8.dp),
                )
            }
        }
    }

    /** The latest answer: typed out while it is new, then its actions and follow-up questions. */
    @Composable
    fun ScreenLayout(modifier: Modifier, message: ChatMessage, onEvent: (UiEvent) -> Unit, listState: LazyListState, state: ChatState) {
        val rendered = remember(message.content) { render(message.content) }
        val shown = remember(message.messageId, message.content) {
            mutableStateOf<CharSequence>(if (message.isNewMessage) "" else visiblePart(message, rendered))
        }
        val typing = remember(message.messageId, message.content) { mutableStateOf(message.isNewMessage) }
        val finished = remember(message.messageId, message.content) { mutableStateOf(!message.isNewMessage) }
        val index = remember(message.messageId, message.content) { Ref.IntRef() }
        if (message.isNewMessage) {
            LaunchedEffect(message.messageId, message.content, state.stopTyping) {
                if (!state.stopTyping) {
                    TextTypingJob(index, rendered, 2, 20L, onEvent, shown, typing, finished).run()
                } else if (isVisible(typing)) {
                    setInputFocused(typing, false)
                    setVisible2(finished, true)
                    onEvent(UiEvent.StopShowReplyMessage(message.copy(showSpannedString = shown.value, showTextLength = shown.value.length)))
                }
            }
            LaunchedEffect(shown.value.length) { if (isVisible(typing)) ScrollAnimationJob(listState, 200).run() }
            DisposableEffect(message.messageId) { DisposeCallback(onEvent, typing) }
        }
        Column(modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            MarkdownText(shown.value, Modifier.fillMaxWidth())
            if (isVisible(finished)) {
                Actions(message, onEvent)
                Overlay(Modifier, message, onEvent)
            }
        }
    }

    /** An earlier answer, shown as far as it was typed out, with its actions. */
    @Composable
    fun showStatusBar(modifier: Modifier, message: ChatMessage, afterWaiting: Boolean, secondLast: Boolean, onEvent: (UiEvent) -> Unit) {
        val rendered = remember(message.content) { render(message.content) }
        Column(modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            MarkdownText(visiblePart(message, rendered), Modifier.fillMaxWidth())
            Actions(message, onEvent)
        }
    }

    /** Copy, ask again, like and dislike; the row is laid out by the chat's constraint drawers. */
    @Composable
    private fun Actions(message: ChatMessage, onEvent: (UiEvent) -> Unit) {
        ConstraintLayout(Modifier.fillMaxWidth().padding(top = 4.dp)) {
            val (copy, refresh, gap, votes) = createRefs()
            TextButton(onClick = { onEvent(UiEvent.ClickCopy(message)) }, Modifier.constrainAs(copy, ContentDrawer)) {
                Text(stringResource(R.string.ai_chat_copy))
            }
            TextButton(onClick = { onEvent(UiEvent.ClickRefresh(message)) }, Modifier.constrainAs(refresh, IndicatorDrawer(copy))) {
                Text(stringResource(R.string.ai_chat_refresh))
            }
            Box(Modifier.constrainAs(gap, BorderDrawer(refresh, votes)))
            Row(Modifier.constrainAs(votes, FocusDrawer)) {
                TextButton(onClick = { onEvent(UiEvent.ClickLike(message)) }, Modifier.alpha(if (message.likeState == 1) 1f else 0.5f)) {
                    Text(stringResource(R.string.ai_chat_like))
                }
                TextButton(onClick = { onEvent(UiEvent.ClickUnLike(message)) }, Modifier.alpha(if (message.likeState == 2) 1f else 0.5f)) {
                    Text(stringResource(R.string.ai_chat_unlike))
                }
            }
        }
    }

    @Composable
    private fun MarkdownText(text: CharSequence, modifier: Modifier) {
        AndroidView(factory = { TextView(it) }, modifier = modifier, update = { it.text = text })
    }

    private fun render(markdown: String): CharSequence = AIChatHelper.getCachedClient().toMarkdown(markdown)

    /** An answer stopped while being typed out keeps the part that was shown. */
    private fun visiblePart(message: ChatMessage, rendered: CharSequence): CharSequence =
        message.showSpannedString
            ?: if (message.showTextLength in 1 until rendered.length) rendered.subSequence(0, message.showTextLength) else rendered

    fun isVisible(flag: MutableState<Boolean>): Boolean = flag.value

    fun updateFlag(flag: MutableState<Boolean>, visible: Boolean) {
        flag.value = visible
    }

    /** The typed question. */
    fun isInputFocused(input: MutableState<TextFieldValue>): TextFieldValue = input.value

    fun updateState(input: MutableState<TextFieldValue>, value: TextFieldValue) {
        input.value = value
    }

    fun setTitle(state: MutableState<CharSequence>, text: CharSequence) {
        state.value = text
    }

    fun setInputFocused(typing: MutableState<Boolean>, value: Boolean) {
        typing.value = value
    }

    fun setVisible2(finished: MutableState<Boolean>, value: Boolean) {
        finished.value = value
    }
}
