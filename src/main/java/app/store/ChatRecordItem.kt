package app.store

import torvimex.chat.ChatMessage

/**
 * A stored conversation of the health chat (one row of AIChatDatabase, 19 columns), keyed by the
 * time it began. The columns after [isDeleted] are kept by the table and not read by the app.
 */
data class ChatRecordItem(
    val createTime: Long = 0,
    val lastMessage: String = "",
    val lastShowTextLength: Int = 0,
    val lastMessageType: Int = 1,
    val lastMessageTime: Long = 0,
    val messages: List<ChatMessage> = emptyList(),
    val isDeleted: Boolean = false,
    val secondLong: Long = 0,
    val thirdLong: Long = 0,
    val fourthLong: Long = 0,
    val fifthLong: Long = 0,
    val sixthLong: Long = 0,
    val secondText: String? = null,
    val thirdText: String? = null,
    val fourthText: String? = null,
    val fifthText: String? = null,
    val sixthText: String? = null,
    val seventhText: String? = null,
    val eighthText: String? = null,
)
