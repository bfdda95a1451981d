package stepcounter.steptracker.pedometer.calorie.bp.db

import app.pages.BpRecord
import kotlinx.coroutines.flow.Flow

/** The blood-pressure readings as the screens, dialogs and reminders ask for them; kept by [PedometerRepository]. */
object StepDayDao {
    /** Stores a new or edited reading (an edited one keeps its id and replaces the stored one). */
    suspend fun saveRecord(record: BpRecord) = PedometerRepository.insertEntity(record)

    suspend fun updateRecord(record: BpRecord) = PedometerRepository.saveEntity(record)

    suspend fun delete(record: BpRecord) = PedometerRepository.deleteEntity(record)

    suspend fun loadRecords(): Flow<List<BpRecord>>? = PedometerRepository.observeAll()

    suspend fun latestRecord(): BpRecord? = PedometerRepository.fetchLatest()

    suspend fun hasStepsSince(min: Int): Boolean = PedometerRepository.hasAtLeast(min)

    suspend fun shouldRemind(min: Int): Boolean = PedometerRepository.hasAtLeast(min)

    suspend fun findDaysInRange(start: Long, end: Long): List<BpRecord>? =
        PedometerRepository.fetchDistinctDayRecords(start, end)

    suspend fun getDaysInRange(fromDate: Long, toDate: Long, includeBonusSteps: Boolean): List<BpRecord>? =
        PedometerRepository.fetchDistinctDayRecords(fromDate, toDate, includeBonusSteps)
}
