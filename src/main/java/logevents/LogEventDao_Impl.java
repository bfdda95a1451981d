package logevents;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Hand-written in the form of a Room-generated DAO (this build runs no annotation processor). */
public final class LogEventDao_Impl implements LogEventDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<LogEventEntity> __insertAdapterOfLogEventEntity;

  public LogEventDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfLogEventEntity = new EntityInsertAdapter<LogEventEntity>() {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `log_event` (`id`,`name`,`note`,`create_time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final LogEventEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindText(2, entity.getName());
        if (entity.getNote() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getNote());
        }
        statement.bindLong(4, entity.getCreateTime());
      }
    };
  }

  @Override
  public long insert(final LogEventEntity event) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfLogEventEntity.insertAndReturnId(_connection, event);
    });
  }

  @Override
  public List<LogEventEntity> getAll() {
    final String _sql = "SELECT * FROM `log_event` ORDER BY `create_time` DESC, `id` DESC";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note");
        final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "create_time");
        final List<LogEventEntity> _result = new ArrayList<LogEventEntity>();
        while (_stmt.step()) {
          _result.add(new LogEventEntity(
              _stmt.getLong(_columnIndexOfId),
              _stmt.getText(_columnIndexOfName),
              _stmt.isNull(_columnIndexOfNote) ? null : _stmt.getText(_columnIndexOfNote),
              _stmt.getLong(_columnIndexOfCreateTime)));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
