/*
 * Saves and loads chat record rows in one SQLite table through Room's connection-based helpers.
 * Writes go through two adapters built in the constructor: one runs INSERT OR REPLACE and the
 * other runs UPDATE OR ABORT keyed on create_time. Both bind the same nineteen columns, in the
 * same order, from a ChatRecordItem. Reads prepare a SELECT, find each column by name and rebuild
 * ChatRecordItem objects, with the messages column passed through the shared Converter on the way
 * in and on the way out. Public methods run each private worker through DBUtil.performBlocking or
 * performSuspending, observeAll returns a Flow that re-runs the full query when the table changes,
 * and every prepared statement is closed in a finally block.
 */
package app.store;

import app.attrs.StringDecoder;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each instance is tied to the RoomDatabase given to its constructor and owns one Converter and
 * two statement adapters. It does no work of its own until a public method hands a worker to
 * Room's DBUtil or FlowUtil.
 */
public final class RecordDao implements ChatRecordDao {
    // The statements and column names below stand in where the hidden ones are blank in this build.
    private static final String TABLE = ChatRecordItem.TABLE_NAME;
    /**
     * The order of these names matches the positional bind indices 1 to 19 in both adapters and
     * the argument order of the ChatRecordItem constructor. COLUMNS[i] is looked up into
     * columnIndex(i+1), so reordering this array also means changing every binder and every read
     * method.
     */
    private static final String[] COLUMNS = {"create_time", "last_message", "last_show_text_length", "last_message_type", "last_message_time", "messages", "is_deleted", "second_long", "third_long", "fourth_long", "fifth_long", "sixth_long", "second_text", "third_text", "fourth_text", "fifth_text", "sixth_text", "seventh_text", "eighth_text"};
    /**
     * If a row with the same constrained key already exists, SQLite's OR REPLACE deletes that row
     * and inserts the new one instead of failing. Values bind by position, so the placeholder
     * order must follow the column list.
     */
    private static final String INSERT_QUERY = "INSERT OR REPLACE INTO `" + TABLE + "` (`create_time`,`last_message`,`last_show_text_length`,`last_message_type`,`last_message_time`,`messages`,`is_deleted`,`second_long`,`third_long`,`fourth_long`,`fifth_long`,`sixth_long`,`second_text`,`third_text`,`fourth_text`,`fifth_text`,`sixth_text`,`seventh_text`,`eighth_text`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Twenty placeholders: 1 to 19 set the columns in COLUMNS order and the twentieth is the
     * create_time in the WHERE clause. On a constraint conflict, OR ABORT stops this statement and
     * undoes only its changes.
     */
    private static final String UPDATE_QUERY = "UPDATE OR ABORT `" + TABLE + "` SET `create_time` = ?,`last_message` = ?,`last_show_text_length` = ?,`last_message_type` = ?,`last_message_time` = ?,`messages` = ?,`is_deleted` = ?,`second_long` = ?,`third_long` = ?,`fourth_long` = ?,`fifth_long` = ?,`sixth_long` = ?,`second_text` = ?,`third_text` = ?,`fourth_text` = ?,`fifth_text` = ?,`sixth_text` = ?,`seventh_text` = ?,`eighth_text` = ? WHERE `create_time` = ?";
    /**
     * With no WHERE clause, this statement removes every row in the table.
     */
    private static final String DELETE_ALL_QUERY = "DELETE FROM `" + TABLE + "`";
    /**
     * The read methods step this statement at most once and keep only the first matching row.
     */
    private static final String FIND_QUERY = "SELECT * FROM `" + TABLE + "` WHERE `create_time` = ?";
    /**
     * Rows come out newest last_message_time first. SQL leaves the order of equal timestamps
     * unspecified.
     */
    private static final String ALL_QUERY = "SELECT * FROM `" + TABLE + "` ORDER BY `last_message_time` DESC";
    /**
     * Counts rows whose create_time is at or above the bound value. For rows with create_time 5,
     * 10 and 15 and a bound of 10, the result is 2.
     */
    private static final String COUNT_QUERY = "SELECT COUNT(*) FROM `" + TABLE + "` WHERE `create_time` >= ?";
    /**
     * Same ordering as ALL_QUERY, cut to the single row with the largest last_message_time.
     */
    private static final String LATEST_QUERY = "SELECT * FROM `" + TABLE + "` ORDER BY `last_message_time` DESC LIMIT 1";

