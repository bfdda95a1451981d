package app.data

import kotlinx.coroutines.flow.Flow

/** Heart-rate records of [HeartRateRoomData]; lists come newest first (by record time). */
interface PageDao {
    fun insert(data: HeartRateRoomData): Long

    fun update(data: HeartRateRoomData): Int

    fun clearAll()

    /** Every record, also those marked deleted. */
    fun getAllRecords(): List<HeartRateRoomData>

    /** The records not marked deleted. */
    fun getActiveRecords(): List<HeartRateRoomData>

    /** The records not marked deleted, again on every change of the table. */
    fun observeAll(): Flow<List<HeartRateRoomData>>

    /** The records not marked deleted recorded from [start] to [end]; newest first when [desc] is 1. */
    fun getRecordsInRange(start: Long, end: Long, desc: Int): List<HeartRateRoomData>

    fun countAll(): Int

    /** The number of records not marked deleted. */
    fun count(): Int

    /** The newest record not marked deleted. */
    fun getFirst(): HeartRateRoomData?
}
