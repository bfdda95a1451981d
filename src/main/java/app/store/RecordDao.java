package app.store;

import app.attrs.StringDecoder;
import f8.b_2;
import v7.u_2;
import v7.f_2;
import v7.e_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecordDao implements ChatRecordDao {
    private final Converter converter = new Converter();
    private final f_2 insertAdapter;
    private final u_2 database;
    private final e_2 updateAdapter;

    public RecordDao(u_2 database) {
        this.database = database;
        this.insertAdapter = new f_2() {
            @Override
            protected String b() {
                return StringDecoder.a("", "");
            }

            @Override
            protected void a(f8.e_2 statement, Object obj) {
                bindRecord(statement, (ChatRecordItem) obj);
            }

            protected void bindRecord(f8.e_2 statement, ChatRecordItem entity) {
                statement.e(1, entity.getId());
                if (entity.getText() == null) statement.k(2);
                else statement.t(2, entity.getText());
                statement.e(3, entity.getFirstInt());
                statement.e(4, entity.getSecondInt());
                statement.e(5, entity.getFirstLong());
                String tags = getConverter(RecordDao.this).fromList(entity.getTags());
                if (tags == null) statement.k(6);
                else statement.t(6, tags);
                statement.e(7, entity.isFlagged() ? 1L : 0L);
                statement.e(8, entity.getSecondLong());
                statement.e(9, entity.getThirdLong());
                statement.e(10, entity.getFourthLong());
                statement.e(11, entity.getFifthLong());
                statement.e(12, entity.getSixthLong());
                if (entity.getSecondText() == null) statement.k(13);
                else statement.t(13, entity.getSecondText());
                if (entity.getThirdText() == null) statement.k(14);
                else statement.t(14, entity.getThirdText());
                if (entity.getFourthText() == null) statement.k(15);
                else statement.t(15, entity.getFourthText());
                if (entity.getFifthText() == null) statement.k(16);
                else statement.t(16, entity.getFifthText());
                if (entity.getSixthText() == null) statement.k(17);
                else statement.t(17, entity.getSixthText());
                if (entity.getSeventhText() == null) statement.k(18);
                else statement.t(18, entity.getSeventhText());
                if (entity.getEighthText() == null) statement.k(19);
                else statement.t(19, entity.getEighthText());
            }
        };
        this.updateAdapter = new e_2() {
            @Override
            protected String b() {
                return StringDecoder.a("", "");
            }

            @Override
            protected void a(f8.e_2 statement, Object obj) {
                bindRecord(statement, (ChatRecordItem) obj);
            }

            protected void bindRecord(f8.e_2 statement, ChatRecordItem entity) {
                statement.e(1, entity.getId());
                if (entity.getText() == null) statement.k(2);
                else statement.t(2, entity.getText());
                statement.e(3, entity.getFirstInt());
                statement.e(4, entity.getSecondInt());
                statement.e(5, entity.getFirstLong());
                String tags = getConverter(RecordDao.this).fromList(entity.getTags());
                if (tags == null) statement.k(6);
                else statement.t(6, tags);
                statement.e(7, entity.isFlagged() ? 1L : 0L);
                statement.e(8, entity.getSecondLong());
                statement.e(9, entity.getThirdLong());
                statement.e(10, entity.getFourthLong());
                statement.e(11, entity.getFifthLong());
                statement.e(12, entity.getSixthLong());
                if (entity.getSecondText() == null) statement.k(13);
                else statement.t(13, entity.getSecondText());
                if (entity.getThirdText() == null) statement.k(14);
                else statement.t(14, entity.getThirdText());
                if (entity.getFourthText() == null) statement.k(15);
                else statement.t(15, entity.getFourthText());
                if (entity.getFifthText() == null) statement.k(16);
                else statement.t(16, entity.getFifthText());
                if (entity.getSixthText() == null) statement.k(17);
                else statement.t(17, entity.getSixthText());
                if (entity.getSeventhText() == null) statement.k(18);
                else statement.t(18, entity.getSeventhText());
                if (entity.getEighthText() == null) statement.k(19);
                else statement.t(19, entity.getEighthText());
                // index 20 binds the id again to match the row being updated
                statement.e(20, entity.getId());
            }
        };
    }

    public static List requiredConverters() {
        return Collections.emptyList();
    }

    private static Object deleteAllRows(b_2 database) {
        f8.e_2 statement = database.F0(StringDecoder.a("", ""));
        try {
            statement.E0();
        } finally {
            statement.close();
        }

        return null;
    }

    private ChatRecordItem queryById(long recordId, b_2 database) {
        f8.e_2 statement = database.F0(StringDecoder.a("", ""));

        ChatRecordItem entityOrNull = null;
        try {
            statement.e(1, recordId);
            int columnIndex = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex2 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex3 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex4 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex5 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex6 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex7 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex8 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex9 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex10 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex11 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex12 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex13 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex14 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex15 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex16 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex17 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex18 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex19 = b8.j_2.c(statement, StringDecoder.a("", ""));
            if (statement.E0()) {
                long id = statement.getLong(columnIndex);
                String text = statement.isNull(columnIndex2) ? null : statement.y0(columnIndex2);
                int firstInt = (int) statement.getLong(columnIndex3);
                int secondInt = (int) statement.getLong(columnIndex4);
                long firstLong = statement.getLong(columnIndex5);
                List tags = converter.toList(statement.isNull(columnIndex6) ? null : statement.y0(columnIndex6));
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
                        statement.isNull(columnIndex13) ? null : statement.y0(columnIndex13),
                        statement.isNull(columnIndex14) ? null : statement.y0(columnIndex14),
                        statement.isNull(columnIndex15) ? null : statement.y0(columnIndex15),
                        statement.isNull(columnIndex16) ? null : statement.y0(columnIndex16),
                        statement.isNull(columnIndex17) ? null : statement.y0(columnIndex17),
                        statement.isNull(columnIndex18) ? null : statement.y0(columnIndex18),
                        statement.isNull(columnIndex19) ? null : statement.y0(columnIndex19));
            }
            return entityOrNull;
        } finally {
            statement.close();
        }
    }

    private ChatRecordItem queryByKey(long cacheKey, b_2 database) {
        f8.e_2 statement = database.F0(StringDecoder.a("", ""));

        ChatRecordItem entityOrNull = null;
        try {
            statement.e(1, cacheKey);
            int columnIndex = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex2 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex3 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex4 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex5 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex6 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex7 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex8 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex9 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex10 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex11 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex12 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex13 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex14 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex15 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex16 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex17 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex18 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex19 = b8.j_2.c(statement, StringDecoder.a("", ""));
            if (statement.E0()) {
                long id = statement.getLong(columnIndex);
                String text = statement.isNull(columnIndex2) ? null : statement.y0(columnIndex2);
                int firstInt = (int) statement.getLong(columnIndex3);
                int secondInt = (int) statement.getLong(columnIndex4);
                long firstLong = statement.getLong(columnIndex5);
                List tags = converter.toList(statement.isNull(columnIndex6) ? null : statement.y0(columnIndex6));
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
                        statement.isNull(columnIndex13) ? null : statement.y0(columnIndex13),
                        statement.isNull(columnIndex14) ? null : statement.y0(columnIndex14),
                        statement.isNull(columnIndex15) ? null : statement.y0(columnIndex15),
                        statement.isNull(columnIndex16) ? null : statement.y0(columnIndex16),
                        statement.isNull(columnIndex17) ? null : statement.y0(columnIndex17),
                        statement.isNull(columnIndex18) ? null : statement.y0(columnIndex18),
                        statement.isNull(columnIndex19) ? null : statement.y0(columnIndex19));
            }
            return entityOrNull;
        } finally {
            statement.close();
        }
    }

    private List queryAll(b_2 database) {
        f8.e_2 statement = database.F0(StringDecoder.a("", ""));
        try {
            int columnIndex = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex2 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex3 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex4 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex5 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex6 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex7 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex8 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex9 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex10 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex11 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex12 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex13 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex14 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex15 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex16 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex17 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex18 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex19 = b8.j_2.c(statement, StringDecoder.a("", ""));
            ArrayList arrayList = new ArrayList();
            while (statement.E0()) {
                long id = statement.getLong(columnIndex);
                String text = statement.isNull(columnIndex2) ? null : statement.y0(columnIndex2);
                int firstInt = (int) statement.getLong(columnIndex3);
                int secondInt = (int) statement.getLong(columnIndex4);
                long firstLong = statement.getLong(columnIndex5);
                List tags = converter.toList(statement.isNull(columnIndex6) ? null : statement.y0(columnIndex6));
                boolean flagged = ((int) statement.getLong(columnIndex7)) != 0;
                long secondLong = statement.getLong(columnIndex8);
                long thirdLong = statement.getLong(columnIndex9);
                long fourthLong = statement.getLong(columnIndex10);
                long fifthLong = statement.getLong(columnIndex11);
                arrayList.add(new ChatRecordItem(id, text, firstInt, secondInt, firstLong, tags, flagged, secondLong, thirdLong, fourthLong, fifthLong, statement.getLong(columnIndex12), statement.isNull(columnIndex13) ? null : statement.y0(columnIndex13), statement.isNull(columnIndex14) ? null : statement.y0(columnIndex14), statement.isNull(columnIndex15) ? null : statement.y0(columnIndex15), statement.isNull(columnIndex16) ? null : statement.y0(columnIndex16), statement.isNull(columnIndex17) ? null : statement.y0(columnIndex17), statement.isNull(columnIndex18) ? null : statement.y0(columnIndex18), statement.isNull(columnIndex19) ? null : statement.y0(columnIndex19)));
            }
            return arrayList;
        } finally {
            statement.close();
        }
    }

    private static Integer queryCount(long cacheKey, b_2 database) {
        f8.e_2 statement = database.F0(StringDecoder.a("", ""));
        try {
            statement.e(1, cacheKey);
            return statement.E0() && !statement.isNull(0) ? (int) statement.getLong(0) : null;
        } finally {
            statement.close();
        }
    }

    private ChatRecordItem queryLatest(b_2 database) {
        f8.e_2 statement = database.F0(StringDecoder.a("", ""));

        ChatRecordItem entityOrNull = null;
        try {
            int columnIndex = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex2 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex3 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex4 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex5 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex6 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex7 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex8 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex9 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex10 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex11 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex12 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex13 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex14 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex15 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex16 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex17 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex18 = b8.j_2.c(statement, StringDecoder.a("", ""));
            int columnIndex19 = b8.j_2.c(statement, StringDecoder.a("", ""));
            if (statement.E0()) {
                long id = statement.getLong(columnIndex);
                String text = statement.isNull(columnIndex2) ? null : statement.y0(columnIndex2);
                int firstInt = (int) statement.getLong(columnIndex3);
                int secondInt = (int) statement.getLong(columnIndex4);
                long firstLong = statement.getLong(columnIndex5);
                List tags = converter.toList(statement.isNull(columnIndex6) ? null : statement.y0(columnIndex6));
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
                        statement.isNull(columnIndex13) ? null : statement.y0(columnIndex13),
                        statement.isNull(columnIndex14) ? null : statement.y0(columnIndex14),
                        statement.isNull(columnIndex15) ? null : statement.y0(columnIndex15),
                        statement.isNull(columnIndex16) ? null : statement.y0(columnIndex16),
                        statement.isNull(columnIndex17) ? null : statement.y0(columnIndex17),
                        statement.isNull(columnIndex18) ? null : statement.y0(columnIndex18),
                        statement.isNull(columnIndex19) ? null : statement.y0(columnIndex19));
            }
            return entityOrNull;
        } finally {
            statement.close();
        }
    }

    static Converter getConverter(RecordDao dao) {
        return dao.converter;
    }

    private Long insertRecord(ChatRecordItem record, b_2 database) {
        return insertAdapter.d(database, record);
    }

    private Object updateRecord(ChatRecordItem record, b_2 database) {
        updateAdapter.c(database, record);
        return null;
    }

    @Override
    public void deleteAll() {
        StringDecoder.a("", "");
        b8.b_2.d(database, false, true, connection -> deleteAllRows((b_2) connection));
    }

    @Override
    public po.f_2 observeAll() {
        StringDecoder.a("", "");
        String[] ids = new String[]{StringDecoder.a("", "")};
        return x7.j_2.a(database, false, ids, connection -> queryAll((b_2) connection));
    }

    @Override
    public void update(ChatRecordItem record) {
        ChatRecordItem entity = record;
        b8.b_2.d(database, false, true, connection -> updateRecord(entity, (b_2) connection));
    }

    @Override
    public ChatRecordItem findById(long recordId) {
        StringDecoder.a("", "");
        return (ChatRecordItem) b8.b_2.d(database, true, false, connection -> queryById(recordId, (b_2) connection));
    }

    @Override
    public ChatRecordItem findLatest() {
        StringDecoder.a("", "");
        return (ChatRecordItem) b8.b_2.d(database, true, false, connection -> queryLatest((b_2) connection));
    }

    @Override
    public long insert(ChatRecordItem obj) {
        ChatRecordItem entity = obj;
        return (Long) b8.b_2.d(database, false, true, connection -> insertRecord(entity, (b_2) connection));
    }

    @Override
    public Object count(long snapshotId, qn.f_2 continuation) {
        StringDecoder.a("", "");
        return b8.b_2.e(database, true, false, connection -> queryCount(snapshotId, (b_2) connection), continuation);
    }

    @Override
    public ChatRecordItem findByKey(long wallpaperId) {
        StringDecoder.a("", "");
        return (ChatRecordItem) b8.b_2.d(database, true, false, connection -> queryByKey(wallpaperId, (b_2) connection));
    }
}
