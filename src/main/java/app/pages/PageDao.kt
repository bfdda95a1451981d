package app.pages

import kotlinx.coroutines.flow.Flow

/** Blood-pressure readings; lists come newest first (by measuring time). */
interface PageDao {
    fun insert(record: PageRecord): Long

    /** Inserts the record, or updates it when its id is already stored. */
    fun upsert(record: PageRecord)

    fun delete(record: PageRecord): Int

    fun getAll(): List<PageRecord>

    fun count(): Int

    fun clearAll()

    /** The newest reading. */
    fun latest(): PageRecord?

    /** The oldest reading. */
    fun first(): PageRecord?

    fun observeAll(): Flow<List<PageRecord>>

    /** The readings measured from [start] to [end]; only those not yet synced when [skipSynced] is 1. */
    fun getRange(start: Long, end: Long, skipSynced: Int): List<PageRecord>
}
