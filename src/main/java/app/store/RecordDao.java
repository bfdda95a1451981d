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

public final class RecordDao implements ChatRecordDao {
    private final Converter converter = new Converter();
    private final EntityInsertAdapter insertAdapter;
    private final RoomDatabase database;
    private final EntityDeleteOrUpdateAdapter updateAdapter;

    public RecordDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter() {
            @Override
            protected String createQuery() {
                return StringDecoder.a("", "");
            }

            @Override
            protected void bind(SQLiteStatement statement, Object obj) {
                bindRecord(statement, (ChatRecordItem) obj);
            }

            protected void bindRecord(SQLiteStatement statement, ChatRecordItem entity) {
                statement.bindLong(1, entity.getCreateTime());
                if (entity.getLastMessage() == null) statement.bindNull(2);
                else statement.bindText(2, entity.getLastMessage());
                statement.bindLong(3, entity.getLastShowTextLength());
                statement.bindLong(4, entity.getLastMessageType());
                statement.bindLong(5, entity.getLastMessageTime());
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
            }
        };
        this.updateAdapter = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected String createQuery() {
                return StringDecoder.a("", "");
            }

            @Override
            protected void bind(SQLiteStatement statement, Object obj) {
                bindRecord(statement, (ChatRecordItem) obj);
            }

            protected void bindRecord(SQLiteStatement statement, ChatRecordItem entity) {
                statement.bindLong(1, entity.getCreateTime());
                if (entity.getLastMessage() == null) statement.bindNull(2);
                else statement.bindText(2, entity.getLastMessage());
                statement.bindLong(3, entity.getLastShowTextLength());
                statement.bindLong(4, entity.getLastMessageType());
                statement.bindLong(5, entity.getLastMessageTime());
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

    public static List requiredConverters() {
        return Collections.emptyList();
    }

    private static Object deleteAllRows(SQLiteConnection database) {
        SQLiteStatement statement = database.prepare(StringDecoder.a("", ""));
        try {
            statement.step();
        } finally {
            statement.close();
        }

        return null;
    }

    private ChatRecordItem queryById(long recordId, SQLiteConnection database) {
        SQLiteStatement statement = database.prepare(StringDecoder.a("", ""));

        ChatRecordItem entityOrNull = null;
        try {
            statement.bindLong(1, recordId);
            int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex17 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex18 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex19 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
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

    private ChatRecordItem queryByKey(long cacheKey, SQLiteConnection database) {
        SQLiteStatement statement = database.prepare(StringDecoder.a("", ""));

        ChatRecordItem entityOrNull = null;
        try {
            statement.bindLong(1, cacheKey);
            int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex17 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex18 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex19 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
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

    private List queryAll(SQLiteConnection database) {
        SQLiteStatement statement = database.prepare(StringDecoder.a("", ""));
        try {
            int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex17 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex18 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex19 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            ArrayList arrayList = new ArrayList();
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
                arrayList.add(new ChatRecordItem(id, text, firstInt, secondInt, firstLong, tags, flagged, secondLong, thirdLong, fourthLong, fifthLong, statement.getLong(columnIndex12), statement.isNull(columnIndex13) ? null : statement.getText(columnIndex13), statement.isNull(columnIndex14) ? null : statement.getText(columnIndex14), statement.isNull(columnIndex15) ? null : statement.getText(columnIndex15), statement.isNull(columnIndex16) ? null : statement.getText(columnIndex16), statement.isNull(columnIndex17) ? null : statement.getText(columnIndex17), statement.isNull(columnIndex18) ? null : statement.getText(columnIndex18), statement.isNull(columnIndex19) ? null : statement.getText(columnIndex19)));
            }
            return arrayList;
        } finally {
            statement.close();
        }
    }

    private static Integer queryCount(long cacheKey, SQLiteConnection database) {
        SQLiteStatement statement = database.prepare(StringDecoder.a("", ""));
        try {
            statement.bindLong(1, cacheKey);
            return statement.step() && !statement.isNull(0) ? (int) statement.getLong(0) : null;
        } finally {
            statement.close();
        }
    }

    private ChatRecordItem queryLatest(SQLiteConnection database) {
        SQLiteStatement statement = database.prepare(StringDecoder.a("", ""));

        ChatRecordItem entityOrNull = null;
        try {
            int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex17 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex18 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
            int columnIndex19 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, StringDecoder.a("", ""));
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

    static Converter getConverter(RecordDao dao) {
        return dao.converter;
    }

    private Long insertRecord(ChatRecordItem record, SQLiteConnection database) {
        return insertAdapter.insertAndReturnId(database, record);
    }

    private Object updateRecord(ChatRecordItem record, SQLiteConnection database) {
        updateAdapter.handle(database, record);
        return null;
    }

    @Override
    public void deleteAll() {
        StringDecoder.a("", "");
        DBUtil.performBlocking(database, false, true, connection -> deleteAllRows((SQLiteConnection) connection));
    }

    @Override
    public Flow observeAll() {
        StringDecoder.a("", "");
        String[] ids = new String[]{StringDecoder.a("", "")};
        return FlowUtil.createFlow(database, false, ids, connection -> queryAll((SQLiteConnection) connection));
    }

    @Override
    public void update(ChatRecordItem record) {
        ChatRecordItem entity = record;
        DBUtil.performBlocking(database, false, true, connection -> updateRecord(entity, (SQLiteConnection) connection));
    }

    @Override
    public ChatRecordItem findById(long recordId) {
        StringDecoder.a("", "");
        return (ChatRecordItem) DBUtil.performBlocking(database, true, false, connection -> queryById(recordId, (SQLiteConnection) connection));
    }

    @Override
    public ChatRecordItem findLatest() {
        StringDecoder.a("", "");
        return (ChatRecordItem) DBUtil.performBlocking(database, true, false, connection -> queryLatest((SQLiteConnection) connection));
    }

    @Override
    public long insert(ChatRecordItem obj) {
        ChatRecordItem entity = obj;
        return (Long) DBUtil.performBlocking(database, false, true, connection -> insertRecord(entity, (SQLiteConnection) connection));
    }

    @Override
    public Object count(long snapshotId, Continuation continuation) {
        StringDecoder.a("", "");
        return DBUtil.performSuspending(database, true, false, connection -> queryCount(snapshotId, (SQLiteConnection) connection), continuation);
    }

    @Override
    public ChatRecordItem findByKey(long wallpaperId) {
        StringDecoder.a("", "");
        return (ChatRecordItem) DBUtil.performBlocking(database, true, false, connection -> queryByKey(wallpaperId, (SQLiteConnection) connection));
    }
}
