package stepcounter.steptracker.pedometer.calorie.hr.db

import entity.HeartRateRecord

/** Stores what the measuring screen measured. */
object HeartRateRepository {
    /** Stores [record]; its id becomes its time when it had none. */
    suspend fun insert(record: HeartRateRecord) {
        val info = record.toInfo()
        record.id = info.id
        StepDataRepository.insertRecord(info)
    }
}
