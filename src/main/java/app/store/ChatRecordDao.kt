package app.store

import kotlinx.coroutines.flow.Flow

/** Access to the stored conversations of the health chat; implemented by [RecordDao]. */
interface ChatRecordDao {
    fun deleteAll()
    fun observeAll(): Flow<List<ChatRecordItem>>
    fun update(record: ChatRecordItem)
    fun findById(recordId: Long): ChatRecordItem?
    fun findLatest(): ChatRecordItem?
    fun insert(obj: ChatRecordItem): Long
    suspend fun count(since: Long): Int?
    fun findByKey(key: Long): ChatRecordItem?
}
