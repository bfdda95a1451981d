package data

import org.json.JSONObject

/**
 * One night's sleep as the sleep tracker stores it: bedtime and wake time in minutes of the day,
 * the time in bed in minutes, and when the record was saved.
 */
data class SleepRecordEntity(
    val id: Long = 0,
    val bedTime: Int,
    val wakeTime: Int,
    val duration: Int,
    val recordTime: Long,
    val sleepStages: String? = null,
) {
    companion object {
        const val TABLE_NAME = "sleep_record"
        const val DATABASE_NAME = "sleep_record.db"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `$TABLE_NAME` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "`bed_time` INTEGER NOT NULL, `wake_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, " +
            "`record_time` INTEGER NOT NULL, `sleep_stages` TEXT)"

        /** The stages of a night as text: for now the one stage the tracker knows, the time in bed. */
        @JvmStatic
        fun serializeSleepStages(totalTimeToBed: Int): String =
            JSONObject().put("totalTimeToBed", totalTimeToBed).toString()
    }
}
