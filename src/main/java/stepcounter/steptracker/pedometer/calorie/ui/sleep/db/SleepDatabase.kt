/*
 * Provides one shared Room database for sleep records, built lazily with double-checked locking so
 * threads that call at the same time on first use get the same instance.
 */
package stepcounter.steptracker.pedometer.calorie.ui.sleep.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.attrs.StringDecoder
import dao.SleepDao
import data.SleepRecordEntity

abstract class SleepDatabase : RoomDatabase() {

    abstract fun sleepDao(): SleepDao

    companion object {
        private val DATABASE_NAME = StringDecoder.decode("", "")
        @Volatile
        private var INSTANCE: SleepDatabase? = null

        /**
         * The unlocked read of the volatile field skips locking once the instance exists; the
         * second read inside the lock stops two threads from both building one.
         */
        fun getDatabase(context: Context): SleepDatabase {
            var instance = INSTANCE
            if (instance == null) {
                synchronized(this) {
                    instance = INSTANCE
                    if (instance == null) {
                        // When the decoded name is blank, the file name falls back to
                        // SleepRecordEntity.DATABASE_NAME.
                        instance = Room.databaseBuilder(
                            context, SleepDatabase::class.java,
                            StringDecoder.decode("", "").ifBlank { SleepRecordEntity.DATABASE_NAME }
                        ).build()
                        INSTANCE = instance
                    }
                }
            }
            // The non-null assertion holds because every path that found null assigns a built
            // database.
            return instance!!
        }
    }
}
