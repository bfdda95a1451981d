package app.data;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

/** The heart-rate DAO, written by hand in the form Room generates. */
public final class PageDaoImpl implements PageDao {
    private static final String TABLE = ConfigureData.HEART_RATE_TABLE_NAME_ROOM;
    private static final String COLUMNS = "`heart_hid`,`heart_bpm`,`heart_update_time`,`heart_record_time`,`heart_age`,"
            + "`heart_gender`,`heart_chart_data`,`heart_measure_state`,`heart_notes`,`heart_is_deleted`,"
            + "`heart_action_state_mark_bak`,`heart_data_source`,`heart_hrv_value`,`heart_hrv_raw_data`,`heart_bpm_order`,"
            + "`heart_long_bak1`,`heart_long_bak2`,`heart_long_bak3`,`heart_long_bak4`,`heart_String_bak1`,"
            + "`heart_String_bak2`,`heart_String_bak3`,`heart_String_bak4`,`heart_String_bak5`,`heart_String_bak6`,"
            + "`heart_json_back`";
    private static final String NEWEST_FIRST = " ORDER BY `heart_record_time` DESC, `heart_hid` DESC";

    private final RoomDatabase database;
    private final EntityInsertAdapter<HeartRateRoomData> insertAdapter;
    private final EntityDeleteOrUpdateAdapter<HeartRateRoomData> updateAdapter;
    private final JsonListConverter jsonListConverter = new JsonListConverter();

