package app.data

/**
 * Names of the heart-rate Room database. The checked-in database code hides its table name, file
 * name and schema; where such a hidden text is blank in this build these are used instead. The
 * schema is the one [HeartRateRoomData] and the database's validation describe (26 columns).
 */
object ConfigureData {
    const val HEART_RATE_TABLE_NAME_ROOM = "heart_rate_room_data"
    const val HEART_RATE_DATABASE_NAME = "heart_rate_room.db"
    const val HEART_RATE_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `$HEART_RATE_TABLE_NAME_ROOM` (" +
        "`heart_hid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `heart_bpm` INTEGER NOT NULL, " +
        "`heart_update_time` INTEGER NOT NULL, `heart_record_time` INTEGER NOT NULL, `heart_age` INTEGER NOT NULL, " +
        "`heart_gender` INTEGER NOT NULL, `heart_chart_data` TEXT, `heart_measure_state` TEXT, `heart_notes` TEXT, " +
        "`heart_is_deleted` INTEGER NOT NULL, `heart_action_state_mark_bak` INTEGER NOT NULL, " +
        "`heart_data_source` INTEGER NOT NULL, `heart_hrv_value` TEXT, `heart_hrv_raw_data` TEXT, `heart_bpm_order` TEXT, " +
        "`heart_long_bak1` INTEGER NOT NULL, `heart_long_bak2` INTEGER NOT NULL, `heart_long_bak3` INTEGER NOT NULL, " +
        "`heart_long_bak4` INTEGER NOT NULL, `heart_String_bak1` TEXT, `heart_String_bak2` TEXT, `heart_String_bak3` TEXT, " +
        "`heart_String_bak4` TEXT, `heart_String_bak5` TEXT, `heart_String_bak6` TEXT, `heart_json_back` TEXT)"
}
