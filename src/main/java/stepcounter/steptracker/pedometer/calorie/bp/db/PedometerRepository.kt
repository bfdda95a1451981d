/*
 * Keeps a single shared DAO for blood-pressure records and exposes suspend operations that convert
 * between BpRecord and the stored PageRecord. Every public call first gets the DAO through getDao,
 * and most of them run their query on the IO dispatcher. Any exception is swallowed by
 * runCatching: writes then do nothing, reads return null, and hasAtLeast returns false.
 */
package stepcounter.steptracker.pedometer.calorie.bp.db

import app.core3.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.pages.BpRecord
import app.pages.PageDao
import app.pages.PageRecord
import calendar.CalendarDateUtils

object PedometerRepository {

  private var cachedDao: PageDao? = null
  private val daoMutex = Mutex()

  // Opens the DAO once; the mutex keeps concurrent callers from creating it twice.
  private suspend fun getDao(): PageDao {
    cachedDao?.let { return it }
    daoMutex.withLock {
      // Checked again after taking the lock, because another coroutine may have stored the DAO
      // while this one was waiting.
      cachedDao?.let { return it }
      val dao = BPDatabase.getDatabase(AppContext.appContext).getBpDao()
      cachedDao = dao
      return dao
    }
  }

  suspend fun insertEntity(entity: BpRecord) {
    runCatching {
      withContext(Dispatchers.IO) {
        getDao().insert(entity.toPageRecord())
      }
    }
  }

  suspend fun loadAll(): List<BpRecord>? {
    return runCatching {
      withContext(Dispatchers.IO) {
        getDao().getAll().map { it.toBpRecord() }
      }
    }.getOrNull()
  }

  suspend fun hasAtLeast(
    min: Int
  ):Boolean{
    return runCatching {
      withContext(Dispatchers.IO) {
        // For example, with min = 3 and two rows stored, the result is false.
        val d = getDao().count()>=min
        d
      }
    }.getOrDefault(false)
  }

  suspend fun saveEntity(entity: BpRecord?) {
    runCatching {
      withContext(Dispatchers.IO) {
        // A null entity is skipped. Otherwise the caller's own object is changed: synced becomes
        // true and updatedAt becomes the current time, and only then is it upserted.
        entity?.let {
          entity.synced= true
          entity.updatedAt=System.currentTimeMillis()
          getDao().upsert(entity.toPageRecord())}
      }

    }
  }

  suspend fun deleteEntity(entity: BpRecord) {
    runCatching {
      withContext(Dispatchers.IO) {
        getDao().delete(entity.toPageRecord())
      }
    }
  }

  suspend fun clearAll() {
    runCatching {
      withContext(Dispatchers.IO) {
        getDao().clearAll()
      }
    }
  }

  private fun PageRecord.toBpRecord(): BpRecord = BpRecord().run {
    id = this@toBpRecord.id
    updatedAt = this@toBpRecord.updatedAt
    systolic = this@toBpRecord.systolic
    diastolic = this@toBpRecord.diastolic
    pulse = this@toBpRecord.pulse
    note = this@toBpRecord.note
    synced = this@toBpRecord.synced
    timestamp = this@toBpRecord.timestamp
    source = this@toBpRecord.source
    tag = this@toBpRecord.tag
    // The stored count is a Long and is narrowed here with toInt.
    count = this@toBpRecord.count.toInt()
    this
  }

  private fun BpRecord.toPageRecord(): PageRecord = PageRecord(
    id = this.id,
    systolic = this.systolic,
    timestamp = this.timestamp,
    diastolic = this.diastolic,
    pulse = this.pulse,
    note = this.note,
    synced = this.synced,
    updatedAt = this.updatedAt,
    source = this.source,
    tag = this.tag,
    count = this.count.toLong(),
  )

  suspend fun fetchLatest(): BpRecord? = runCatching {
    withContext(Dispatchers.IO) {
      val dao = getDao()
      dao.latest()?.toBpRecord()
    }
  }.getOrNull()

  suspend fun fetchFirst(): BpRecord? = runCatching {
    withContext(Dispatchers.IO) {
      val dao = getDao()
      dao.first()?.toBpRecord()
    }
  }.getOrNull()

  suspend fun observeAll(): Flow<List<BpRecord>>? {
    // This call has no switch to the IO dispatcher, so only getting the DAO and building the flow
    // are covered by runCatching. Errors raised later, while the flow is being collected, reach
    // the collector.
    return runCatching {
      val dao = getDao()
      val flow = dao.observeAll()
      flow.map { list -> list.map { it.toBpRecord() } }
    }.getOrNull()
  }

  suspend fun fetchDistinctDayRecords(
    start: Long,
    end: Long,
    skipSynced: Boolean = false,
  ): List<BpRecord>? {
    return runCatching {
      withContext(Dispatchers.IO) {
        val dao = getDao()
        val entities = dao.getRange(start, end, if (skipSynced) 1 else 0)

        // Keeps only the first record of each day.
        entities
          .map { it.toBpRecord() }
          .distinctBy { CalendarDateUtils.startOfDay(it.timestamp) }
      }
    }.getOrNull()
  }

}
