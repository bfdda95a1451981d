/*
 * Holds one chat's summary (last message text, type and times, deletion state) with its message
 * list, and reports whether a candidate list differs from the stored one by comparing messages
 * position by position.
 */
package app.chat

import torvimex.chat.ChatMessage

data class TorviMexChat(
    var createTime: Long = 0,
    var lastMessage: String = "",
    var lastShowSpannedMessage: CharSequence = "",
    var lastShowTextLength: Int = 0,
    var lastMessageType: Int = 1,
    var lastMessageTime: Long = 0,
    var messages: List<ChatMessage> = emptyList(),
    var isDeleted: Boolean = false,
    var deletedTime: Long = 0,
) {
    fun isMessagesDifferent(list: List<ChatMessage>?): Boolean {
        // A null list always counts as different, as does any size mismatch, while two empty lists
        // compare equal.
        if (list == null) return true
        if (this.messages.size != list.size)
            return true
        for (i in this.messages.indices) {
            // Order matters, so the same messages in another order report a change.
            if (!isSameMessage(this.messages[i], list[i]))
                return true
        }
        return false
    }

    private fun isSameMessage(a: ChatMessage, b: ChatMessage): Boolean {
        return a.messageId == b.messageId &&
                a.content == b.content &&
                a.type == b.type &&
                a.replayType == b.replayType &&
                a.likeState == b.likeState &&
                a.question == b.question &&
                a.suggestQuestionList == b.suggestQuestionList &&
                a.isNewMessage == b.isNewMessage &&
                a.showTextLength == b.showTextLength
    }
}
