package app.pages

/**
 * A row of the blood-pressure database (21 columns); the spare columns are kept as the database
 * describes them. The checked-in database code hides its table name, file name and schema; where
 * such a hidden text is blank in this build the names below are used instead.
 */
data class PageRecord(
    val id: Long = 0,
    val timestamp: Long = 0,
    val systolic: Int = 0,
    val diastolic: Int = 0,
    val pulse: Int = 0,
    val source: Int = 0,
    val count: Long = 0,
    val note: String? = null,
    val synced: Boolean = false,
    val updatedAt: Long = 0,
    val tag: String? = null,
    val stringBak1: String? = null,
    val stringBak2: String? = null,
    val stringBak3: String? = null,
    val stringBak4: String? = null,
    val stringBak5: String? = null,
    val longBak1: Long = 0,
    val longBak2: Long = 0,
    val longBak3: Long = 0,
    val longBak4: Long = 0,
    val longBak5: Long = 0,
) {
    companion object {
        const val TABLE_NAME = "bp_record"
        const val DATABASE_NAME = "bp_record.db"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `$TABLE_NAME` (" +
            "`bp_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bp_timestamp` INTEGER NOT NULL, " +
            "`bp_systolic` INTEGER NOT NULL, `bp_diastolic` INTEGER NOT NULL, `bp_pulse` INTEGER NOT NULL, " +
            "`bp_source` INTEGER NOT NULL, `bp_count` INTEGER NOT NULL, `bp_note` TEXT, `bp_synced` INTEGER NOT NULL, " +
            "`bp_updated_at` INTEGER NOT NULL, `bp_tag` TEXT, `bp_string_bak1` TEXT, `bp_string_bak2` TEXT, " +
            "`bp_string_bak3` TEXT, `bp_string_bak4` TEXT, `bp_string_bak5` TEXT, `bp_long_bak1` INTEGER NOT NULL, " +
            "`bp_long_bak2` INTEGER NOT NULL, `bp_long_bak3` INTEGER NOT NULL, `bp_long_bak4` INTEGER NOT NULL, " +
            "`bp_long_bak5` INTEGER NOT NULL)"
    }
}
