/*
 * A single shared object reads and writes heart-rate records through a lazily obtained DAO,
 * running the queries on the IO dispatcher and converting between HeartRateRoomData rows and
 * HeartRateInfo objects. Each public method gets the DAO through loadDao, which caches it after
 * the first call. Failures are swallowed by runCatching: reads fall back to null, 0 or false, and
 * writes silently do nothing.
 */
package stepcounter.steptracker.pedometer.calorie.hr.db

import app.core3.AppContext
import calendar.CalendarDateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.steps.ErrorReporter
import app.data.HeartRateInfo
import app.data.HeartRateRoomData
import app.data.PageDao

object StepDataRepository {
    private var cachedDao: PageDao? = null

    private val mutex = Mutex()

    /**
     * The first check skips the lock once cached; the second check inside the lock stops two
     * concurrent first callers from each opening the database.
     */
    private suspend fun loadDao(): PageDao {
        cachedDao?.let { return it }
        return mutex.withLock {
            cachedDao?.let { return@withLock it }
            val db = HeartRateDatabase.getDatabase(AppContext.get())
            db.heartRateDao().also { cachedDao = it }
        }
    }
    suspend fun clearAll() {
        runCatching {
            withContext(Dispatchers.IO) { loadDao().clearAll() }
        }
    }

    // Marks the record as deleted, stamps the update time and writes it back.
    suspend fun deleteRecord(record: HeartRateInfo?) {
        runCatching {  withContext(Dispatchers.IO) {
            // A null record writes nothing.
            if (record == null) return@withContext
            // This is a soft delete: the row stays and the caller's own object is changed too.
            record.isDeleted = true
            record.updateTime = System.currentTimeMillis()
            // Update failures are reported here before the outer runCatching sees them; other
            // failures in this block stay silent.
            try {
                loadDao().update(record.toModel())
            } catch (e: Throwable) {
                ErrorReporter.report(e)
            }
        } }
    }

    suspend fun getRecords(includeDeleted: Boolean = true): List<HeartRateInfo>? = runCatching {
        withContext(Dispatchers.IO) {
            val data = loadDao()
            val list = if (includeDeleted) data.getAllRecords() else data.getActiveRecords()
            list.map { it.toEntity() }
        }
    }.getOrNull()
    
    /**
     * loadDao runs in the caller's context, and the mapping runs in the collector's; null comes
     * back only if getting the DAO fails.
     */
    suspend fun observeRecords(): Flow<List<HeartRateInfo>>? = runCatching {
        loadDao().observeAll().map { list ->
            list.map { it.toEntity() }
        }
    }.getOrNull()

    // Keeps only the first record of each day.
    suspend fun getDistinctRecords(
        startMillis: Long,
        endMillis: Long,
        desc: Boolean = false
    ): List<HeartRateInfo>? = runCatching {
        withContext(Dispatchers.IO) {
            val all = loadDao().getRecordsInRange(startMillis, endMillis, if (desc) 1 else 0)
                .map { it.toEntity() }
            val dates = HashSet<Long>()
            // HashSet.add returns false for a day already seen, so only the first record per day
            // in the DAO's returned order is kept, meaning the desc flag decides which record of a
            // day survives.
            all.filter {
                dates.add(CalendarDateUtils.getDayStart(it.recordTime))
            }
        }
    }.getOrNull()
    
    /**
     * A failed query also yields 0, the same as an empty table.
     */
    suspend fun getRecordCount(): Int =
        runCatching { withContext(Dispatchers.IO) { loadDao().countAll() } }.getOrNull() ?: 0

    suspend fun getFirstRecord(): HeartRateInfo? =
        runCatching {
            withContext(Dispatchers.IO) { loadDao().getFirst()?.toEntity() }
        }.getOrNull()

    suspend fun insertRecord(record: HeartRateInfo) {
        runCatching {  withContext(Dispatchers.IO) {
            loadDao().insert(record.toModel())
        } }
    }

  
    /**
     * A target of zero or less gives true whenever the count succeeds; a failure gives false.
     */
    suspend fun isGoalReached(targetRecords: Int): Boolean =
        runCatching {
            withContext(Dispatchers.IO) { loadDao().count() >= targetRecords }
        }.getOrNull() ?: false
    
    private fun HeartRateRoomData.toEntity(): HeartRateInfo = HeartRateInfo().also {
        it.id = id
        it.bpm = bpm
        it.updateTime = updateTime
        it.recordTime = recordTime
        it.notes = notes
        it.age = age
        it.gender = gender
        it.chartData = chartData
        it.isDeleted = isDeleted
        it.actionStateMark = actionStateMark
        it.dataSource = dataSource
        it.hrvValue = hrvValue
        it.hrvRawData = hrvRawData
        it.measureState = measureState
        it.bpmOrder = bpmOrder
        // toInt keeps only the low 32 bits of the stored Long.
        it.aiAdviceState = longBak1.toInt()
    }
    
    /**
     * The last, unnamed argument goes to the constructor parameter after bpmOrder; toEntity reads
     * it back from longBak1.
     */
    private fun HeartRateInfo.toModel(): HeartRateRoomData = HeartRateRoomData(
        id = id,
        bpm = bpm,
        updateTime = updateTime,
        recordTime = recordTime,
        age = age,
        gender = gender,
        chartData = chartData,
        measureState = measureState,
        notes = notes,
        isDeleted = isDeleted,
        actionStateMark = actionStateMark,
        dataSource = dataSource,
        hrvValue = hrvValue,
        hrvRawData = hrvRawData,
        bpmOrder = bpmOrder,
        aiAdviceState.toLong(),
    )
}
