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
) {
    companion object {
        const val TABLE_NAME = "chat_record"
        const val DATABASE_NAME = "ai_chat.db"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `$TABLE_NAME` (" +
            "`create_time` INTEGER NOT NULL PRIMARY KEY, `last_message` TEXT NOT NULL, " +
            "`last_show_text_length` INTEGER NOT NULL, `last_message_type` INTEGER NOT NULL, " +
            "`last_message_time` INTEGER NOT NULL, `messages` TEXT NOT NULL, `is_deleted` INTEGER NOT NULL, " +
            "`second_long` INTEGER NOT NULL, `third_long` INTEGER NOT NULL, `fourth_long` INTEGER NOT NULL, " +
            "`fifth_long` INTEGER NOT NULL, `sixth_long` INTEGER NOT NULL, `second_text` TEXT, `third_text` TEXT, " +
            "`fourth_text` TEXT, `fifth_text` TEXT, `sixth_text` TEXT, `seventh_text` TEXT, `eighth_text` TEXT)"
    }
}
