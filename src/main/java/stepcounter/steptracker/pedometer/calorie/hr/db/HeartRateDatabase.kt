package stepcounter.steptracker.pedometer.calorie.hr.db

import android.content.Context
import app.attrs.StringDecoder
import app.data.PageDao
import v7.CitySelection
import v7.PageDatabase

abstract class HeartRateDatabase : PageDatabase() {
    abstract fun heartRateDao() : PageDao

    companion object {

        private val databaseName = StringDecoder.decode("", "")
        @Volatile private var instance: HeartRateDatabase? = null

        fun getDatabase(context: Context): HeartRateDatabase {
            var heartRateDatabase = instance
            if (heartRateDatabase != null) {
                return heartRateDatabase
            }
            synchronized(this) {
                var instance = CitySelection.databaseBuilder(
                    context,
                    HeartRateDatabase::class.java,
                    StringDecoder.decode("", "")
                ).build()
                this.instance = instance
                heartRateDatabase = instance
            }
            return heartRateDatabase as HeartRateDatabase
        }
    }
}
