package torvimex.chat

/**
 * The send button of the chat: 1 nothing to send, 2 send the typed question, 3 stop the answer;
 * [stopTyping] asks the answer being typed out to stop where it is.
 */
data class ChatState(val buttonState: Int = 1, val stopTyping: Boolean = false)
