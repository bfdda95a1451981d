/*
 * Provides one shared Room database exposing a PageDao, built on the first getDatabase call and
 * cached in a volatile companion field for later calls.
 */
package stepcounter.steptracker.pedometer.calorie.bp.db

import android.content.Context
import app.attrs.StringDecoder
import app.pages.PageDao
import androidx.room.Room
import androidx.room.RoomDatabase
import app.pages.PageRecord

abstract class BPDatabase : RoomDatabase() {
    abstract fun getBpDao(): PageDao

    companion object {
        @Volatile
        private var INSTANCE: BPDatabase? = null

        private val DECODED_VALUE = StringDecoder.decode("", "")

        fun getDatabase(context: Context): BPDatabase {
            var instance = INSTANCE
            if (instance == null) {
                synchronized(this) {
                    // The database name is the decoded string, or PageRecord.DATABASE_NAME when
                    // that decodes to a blank value.
                    instance = Room.databaseBuilder(context, BPDatabase::class.java, StringDecoder.decode("", "").ifBlank { PageRecord.DATABASE_NAME }).build()
                    INSTANCE = instance
                }
            }
            return instance!!
        }
    }
}
