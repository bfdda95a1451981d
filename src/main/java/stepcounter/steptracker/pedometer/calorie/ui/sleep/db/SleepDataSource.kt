package stepcounter.steptracker.pedometer.calorie.ui.sleep.db

import android.content.Context
import data.SleepRecordEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/** The sleep records of [SleepDatabase], kept as a list (newest first) that follows every change. */
object SleepDataSource {
    private lateinit var context: Context
    private val records = MutableStateFlow<List<SleepRecordEntity>>(emptyList())

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    private fun dao() = SleepDatabase.getDatabase(context).sleepDao()

    fun records(): StateFlow<List<SleepRecordEntity>> = records

    suspend fun loadRecords() = withContext(Dispatchers.IO) {
        records.value = dao().getAll()
    }

    suspend fun insertRecord(record: SleepRecordEntity): Long = withContext(Dispatchers.IO) {
        dao().insert(record).also { records.value = dao().getAll() }
    }

    suspend fun deleteRecord(recordId: Long) = withContext(Dispatchers.IO) {
        dao().deleteById(recordId)
        records.value = dao().getAll()
    }
}
