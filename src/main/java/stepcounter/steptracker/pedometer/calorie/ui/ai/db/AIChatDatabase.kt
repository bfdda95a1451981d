/*
 * Provides one process-wide Room database for chat records and exposes its DAO. getDatabase builds
 * it lazily under a lock, so the first caller's context is used and later calls return the same
 * instance. The file name falls back to ChatRecordItem.DATABASE_NAME when the decoded name is
 * blank.
 */
package stepcounter.steptracker.pedometer.calorie.ui.ai.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.store.ChatRecordDao
import app.store.ChatRecordItem
import app.attrs.StringDecoder

/**
 * 数据库，用于持久化保存健康助手与用户的对话记录。
 */
abstract class AIChatDatabase : RoomDatabase() {

    abstract fun getChatDao(): ChatRecordDao

    companion object {
        /**
         * Volatile, so a thread reading outside the lock sees a fully built instance.
         */
        @Volatile
        private var INSTANCE: AIChatDatabase? = null
        private val DATABASE_NAME: String = StringDecoder.decode("", "")

        fun getDatabase(context: Context): AIChatDatabase {
            return INSTANCE ?: synchronized(this) {
                // The second check inside the lock stops two racing threads from each building a
                // database.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context,
                    AIChatDatabase::class.java,
                    DATABASE_NAME.ifBlank { ChatRecordItem.DATABASE_NAME }
                ).build()
                INSTANCE = instance
                instance
            }
        }
    }
}