    /**
     * Returns hidden unless it is empty, and then returns sql. For example, given("", "X") yields
     * "X" and given("Y", "X") yields "Y". Every statement and column name in this class is chosen
     * through this method.
     */
    private static String given(String hidden, String sql) {
        return hidden.isEmpty() ? sql : hidden;
    }

    /**
     * One Converter per DAO. The insert and update binders reach it through getConverter, and the
     * read methods use it directly, so a list written here is turned back by the same instance.
     */
    private final Converter converter = new Converter();
    /**
     * Built once in the constructor and reused for every insert. It prepares INSERT_QUERY and
     * binds an entity through its bindRecord.
     */
    private final EntityInsertAdapter insertAdapter;
    private final RoomDatabase database;
    /**
     * Built once in the constructor and used by updateRecord. It prepares UPDATE_QUERY and binds
     * the entity twice over: first the SET values, then the key.
     */
    private final EntityDeleteOrUpdateAdapter updateAdapter;

    /**
     * The database is stored before the adapters are created. The adapters' code only runs later,
     * when a write is performed on a connection from this database.
     */
    public RecordDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter() {
            @Override
            protected String createQuery() {
                // Supplies the SQL that the adapter prepares for inserts.
                return given(StringDecoder.a("", ""), INSERT_QUERY);
            }

            @Override
            protected void bind(SQLiteStatement statement, Object obj) {
                // The adapter hands the entity over as Object. The cast means any object that is
                // not a ChatRecordItem fails here with ClassCastException before anything is
                // bound.
                bindRecord(statement, (ChatRecordItem) obj);
            }

            // Binds indices 1 to 19 in COLUMNS order. Each nullable text field is checked first
            // and bound with bindNull, so a null field is stored as SQL NULL rather than being
            // passed to bindText.
            protected void bindRecord(SQLiteStatement statement, ChatRecordItem entity) {
                statement.bindLong(1, entity.getCreateTime());
                if (entity.getLastMessage() == null) statement.bindNull(2);
                else statement.bindText(2, entity.getLastMessage());
                statement.bindLong(3, entity.getLastShowTextLength());
                statement.bindLong(4, entity.getLastMessageType());
                statement.bindLong(5, entity.getLastMessageTime());
                // The messages list is turned into one text value by the shared Converter. When
                // the converter returns null, column 6 is stored as NULL.
                String tags = getConverter(RecordDao.this).fromList(entity.getMessages());
                if (tags == null) statement.bindNull(6);
                else statement.bindText(6, tags);
                // The boolean is stored as 1 or 0. The read methods treat any nonzero value as
                // true, so a stored 2 would also read back as deleted.
                statement.bindLong(7, entity.isDeleted() ? 1L : 0L);
                statement.bindLong(8, entity.getSecondLong());
                statement.bindLong(9, entity.getThirdLong());
                statement.bindLong(10, entity.getFourthLong());
                statement.bindLong(11, entity.getFifthLong());
                statement.bindLong(12, entity.getSixthLong());
                if (entity.getSecondText() == null) statement.bindNull(13);
                else statement.bindText(13, entity.getSecondText());
                if (entity.getThirdText() == null) statement.bindNull(14);
                else statement.bindText(14, entity.getThirdText());
                if (entity.getFourthText() == null) statement.bindNull(15);
                else statement.bindText(15, entity.getFourthText());
                if (entity.getFifthText() == null) statement.bindNull(16);
                else statement.bindText(16, entity.getFifthText());
                if (entity.getSixthText() == null) statement.bindNull(17);
                else statement.bindText(17, entity.getSixthText());
                if (entity.getSeventhText() == null) statement.bindNull(18);
                else statement.bindText(18, entity.getSeventhText());
                if (entity.getEighthText() == null) statement.bindNull(19);
                else statement.bindText(19, entity.getEighthText());
            }
        };
        this.updateAdapter = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected String createQuery() {
                // Supplies the SQL that the adapter prepares for updates.
                return given(StringDecoder.a("", ""), UPDATE_QUERY);
            }

