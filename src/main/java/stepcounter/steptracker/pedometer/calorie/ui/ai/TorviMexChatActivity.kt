package stepcounter.steptracker.pedometer.calorie.ui.ai

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.attrs.StringDecoder
import app.chat2.ActionPanel
import app.ui.base.BaseActivity
import stepcounter.steptracker.pedometer.calorie.ui.ai.dialog.TorviMexUnlikeFeedbackDialogActivity
import torvimex.chat.UiEvent

/** The health chat ("AI doctor"): opened from the heart-rate and blood-pressure results, the home panel and the splash shortcut. */
class TorviMexChatActivity : BaseActivity() {

    private val viewModel: TorviMexChatViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            viewModel.open(intent.getStringExtra(EXTRA_QUESTION), intent.getLongExtra(EXTRA_RECORD_ID, 0L))
        } else if (viewModel.chat.value == null) {
            viewModel.open(null, intent.getLongExtra(EXTRA_RECORD_ID, 0L))
        }
        setContent {
            val chat by viewModel.chat.collectAsState()
            val state by viewModel.state.collectAsState()
            ActionPanel.ChatScreen(chat, state, ::onEvent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        viewModel.onEvent(UiEvent.OnNewIntent(intent))
    }

    private fun onEvent(event: UiEvent) {
        when (event) {
            is UiEvent.Back -> finish()
            is UiEvent.ClickUnLike -> {
                viewModel.onEvent(event)
                startActivity(
                    Intent(this, TorviMexUnlikeFeedbackDialogActivity::class.java)
                        .putExtra(TorviMexUnlikeFeedbackDialogActivity.EXTRA_CONTENT, event.message.messageId)
                )
            }
            else -> viewModel.onEvent(event)
        }
    }

    companion object {
        /** The key under which the callers put the question to ask (their literal is hidden like this one). */
        @JvmField
        val EXTRA_QUESTION: String = StringDecoder.decode("", "")

        const val EXTRA_RECORD_ID = "record_id"

        /** Opens the chat, asks [question] when there is one; [recordId] picks a stored conversation (0: the latest). */
        fun start(context: Context, question: String?, recordId: Long) {
            context.startActivity(
                Intent(context, TorviMexChatActivity::class.java)
                    .putExtra(EXTRA_QUESTION, question)
                    .putExtra(EXTRA_RECORD_ID, recordId)
            )
        }

        fun showChatIntent(context: Context, question: String?) {
            start(context, question, 0L)
        }
    }
}
