/*
 * Converts chat rows from the store into chat objects with a rendered preview, and converts chat
 * objects back into rows for writing. Every database call runs on the IO dispatcher through a DAO
 * that is created once and then reused. Each public call catches any failure and returns null,
 * false or nothing instead of throwing.
 */
package stepcounter.steptracker.pedometer.calorie.ui.ai.db

import torvimex.chat.AIChatHelper
import android.text.SpannableString
import app.chat.TorviMexChat
import app.core3.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.store.ChatRecordDao
import app.store.ChatRecordItem

object AiChatRepository {
    private val mutex = Mutex()
    private var dao: ChatRecordDao? = null

    /**
     * Builds the preview text. Type 2 is rendered through the cached client's toMarkdown. Other
     * types, and any render failure, fall back to plain text.
     */
    private fun createRecord(item: ChatRecordItem): TorviMexChat {
        var spannable: CharSequence = try {
            // Messages of type 2 go through the chat helper's renderer
            if (item.lastMessageType == 2) {
                AIChatHelper.getCachedClient().toMarkdown(item.lastMessage)
            } else {
                SpannableString(item.lastMessage)
            }
        } catch (e: Throwable) {
            SpannableString(item.lastMessage)
        }
        // Cuts the preview to the stored length. For example, a length of 5 on "Hello world" gives
        // "Hello". If the length is past the end of the preview, the exception is ignored and the
        // whole preview is kept.
        if (item.lastShowTextLength > 0) {
            try {
                spannable = spannable.subSequence(0, item.lastShowTextLength)
            } catch (_: Throwable) {
            }
        }
        return TorviMexChat().apply {
            createTime = item.createTime
            lastMessage = item.lastMessage
            lastShowSpannedMessage = spannable
            lastShowTextLength = item.lastShowTextLength
            lastMessageTime = item.lastMessageTime
            messages = item.messages
            isDeleted = item.isDeleted
            lastMessageType = item.lastMessageType
        }
    }

    /**
     * Copies only the row's fields. The rendered preview is not stored; createRecord rebuilds it
     * on each read.
     */
    private fun createItem(record: TorviMexChat): ChatRecordItem {
        return ChatRecordItem(
            createTime = record.createTime,
            lastMessage = record.lastMessage,
            lastShowTextLength = record.lastShowTextLength,
            lastMessageType = record.lastMessageType,
            lastMessageTime = record.lastMessageTime,
            messages = record.messages,
            isDeleted = record.isDeleted
        )
    }

    /**
     * The fast path reads the field without locking. Under the lock the field is checked again, so
     * callers racing on first use create only one DAO.
     */
    private suspend fun fetchDao(): ChatRecordDao {
        val cached = dao
        if (cached != null) return cached
        return mutex.withLock {
            dao ?: AIChatDatabase.getDatabase(AppContext.get()).getChatDao().also {
                dao = it
            }
        }
    }

    suspend fun clearAll() {
        try {
            withContext(Dispatchers.IO) {
                fetchDao().deleteAll()
            }
        } catch (_: Throwable) {
        }
    }

    suspend fun deleteRecord(record: TorviMexChat) {
        try {
            withContext(Dispatchers.IO) {
                // The caller's object is changed in place and saved with update, so the row stays
                // in the table with the deleted flag set.
                record.isDeleted = true
                record.deletedTime = System.currentTimeMillis()
                fetchDao().update(createItem(record))
            }
        } catch (_: Throwable) {
        }
    }

    suspend fun findRecordById(id: Long): TorviMexChat? {
        return try {
            withContext(Dispatchers.IO) {
                fetchDao().findById(id)?.let { createRecord(it) }
            }
        } catch (_: Throwable) {
            null
        }
    }

    suspend fun findRecordByKey(key: Long): TorviMexChat? {
        return try {
            withContext(Dispatchers.IO) {
                fetchDao().findByKey(key)?.let { createRecord(it) }
            }
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Returns null only if getting the DAO or the flow fails. Errors raised later, during
     * collection, are not caught here. Each emitted list is mapped through createRecord.
     */
    suspend fun observeRecords(): Flow<List<TorviMexChat>>? {
        return try {
            withContext(Dispatchers.IO) {
                fetchDao().observeAll().map { items ->
                    items.map { createRecord(it) }
                }
            }
        } catch (_: Throwable) {
            null
        }
    }

    suspend fun findLatestRecord(): TorviMexChat? {
        return try {
            withContext(Dispatchers.IO) {
                fetchDao().findLatest()?.let { createRecord(it) }
            }
        } catch (_: Throwable) {
            null
        }
    }

    suspend fun insertRecord(record: TorviMexChat) {
        try {
            withContext(Dispatchers.IO) {
                fetchDao().insert(createItem(record))
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * A null count counts as zero. With no rows, a minCount of 0 gives true and a minCount of 1
     * gives false.
     */
    suspend fun hasAtLeastRecords(minCount: Int, since: Long = 0L): Boolean {
        return try {
            withContext(Dispatchers.IO) {
                (fetchDao().count(since) ?: 0) >= minCount
            }
        } catch (_: Throwable) {
            false
        }
    }
}
