package stepcounter.steptracker.pedometer.calorie.bp.db

import android.content.Context
import app.attrs.StringDecoder
import app.pages.PageDao
import v7.DatabaseFactory
import v7.PageDatabase

abstract class BPDatabase : PageDatabase() {
    abstract fun getBpDao(): PageDao

    companion object {
        @Volatile
        private var INSTANCE: BPDatabase? = null

        private val DECODED_VALUE = StringDecoder.decode("", "")

        fun getDatabase(context: Context): BPDatabase {
            var instance = INSTANCE
            if (instance == null) {
                synchronized(this) {
                    instance = DatabaseFactory.databaseBuilder(context, BPDatabase::class.java, StringDecoder.decode("", "")).build()
                    INSTANCE = instance
                }
            }
            return instance!!
        }
    }
}
