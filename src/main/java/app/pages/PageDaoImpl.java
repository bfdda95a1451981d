/*
 * Maps PageRecord rows to and from one SQLite table through Room's connection and statement API.
 * Each write runs through an adapter that binds a record's 21 fields by position, and each read
 * goes through readList, which turns result rows back into records with readPage. The column order
 * in COLUMNS is shared by the insert and update statements, bindPage and readPage, so all four
 * must change together. Reads either run once and block, or, in observeAll, return a Flow tied to
 * the table.
 */
package app.pages;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import app.attrs.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

public final class PageDaoImpl implements PageDao {
    private static final String TABLE = PageRecord.TABLE_NAME;
    private static final String COLUMNS = "`bp_id`,`bp_timestamp`,`bp_systolic`,`bp_diastolic`,`bp_pulse`,`bp_source`,"
            + "`bp_count`,`bp_note`,`bp_synced`,`bp_updated_at`,`bp_tag`,`bp_string_bak1`,`bp_string_bak2`,"
            + "`bp_string_bak3`,`bp_string_bak4`,`bp_string_bak5`,`bp_long_bak1`,`bp_long_bak2`,`bp_long_bak3`,"
            + "`bp_long_bak4`,`bp_long_bak5`";
    /**
     * Binding 0 as the id turns into NULL through nullif, so the table decides the new row's id; a
     * non-zero id that already exists replaces that row because of OR REPLACE.
     */
    private static final String INSERT_QUERY = "INSERT OR REPLACE INTO `" + TABLE + "` (" + COLUMNS
            + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Rows with equal timestamps are ordered by id, so the order stays the same from one query to
     * the next.
     */
    private static final String NEWEST_FIRST = " ORDER BY `bp_timestamp` DESC, `bp_id` DESC";

    private final RoomDatabase database;
    private final EntityInsertAdapter insertAdapter;
    private final EntityDeleteOrUpdateAdapter updateAdapter;
    private final EntityDeleteOrUpdateAdapter<PageRecord> deleteAdapter;

