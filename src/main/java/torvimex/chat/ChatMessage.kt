package torvimex.chat

/**
 * One entry of the health chat. [type]: 1 the user's question, 2 the answer, 3 the error shown
 * when no answer came, 7 the answer being awaited. A question's [replayType] tells what became of
 * it: 7 awaited, 2 answered, 3 failed, 6 cancelled. [likeState]: 0 none, 1 liked, 2 disliked.
 * An answer is typed out while [isNewMessage]; [showTextLength] is how much of it was shown.
 */
data class ChatMessage(
    val type: Int = 1,
    val messageId: String = "",
    val content: String = "",
    val replayType: Int = 0,
    val likeState: Int = 0,
    val question: String = "",
    val suggestQuestionList: List<String> = emptyList(),
    val isNewMessage: Boolean = false,
    val showTextLength: Int = 0,
    val showSpannedString: CharSequence? = null,
)