            @Override
            protected void bind(SQLiteStatement statement, Object obj) {
                // Same cast as in the insert adapter. A non-ChatRecordItem argument throws before
                // any binding happens.
                bindRecord(statement, (ChatRecordItem) obj);
            }

            // Binds the same nineteen values, in the same order, as the insert binder, then adds
            // the key at index 20. The two binders must be changed together, or inserts and
            // updates will write different columns.
            protected void bindRecord(SQLiteStatement statement, ChatRecordItem entity) {
                statement.bindLong(1, entity.getCreateTime());
                if (entity.getLastMessage() == null) statement.bindNull(2);
                else statement.bindText(2, entity.getLastMessage());
                statement.bindLong(3, entity.getLastShowTextLength());
                statement.bindLong(4, entity.getLastMessageType());
                statement.bindLong(5, entity.getLastMessageTime());
                // Uses the same Converter as the insert path, so an updated row stores its
                // messages in the same text form as an inserted one.
                String tags = getConverter(RecordDao.this).fromList(entity.getMessages());
                if (tags == null) statement.bindNull(6);
                else statement.bindText(6, tags);
                statement.bindLong(7, entity.isDeleted() ? 1L : 0L);
                statement.bindLong(8, entity.getSecondLong());
                statement.bindLong(9, entity.getThirdLong());
                statement.bindLong(10, entity.getFourthLong());
                statement.bindLong(11, entity.getFifthLong());
                statement.bindLong(12, entity.getSixthLong());
                if (entity.getSecondText() == null) statement.bindNull(13);
                else statement.bindText(13, entity.getSecondText());
                if (entity.getThirdText() == null) statement.bindNull(14);
                else statement.bindText(14, entity.getThirdText());
                if (entity.getFourthText() == null) statement.bindNull(15);
                else statement.bindText(15, entity.getFourthText());
                if (entity.getFifthText() == null) statement.bindNull(16);
                else statement.bindText(16, entity.getFifthText());
                if (entity.getSixthText() == null) statement.bindNull(17);
                else statement.bindText(17, entity.getSixthText());
                if (entity.getSeventhText() == null) statement.bindNull(18);
                else statement.bindText(18, entity.getSeventhText());
                if (entity.getEighthText() == null) statement.bindNull(19);
                else statement.bindText(19, entity.getEighthText());
                // index 20 binds the id again to match the row being updated
                statement.bindLong(20, entity.getCreateTime());
            }
        };
    }

    /**
     * Always returns an empty, immutable list, so callers cannot add to it.
     */
    public static List requiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Static because it needs only the connection. It returns null only because the block passed
     * to performBlocking must produce a value, and deleteAll discards that value.
     */
    private static Object deleteAllRows(SQLiteConnection database) {
        SQLiteStatement statement = database.prepare(given(StringDecoder.a("", ""), DELETE_ALL_QUERY));
        try {
            // A DELETE returns no rows, so one step runs the whole statement.
            statement.step();
        } finally {
            statement.close();
        }

        return null;
    }

    /**
     * Looks up the row whose create_time equals recordId. It returns null when step finds no row,
     * and otherwise returns one ChatRecordItem built from the first row.
     */
    private ChatRecordItem queryById(long recordId, SQLiteConnection database) {
        SQLiteStatement statement = database.prepare(given(StringDecoder.a("", ""), FIND_QUERY));

        ChatRecordItem entityOrNull = null;
        try {
            // Parameter 1 is the create_time placeholder in FIND_QUERY. It must be bound before
            // step runs the query.
            statement.bindLong(1, recordId);
            // Columns are found by name, so the order of columns in the table does not matter.
            // getColumnIndexOrThrow throws if the result set has no column of that name.
            int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[0]));
            int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[1]));
            int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[2]));
            int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[3]));
            int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[4]));
            int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[5]));
            int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[6]));
            int columnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[7]));
            int columnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[8]));
            int columnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[9]));
            int columnIndex11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[10]));
            int columnIndex12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[11]));
            int columnIndex13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[12]));
            int columnIndex14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[13]));
            int columnIndex15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[14]));
            int columnIndex16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[15]));
            int columnIndex17 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[16]));
            int columnIndex18 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[17]));
            int columnIndex19 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[18]));
            // step returns false on an empty result. In that case entityOrNull stays null and the
            // finally block still closes the statement.
            if (statement.step()) {
                long id = statement.getLong(columnIndex);
                String text = statement.isNull(columnIndex2) ? null : statement.getText(columnIndex2);
                // getLong widens to 64 bits, and the cast keeps only the low 32. A stored
                // 4294967297 reads back as 1.
                int firstInt = (int) statement.getLong(columnIndex3);
                int secondInt = (int) statement.getLong(columnIndex4);
                long firstLong = statement.getLong(columnIndex5);
                // A NULL messages column is passed to the converter as null. What comes back in
                // that case depends on Converter.toList.
                List tags = converter.toList(statement.isNull(columnIndex6) ? null : statement.getText(columnIndex6));
                // Any nonzero stored value counts as true, which matches the 1 or 0 written by the
                // binders.
                boolean flagged = ((int) statement.getLong(columnIndex7)) != 0;
                long secondLong = statement.getLong(columnIndex8);
                long thirdLong = statement.getLong(columnIndex9);
                long fourthLong = statement.getLong(columnIndex10);
                long fifthLong = statement.getLong(columnIndex11);
                // Arguments follow COLUMNS order: the first twelve are numeric or list fields and
                // the last seven are nullable texts. Each text is read only when isNull is false,
                // so NULL becomes Java null.
                entityOrNull = new ChatRecordItem(id, text, firstInt, secondInt, firstLong,
                        tags,
                        flagged,
                        secondLong,
                        thirdLong,
                        fourthLong,
                        fifthLong,
                        statement.getLong(columnIndex12),
                        statement.isNull(columnIndex13) ? null : statement.getText(columnIndex13),
                        statement.isNull(columnIndex14) ? null : statement.getText(columnIndex14),
                        statement.isNull(columnIndex15) ? null : statement.getText(columnIndex15),
                        statement.isNull(columnIndex16) ? null : statement.getText(columnIndex16),
                        statement.isNull(columnIndex17) ? null : statement.getText(columnIndex17),
                        statement.isNull(columnIndex18) ? null : statement.getText(columnIndex18),
                        statement.isNull(columnIndex19) ? null : statement.getText(columnIndex19));
            }
            // The value to return is taken here, and the finally block then closes the statement
            // before the method actually returns.
            return entityOrNull;
        } finally {
            statement.close();
        }
    }

    /**
     * Binds cacheKey to the create_time placeholder of FIND_QUERY and rebuilds the first match
     * with the same column mapping as queryById. It returns null when no row matches.
     */
    private ChatRecordItem queryByKey(long cacheKey, SQLiteConnection database) {
        SQLiteStatement statement = database.prepare(given(StringDecoder.a("", ""), FIND_QUERY));

        ChatRecordItem entityOrNull = null;
        try {
            // The key fills the single placeholder of FIND_QUERY, so only a row whose create_time
            // equals cacheKey can match.
            statement.bindLong(1, cacheKey);
            int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[0]));
            int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[1]));
            int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[2]));
            int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[3]));
            int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[4]));
            int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[5]));
            int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[6]));
            int columnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[7]));
            int columnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[8]));
            int columnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[9]));
            int columnIndex11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[10]));
            int columnIndex12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[11]));
            int columnIndex13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[12]));
            int columnIndex14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[13]));
            int columnIndex15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[14]));
            int columnIndex16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[15]));
            int columnIndex17 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[16]));
            int columnIndex18 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[17]));
            int columnIndex19 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[18]));
            // Only the first matching row is read. Any further rows are left unread when the
            // statement closes.
            if (statement.step()) {
                long id = statement.getLong(columnIndex);
                String text = statement.isNull(columnIndex2) ? null : statement.getText(columnIndex2);
                int firstInt = (int) statement.getLong(columnIndex3);
                int secondInt = (int) statement.getLong(columnIndex4);
                long firstLong = statement.getLong(columnIndex5);
                List tags = converter.toList(statement.isNull(columnIndex6) ? null : statement.getText(columnIndex6));
                boolean flagged = ((int) statement.getLong(columnIndex7)) != 0;
                long secondLong = statement.getLong(columnIndex8);
                long thirdLong = statement.getLong(columnIndex9);
                long fourthLong = statement.getLong(columnIndex10);
                long fifthLong = statement.getLong(columnIndex11);
                entityOrNull = new ChatRecordItem(id, text, firstInt, secondInt, firstLong,
                        tags,
                        flagged,
                        secondLong,
                        thirdLong,
                        fourthLong,
                        fifthLong,
                        statement.getLong(columnIndex12),
                        statement.isNull(columnIndex13) ? null : statement.getText(columnIndex13),
                        statement.isNull(columnIndex14) ? null : statement.getText(columnIndex14),
                        statement.isNull(columnIndex15) ? null : statement.getText(columnIndex15),
                        statement.isNull(columnIndex16) ? null : statement.getText(columnIndex16),
                        statement.isNull(columnIndex17) ? null : statement.getText(columnIndex17),
                        statement.isNull(columnIndex18) ? null : statement.getText(columnIndex18),
                        statement.isNull(columnIndex19) ? null : statement.getText(columnIndex19));
            }
            // A null result here means no row had this create_time.
            return entityOrNull;
        } finally {
            statement.close();
        }
    }

    /**
     * Builds one ChatRecordItem per row, in ALL_QUERY order. An empty table gives an empty
     * ArrayList, never null.
     */
    private List queryAll(SQLiteConnection database) {
        // ALL_QUERY has no placeholders, so nothing is bound before stepping.
        SQLiteStatement statement = database.prepare(given(StringDecoder.a("", ""), ALL_QUERY));
        try {
            int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[0]));
            int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[1]));
            int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[2]));
            int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[3]));
            int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[4]));
            int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[5]));
            int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[6]));
            int columnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[7]));
            int columnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[8]));
            int columnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[9]));
            int columnIndex11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[10]));
            int columnIndex12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[11]));
            int columnIndex13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[12]));
            int columnIndex14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[13]));
            int columnIndex15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[14]));
            int columnIndex16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[15]));
            int columnIndex17 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[16]));
            int columnIndex18 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[17]));
            int columnIndex19 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[18]));
            // Column indices are resolved once, before the loop, and reused for every row.
            ArrayList arrayList = new ArrayList();
            // Each step moves to the next row, and the loop ends when step returns false after the
            // last one.
            while (statement.step()) {
                long id = statement.getLong(columnIndex);
                String text = statement.isNull(columnIndex2) ? null : statement.getText(columnIndex2);
                int firstInt = (int) statement.getLong(columnIndex3);
                int secondInt = (int) statement.getLong(columnIndex4);
                long firstLong = statement.getLong(columnIndex5);
                List tags = converter.toList(statement.isNull(columnIndex6) ? null : statement.getText(columnIndex6));
                boolean flagged = ((int) statement.getLong(columnIndex7)) != 0;
                long secondLong = statement.getLong(columnIndex8);
                long thirdLong = statement.getLong(columnIndex9);
                long fourthLong = statement.getLong(columnIndex10);
                long fifthLong = statement.getLong(columnIndex11);
                // Same field mapping as the single-row readers, including the int truncation and
                // the nonzero-to-true rule.
                arrayList.add(new ChatRecordItem(id, text, firstInt, secondInt, firstLong, tags, flagged, secondLong, thirdLong, fourthLong, fifthLong, statement.getLong(columnIndex12), statement.isNull(columnIndex13) ? null : statement.getText(columnIndex13), statement.isNull(columnIndex14) ? null : statement.getText(columnIndex14), statement.isNull(columnIndex15) ? null : statement.getText(columnIndex15), statement.isNull(columnIndex16) ? null : statement.getText(columnIndex16), statement.isNull(columnIndex17) ? null : statement.getText(columnIndex17), statement.isNull(columnIndex18) ? null : statement.getText(columnIndex18), statement.isNull(columnIndex19) ? null : statement.getText(columnIndex19)));
            }
            return arrayList;
        } finally {
            statement.close();
        }
    }

    /**
     * Returns the number of rows with create_time at or above cacheKey. It returns null only when
     * step yields no row or the count column is NULL.
     */
    private static Integer queryCount(long cacheKey, SQLiteConnection database) {
        SQLiteStatement statement = database.prepare(given(StringDecoder.a("", ""), COUNT_QUERY));
        try {
            statement.bindLong(1, cacheKey);
            // Column 0 holds COUNT(*). The long is cast to int, so a count above Integer.MAX_VALUE
            // would wrap around.
            return statement.step() && !statement.isNull(0) ? (int) statement.getLong(0) : null;
        } finally {
            statement.close();
        }
    }

    /**
     * Returns the row with the greatest last_message_time, or null when the table is empty.
     */
    private ChatRecordItem queryLatest(SQLiteConnection database) {
        SQLiteStatement statement = database.prepare(given(StringDecoder.a("", ""), LATEST_QUERY));

        ChatRecordItem entityOrNull = null;
        try {
            int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[0]));
            int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[1]));
            int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[2]));
            int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[3]));
            int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[4]));
            int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[5]));
            int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[6]));
            int columnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[7]));
            int columnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[8]));
            int columnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[9]));
            int columnIndex11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[10]));
            int columnIndex12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[11]));
            int columnIndex13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[12]));
            int columnIndex14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[13]));
            int columnIndex15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[14]));
            int columnIndex16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[15]));
            int columnIndex17 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[16]));
            int columnIndex18 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[17]));
            int columnIndex19 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, given(StringDecoder.a("", ""), COLUMNS[18]));
            // LATEST_QUERY uses LIMIT 1, so at most one row is read.
            if (statement.step()) {
                long id = statement.getLong(columnIndex);
                String text = statement.isNull(columnIndex2) ? null : statement.getText(columnIndex2);
                int firstInt = (int) statement.getLong(columnIndex3);
                int secondInt = (int) statement.getLong(columnIndex4);
                long firstLong = statement.getLong(columnIndex5);
                List tags = converter.toList(statement.isNull(columnIndex6) ? null : statement.getText(columnIndex6));
                boolean flagged = ((int) statement.getLong(columnIndex7)) != 0;
                long secondLong = statement.getLong(columnIndex8);
                long thirdLong = statement.getLong(columnIndex9);
                long fourthLong = statement.getLong(columnIndex10);
                long fifthLong = statement.getLong(columnIndex11);
                entityOrNull = new ChatRecordItem(id, text, firstInt, secondInt, firstLong,
                        tags,
                        flagged,
                        secondLong,
                        thirdLong,
                        fourthLong,
                        fifthLong,
                        statement.getLong(columnIndex12),
                        statement.isNull(columnIndex13) ? null : statement.getText(columnIndex13),
                        statement.isNull(columnIndex14) ? null : statement.getText(columnIndex14),
                        statement.isNull(columnIndex15) ? null : statement.getText(columnIndex15),
                        statement.isNull(columnIndex16) ? null : statement.getText(columnIndex16),
                        statement.isNull(columnIndex17) ? null : statement.getText(columnIndex17),
                        statement.isNull(columnIndex18) ? null : statement.getText(columnIndex18),
                        statement.isNull(columnIndex19) ? null : statement.getText(columnIndex19));
            }
            return entityOrNull;
        } finally {
            statement.close();
        }
    }

    /**
     * Package-level access to the DAO's Converter. The anonymous adapters use it with
     * RecordDao.this to reach the same instance that the read methods use.
     */
    static Converter getConverter(RecordDao dao) {
        return dao.converter;
    }

    /**
     * insertAndReturnId runs INSERT_QUERY with this record bound and returns the row id SQLite
     * reports for the inserted row.
     */
    private Long insertRecord(ChatRecordItem record, SQLiteConnection database) {
        return insertAdapter.insertAndReturnId(database, record);
    }

    /**
     * handle runs UPDATE_QUERY for this record. If no row has the record's create_time, no row
     * changes and no error is raised.
     */
    private Object updateRecord(ChatRecordItem record, SQLiteConnection database) {
        updateAdapter.handle(database, record);
        return null;
    }

    @Override
    public void deleteAll() {
        StringDecoder.a("", "");
        // Runs as a writable call inside a transaction: the second argument marks it read-only
        // (false) and the third asks for a transaction (true). Room's table tracking then lets
        // observers of this table see the change.
        DBUtil.performBlocking(database, false, true, connection -> deleteAllRows((SQLiteConnection) connection));
    }

    @Override
    public Flow observeAll() {
        StringDecoder.a("", "");
        // The table name given here is what the flow watches. A write to any other table does not
        // re-run queryAll.
        String[] ids = new String[]{given(StringDecoder.a("", ""), TABLE)};
        // The false argument means each re-run of queryAll is not wrapped in a transaction.
        return FlowUtil.createFlow(database, false, ids, connection -> queryAll((SQLiteConnection) connection));
    }

    @Override
    public void update(ChatRecordItem record) {
        ChatRecordItem entity = record;
        // Runs updateRecord on a writable connection inside a transaction. The returned null is
        // discarded.
        DBUtil.performBlocking(database, false, true, connection -> updateRecord(entity, (SQLiteConnection) connection));
    }

    @Override
    public ChatRecordItem findById(long recordId) {
        StringDecoder.a("", "");
        // Runs as a read-only call without a transaction. The cast back to ChatRecordItem passes
        // null through when no row matches.
        return (ChatRecordItem) DBUtil.performBlocking(database, true, false, connection -> queryById(recordId, (SQLiteConnection) connection));
    }

    @Override
    public ChatRecordItem findLatest() {
        StringDecoder.a("", "");
        // Read-only and without a transaction, like findById. It returns null when the table has
        // no rows.
        return (ChatRecordItem) DBUtil.performBlocking(database, true, false, connection -> queryLatest((SQLiteConnection) connection));
    }

    @Override
    public long insert(ChatRecordItem obj) {
        ChatRecordItem entity = obj;
        // Runs the insert in a writable transaction. The Long from insertAndReturnId is unboxed to
        // the primitive long returned to the caller.
        return (Long) DBUtil.performBlocking(database, false, true, connection -> insertRecord(entity, (SQLiteConnection) connection));
    }

    @Override
    public Object count(long snapshotId, Continuation continuation) {
        StringDecoder.a("", "");
        // Coroutine form of a read-only query. The result comes back through the Continuation, and
        // the returned Object may be the coroutine suspension marker rather than the count itself.
        return DBUtil.performSuspending(database, true, false, connection -> queryCount(snapshotId, (SQLiteConnection) connection), continuation);
    }

    @Override
    public ChatRecordItem findByKey(long wallpaperId) {
        StringDecoder.a("", "");
        // Read-only, with no transaction. It hands the key to queryByKey, which matches it against
        // create_time.
        return (ChatRecordItem) DBUtil.performBlocking(database, true, false, connection -> queryByKey(wallpaperId, (SQLiteConnection) connection));
    }
}