    public PageDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter<HeartRateRoomData>() {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `" + TABLE + "` (" + COLUMNS
                        + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, HeartRateRoomData entity) {
                bindRecord(statement, entity);
            }
        };
        this.updateAdapter = new EntityDeleteOrUpdateAdapter<HeartRateRoomData>() {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `" + TABLE + "` SET " + COLUMNS.replace("`,", "` = ?,") + " = ? WHERE `heart_hid` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, HeartRateRoomData entity) {
                bindRecord(statement, entity);
                statement.bindLong(27, entity.getId());
            }
        };
    }

    private void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindText(index, value);
        }
    }

    private void bindRecord(SQLiteStatement statement, HeartRateRoomData entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getBpm());
        statement.bindLong(3, entity.getUpdateTime());
        statement.bindLong(4, entity.getRecordTime());
        statement.bindLong(5, entity.getAge());
        statement.bindLong(6, entity.getGender());
        List<String> chart = null;
        if (entity.getChartData() != null) {
            chart = new ArrayList<>();
            for (Number number : entity.getChartData()) {
                chart.add(number.toString());
            }
        }
        bindText(statement, 7, jsonListConverter.toJsonString(chart));
        bindText(statement, 8, entity.getMeasureState());
        bindText(statement, 9, jsonListConverter.toJsonString(entity.getNotes()));
        statement.bindLong(10, entity.isDeleted() ? 1L : 0L);
        statement.bindLong(11, entity.getActionStateMark());
        statement.bindLong(12, entity.getDataSource());
        bindText(statement, 13, entity.getHrvValue());
        bindText(statement, 14, entity.getHrvRawData());
        bindText(statement, 15, entity.getBpmOrder());
        statement.bindLong(16, entity.getLongBak1());
        statement.bindLong(17, entity.getLongBak2());
        statement.bindLong(18, entity.getLongBak3());
        statement.bindLong(19, entity.getLongBak4());
        bindText(statement, 20, entity.getStringBak1());
        bindText(statement, 21, entity.getStringBak2());
        bindText(statement, 22, entity.getStringBak3());
        bindText(statement, 23, entity.getStringBak4());
        bindText(statement, 24, entity.getStringBak5());
        bindText(statement, 25, entity.getStringBak6());
        bindText(statement, 26, entity.getJsonBack());
    }

    private String text(SQLiteStatement statement, int index) {
        return statement.isNull(index) ? null : statement.getText(index);
    }

    private HeartRateRoomData readRecord(SQLiteStatement statement) {
        List<Number> chart = null;
        List<String> chartText = jsonListConverter.fromJsonString(text(statement, 6));
        if (chartText != null) {
            chart = new ArrayList<>();
            for (String value : chartText) {
                chart.add(Float.parseFloat(value));
            }
        }
        return new HeartRateRoomData(statement.getLong(0), (int) statement.getLong(1), statement.getLong(2),
                statement.getLong(3), (int) statement.getLong(4), (int) statement.getLong(5), chart,
                text(statement, 7), jsonListConverter.fromJsonString(text(statement, 8)), statement.getLong(9) != 0,
                statement.getLong(10), statement.getLong(11), text(statement, 12), text(statement, 13),
                text(statement, 14), statement.getLong(15), statement.getLong(16), statement.getLong(17),
                statement.getLong(18), text(statement, 19), text(statement, 20), text(statement, 21),
                text(statement, 22), text(statement, 23), text(statement, 24), text(statement, 25));
    }

    private List<HeartRateRoomData> readList(SQLiteConnection connection, String sql, long... args) {
        SQLiteStatement statement = connection.prepare(sql);
        try {
            for (int i = 0; i < args.length; i++) {
                statement.bindLong(i + 1, args[i]);
            }
            List<HeartRateRoomData> result = new ArrayList<>();
            while (statement.step()) {
                result.add(readRecord(statement));
            }
            return result;
        } finally {
            statement.close();
        }
    }

    private int readCount(SQLiteConnection connection, String sql) {
        SQLiteStatement statement = connection.prepare(sql);
        try {
            return statement.step() ? (int) statement.getLong(0) : 0;
        } finally {
            statement.close();
        }
    }

    @Override
    public long insert(HeartRateRoomData data) {
        return DBUtil.performBlocking(database, false, true, connection -> insertAdapter.insertAndReturnId(connection, data));
    }

    @Override
    public int update(HeartRateRoomData data) {
        return DBUtil.performBlocking(database, false, true, connection -> updateAdapter.handle(connection, data));
    }

    @Override
    public void clearAll() {
        DBUtil.performBlocking(database, false, true, connection -> {
            SQLiteStatement statement = connection.prepare("DELETE FROM `" + TABLE + "`");
            try {
                statement.step();
            } finally {
                statement.close();
            }
            return null;
        });
    }

    @Override
    public List<HeartRateRoomData> getAllRecords() {
        return DBUtil.performBlocking(database, true, false,
                connection -> readList(connection, "SELECT " + COLUMNS + " FROM `" + TABLE + "`" + NEWEST_FIRST));
    }

    @Override
    public List<HeartRateRoomData> getActiveRecords() {
        return DBUtil.performBlocking(database, true, false, connection -> readList(connection,
                "SELECT " + COLUMNS + " FROM `" + TABLE + "` WHERE `heart_is_deleted` = 0" + NEWEST_FIRST));
    }

    @Override
    public Flow<List<HeartRateRoomData>> observeAll() {
        return FlowUtil.createFlow(database, false, new String[] {TABLE}, connection -> readList(connection,
                "SELECT " + COLUMNS + " FROM `" + TABLE + "` WHERE `heart_is_deleted` = 0" + NEWEST_FIRST));
    }

    @Override
    public List<HeartRateRoomData> getRecordsInRange(long start, long end, int desc) {
        return DBUtil.performBlocking(database, true, false, connection -> readList(connection,
                "SELECT " + COLUMNS + " FROM `" + TABLE + "` WHERE `heart_is_deleted` = 0 AND `heart_record_time` BETWEEN ? AND ?"
                        + " ORDER BY CASE WHEN ? = 1 THEN `heart_record_time` END DESC, `heart_record_time` ASC",
                start, end, desc));
    }

    @Override
    public int countAll() {
        return DBUtil.performBlocking(database, true, false,
                connection -> readCount(connection, "SELECT COUNT(*) FROM `" + TABLE + "`"));
    }

    @Override
    public int count() {
        return DBUtil.performBlocking(database, true, false,
                connection -> readCount(connection, "SELECT COUNT(*) FROM `" + TABLE + "` WHERE `heart_is_deleted` = 0"));
    }

    @Override
    public HeartRateRoomData getFirst() {
        return DBUtil.performBlocking(database, true, false, connection -> {
            List<HeartRateRoomData> list = readList(connection,
                    "SELECT " + COLUMNS + " FROM `" + TABLE + "` WHERE `heart_is_deleted` = 0" + NEWEST_FIRST + " LIMIT 1");
            return list.isEmpty() ? null : list.get(0);
        });
    }

    /** The type converters this DAO needs from the database: none. */
    public static List<Class<?>> emptyPages() {
        return Collections.emptyList();
    }
}
