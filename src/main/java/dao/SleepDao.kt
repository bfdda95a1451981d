package dao

import data.SleepRecordEntity

/** Access to the sleep records of [stepcounter.steptracker.pedometer.calorie.ui.sleep.db.SleepDatabase]. */
interface SleepDao {
    fun insert(record: SleepRecordEntity): Long

    /** All records, the newest first. */
    fun getAll(): List<SleepRecordEntity>

    fun deleteById(id: Long): Int
}
