package stepcounter.steptracker.pedometer.calorie.ui

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.room.Room
import androidx.room.RoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * The checked-in Room databases name their file and write their tables with hidden literals (""),
 * which Room and SQLite refuse. A test opens the same database class under a file it names, with the
 * table its DAO reads already there, and puts it where the app's getDatabase() finds it.
 */
object TestDatabases {
    fun <T : RoomDatabase> install(context: Context, type: Class<T>, instanceField: String, createTable: String): T {
        val file = context.getDatabasePath(type.simpleName + "-test.db")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL(createTable)
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY, identity_hash TEXT)")
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id, identity_hash) VALUES (42, '')")
            db.version = 1
        }
        val database = Room.databaseBuilder(context, type, file.name).build()
        type.getDeclaredField(instanceField).apply { isAccessible = true }.set(null, database)
        return database
    }

    /** Reads the database off the main thread, as Room requires. */
    fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** Runs the main looper until [done] holds (work goes to the IO threads and back). */
    fun awaitMain(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        error("timed out")
    }
}
