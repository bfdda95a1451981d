/*
 * Room database for heart-rate data exposing a PageDao; getDatabase builds it under a lock and
 * caches it in a volatile companion field so later calls return the same handle without locking.
 */
package stepcounter.steptracker.pedometer.calorie.hr.db

import android.content.Context
import app.attrs.StringDecoder
import app.data.PageDao
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.ConfigureData

abstract class HeartRateDatabase : RoomDatabase() {
    abstract fun heartRateDao() : PageDao

    companion object {

        private val databaseName = StringDecoder.decode("", "")
        /**
         * Volatile so a handle stored by one thread is seen by others on the unlocked fast path.
         */
        @Volatile private var instance: HeartRateDatabase? = null

        fun getDatabase(context: Context): HeartRateDatabase {
            var heartRateDatabase = instance
            if (heartRateDatabase != null) {
                return heartRateDatabase
            }
            synchronized(this) {
                // When the decoded name is blank, the name from ConfigureData is used instead.
                var instance = Room.databaseBuilder(
                    context,
                    HeartRateDatabase::class.java,
                    StringDecoder.decode("", "").ifBlank { ConfigureData.HEART_RATE_DATABASE_NAME }
                ).build()
                this.instance = instance
                heartRateDatabase = instance
            }
            return heartRateDatabase as HeartRateDatabase
        }
    }
}
