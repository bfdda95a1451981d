/*
 * Provides one shared Room database for log events, built on the first request and handed out
 * afterwards, with the DAO taken from that instance.
 */
package stepcounter.steptracker.pedometer.calorie.ui.logevent.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.attrs.StringDecoder
import logevents.LogEventDao
import logevents.LogEventEntity

abstract class LogEventDatabase : RoomDatabase() {
    abstract fun getLogEventDao(): LogEventDao

    companion object {
        private val databaseName = StringDecoder.decode("", "")

        @Volatile
        private var instance: LogEventDatabase? = null

        fun getDatabase(context: Context): LogEventDatabase {
            // Reads the volatile field once into a local, so the null check and the return see the
            // same value.
            var instance = this.instance
            if (instance == null) {
                synchronized(this) {
                    // Uses the decoded name unless it is blank, in which case
                    // LogEventEntity.DATABASE_NAME names the database file.
                    val init = Room.databaseBuilder(context, LogEventDatabase::class.java, StringDecoder.decode("", "").ifBlank { LogEventEntity.DATABASE_NAME }).build()
                    instance = init

                    this.instance = init
                }
            }
            return instance!!
        }
    }
}
