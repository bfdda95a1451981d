/*
 * Opens the tracker Room database as a process-wide singleton and exposes its DAO. When the
 * process check is enabled, getDatabase first rejects callers whose process name differs from the
 * expected one. It then uses double-checked locking on the companion, so one instance is built and
 * cached in the volatile INSTANCE field.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.attrs.StringDecoder
import tracker.TrackerDao
import utils.AppUtils
import utils.ProcessUtils

abstract class TrackerDatabase : RoomDatabase() {

    companion object {
        private val databaseName = StringDecoder.decode("", "")

        @Volatile
        private var INSTANCE: TrackerDatabase? = null

        fun getDatabase(context: Context): TrackerDatabase {
            // When the check is enabled, the database may only be opened from the expected process.
            if (AppUtils.isProcessCheckEnabled()) {
                val s = ProcessUtils.getProcessName(context)
                if (StringDecoder.decode("", "") != s) {
                    // The message carries the actual process name, so the rejected process shows
                    // up in the exception.
                    throw IllegalStateException("" + s)
                }
            }
            var instance = INSTANCE
            if (instance == null) {
                synchronized(this) {
                    // Re-read under the lock, so a thread that waited here picks up the instance
                    // another thread just built instead of building a second one.
                    instance = INSTANCE
                    if (instance == null) {
                        // Passing the application context keeps the cached database from holding
                        // on to the calling activity.
                        val applicationContext = context.applicationContext
                        val db = Room.databaseBuilder(applicationContext, TrackerDatabase::class.java, StringDecoder.decode("", ""))
                            .build()
                        instance = db

                        INSTANCE = db
                    }
                }
            }
            return instance!!
        }
    }

    abstract fun getTrackerDao(): TrackerDao


}