    public PageDaoImpl(RoomDatabase pageDatabase) {
        this.database = pageDatabase;
        this.insertAdapter = new EntityInsertAdapter() {
            @Override
            protected String createQuery() {
                // The query text is hidden; blank in this build, so the statement the columns below bind is used.
                String hidden = StringDecoder.decode("", "");
                return hidden.isEmpty() ? INSERT_QUERY : hidden;
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindPage(statement, (PageRecord) entity);
            }
        };
        this.updateAdapter = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected String createQuery() {
                // The replace turns "`bp_id`,`bp_timestamp`" into "`bp_id` = ?,`bp_timestamp` =
                // ?", and the appended " = ?" covers the last column, giving 21 SET placeholders
                // and making the WHERE id the 22nd.
                return "UPDATE OR ABORT `" + TABLE + "` SET " + COLUMNS.replace("`,", "` = ?,") + " = ? WHERE `bp_id` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindPage(statement, (PageRecord) entity);
                // Index 22 is the WHERE placeholder, after the 21 SET values that bindPage filled.
                statement.bindLong(22, ((PageRecord) entity).getId());
            }
        };
        this.deleteAdapter = new EntityDeleteOrUpdateAdapter<PageRecord>() {
            @Override
            protected String createQuery() {
                return "DELETE FROM `" + TABLE + "` WHERE `bp_id` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, PageRecord entity) {
                statement.bindLong(1, entity.getId());
            }
        };
    }

    /**
     * A null string becomes SQL NULL, and text() turns it back into null when read.
     */
    private static void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindText(index, value);
        }
    }

    private static void bindPage(SQLiteStatement statement, PageRecord record) {
        // Placeholders are 1-based and follow COLUMNS order, while readPage reads the same columns
        // 0-based.
        statement.bindLong(1, record.getId());
        statement.bindLong(2, record.getTimestamp());
        statement.bindLong(3, record.getSystolic());
        statement.bindLong(4, record.getDiastolic());
        statement.bindLong(5, record.getPulse());
        statement.bindLong(6, record.getSource());
        statement.bindLong(7, record.getCount());
        bindText(statement, 8, record.getNote());
        // The flag is stored as 1 or 0, and readPage treats any non-zero value as true.
        statement.bindLong(9, record.getSynced() ? 1L : 0L);
        statement.bindLong(10, record.getUpdatedAt());
        bindText(statement, 11, record.getTag());
        bindText(statement, 12, record.getStringBak1());
        bindText(statement, 13, record.getStringBak2());
        bindText(statement, 14, record.getStringBak3());
        bindText(statement, 15, record.getStringBak4());
        bindText(statement, 16, record.getStringBak5());
        statement.bindLong(17, record.getLongBak1());
        statement.bindLong(18, record.getLongBak2());
        statement.bindLong(19, record.getLongBak3());
        statement.bindLong(20, record.getLongBak4());
        statement.bindLong(21, record.getLongBak5());
    }

    private static String text(SQLiteStatement statement, int index) {
        return statement.isNull(index) ? null : statement.getText(index);
    }

    private static PageRecord readPage(SQLiteStatement statement) {
        // Columns 2 to 5 are narrowed to int, so stored values outside the int range wrap.
        return new PageRecord(statement.getLong(0), statement.getLong(1), (int) statement.getLong(2),
                (int) statement.getLong(3), (int) statement.getLong(4), (int) statement.getLong(5), statement.getLong(6),
                text(statement, 7), statement.getLong(8) != 0, statement.getLong(9), text(statement, 10),
                text(statement, 11), text(statement, 12), text(statement, 13), text(statement, 14), text(statement, 15),
                statement.getLong(16), statement.getLong(17), statement.getLong(18), statement.getLong(19),
                statement.getLong(20));
    }

    /**
     * Each long in args is bound in order to placeholders 1, 2 and so on, and the statement is
     * closed in the finally block even if a step or a read throws.
     */
    private static List<PageRecord> readList(SQLiteConnection connection, String sql, long... args) {
        SQLiteStatement statement = connection.prepare(sql);
        try {
            for (int i = 0; i < args.length; i++) {
                statement.bindLong(i + 1, args[i]);
            }
            List<PageRecord> result = new ArrayList<>();
            while (statement.step()) {
                result.add(readPage(statement));
            }
            return result;
        } finally {
            statement.close();
        }
    }

    private static PageRecord firstOf(List<PageRecord> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public long insert(PageRecord record) {
        // Runs as a writing call inside a transaction and returns the row id from the insert
        // adapter.
        return DBUtil.performBlocking(database, false, true, connection -> insertAdapter.insertAndReturnId(connection, record));
    }

    @Override
    public void upsert(PageRecord record) {
        DBUtil.performBlocking(database, false, true, connection -> {
            // A new upsert adapter is built on each call from the shared insert and update
            // adapters.
            new EntityUpsertAdapter<PageRecord>(insertAdapter, updateAdapter).upsert(connection, record);
            return null;
        });
    }

    @Override
    public int delete(PageRecord record) {
        // Returns the number of rows the id-matched delete removed, which is 0 if no row has that
        // id.
        return DBUtil.performBlocking(database, false, true, connection -> deleteAdapter.handle(connection, record));
    }

    @Override
    public List<PageRecord> getAll() {
        return DBUtil.performBlocking(database, true, false,
                connection -> readList(connection, "SELECT " + COLUMNS + " FROM `" + TABLE + "`" + NEWEST_FIRST));
    }

    @Override
    public int count() {
        return DBUtil.performBlocking(database, true, false, connection -> {
            SQLiteStatement statement = connection.prepare("SELECT COUNT(*) FROM `" + TABLE + "`");
            try {
                // An aggregate always yields a row, and the check still returns 0 if step finds
                // none.
                return statement.step() ? (int) statement.getLong(0) : 0;
            } finally {
                statement.close();
            }
        });
    }

    @Override
    public void clearAll() {
        DBUtil.performBlocking(database, false, true, connection -> {
            SQLiteStatement statement = connection.prepare("DELETE FROM `" + TABLE + "`");
            try {
                // A single step runs the delete, since the statement returns no rows.
                statement.step();
            } finally {
                statement.close();
            }
            return null;
        });
    }

    @Override
    public PageRecord latest() {
        // Newest by timestamp, ties broken by the higher id; firstOf gives null when the table is
        // empty.
        return DBUtil.performBlocking(database, true, false, connection -> firstOf(
                readList(connection, "SELECT " + COLUMNS + " FROM `" + TABLE + "`" + NEWEST_FIRST + " LIMIT 1")));
    }

    @Override
    public PageRecord first() {
        // Mirror of latest in ascending order, so it returns the oldest row, or null when the
        // table is empty.
        return DBUtil.performBlocking(database, true, false, connection -> firstOf(readList(connection,
                "SELECT " + COLUMNS + " FROM `" + TABLE + "` ORDER BY `bp_timestamp` ASC, `bp_id` ASC LIMIT 1")));
    }

    @Override
    public Flow<List<PageRecord>> observeAll() {
        // The Flow re-runs the query when Room marks the named table changed, so collectors get a
        // fresh newest-first list after each write.
        return FlowUtil.createFlow(database, false, new String[] {TABLE},
                connection -> readList(connection, "SELECT " + COLUMNS + " FROM `" + TABLE + "`" + NEWEST_FIRST));
    }

    @Override
    public List<PageRecord> getRange(long start, long end, int skipSynced) {
        // BETWEEN includes both ends, and a skipSynced of 0 keeps every row, while any other value
        // keeps only unsynced rows. For example start 100, end 200 and skipSynced 1 return
        // unsynced rows timestamped 100 through 200, newest first. The int is widened to long when
        // bound.
        return DBUtil.performBlocking(database, true, false, connection -> readList(connection,
                "SELECT " + COLUMNS + " FROM `" + TABLE + "` WHERE `bp_timestamp` BETWEEN ? AND ? AND (? = 0 OR `bp_synced` = 0)"
                        + NEWEST_FIRST, start, end, skipSynced));
    }

    /** The type converters this DAO needs from the database: none. */
    public static List<Class<?>> emptyPages() {
        // The returned list is immutable, so callers cannot add to it.
        return Collections.emptyList();
    }
}
