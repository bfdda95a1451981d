package dao;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import data.SleepRecordEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Hand-written in the form of a Room-generated DAO (this build runs no annotation processor). */
public final class SleepDao_Impl implements SleepDao {

  private final RoomDatabase __db;

  private final EntityInsertAdapter<SleepRecordEntity> __insertAdapterOfSleepRecordEntity;

  public SleepDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSleepRecordEntity = new EntityInsertAdapter<SleepRecordEntity>() {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `sleep_record` (`id`,`bed_time`,`wake_time`,`duration`,`record_time`,`sleep_stages`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final SleepRecordEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getBedTime());
        statement.bindLong(3, entity.getWakeTime());
        statement.bindLong(4, entity.getDuration());
        statement.bindLong(5, entity.getRecordTime());
        if (entity.getSleepStages() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getSleepStages());
        }
      }
    };
  }

  @Override
  public long insert(final SleepRecordEntity record) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfSleepRecordEntity.insertAndReturnId(_connection, record);
    });
  }

  @Override
  public List<SleepRecordEntity> getAll() {
    final String _sql = "SELECT * FROM `sleep_record` ORDER BY `record_time` DESC, `id` DESC";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfBedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bed_time");
        final int _columnIndexOfWakeTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "wake_time");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfRecordTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "record_time");
        final int _columnIndexOfSleepStages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sleep_stages");
        final List<SleepRecordEntity> _result = new ArrayList<SleepRecordEntity>();
        while (_stmt.step()) {
          _result.add(new SleepRecordEntity(
              _stmt.getLong(_columnIndexOfId),
              (int) _stmt.getLong(_columnIndexOfBedTime),
              (int) _stmt.getLong(_columnIndexOfWakeTime),
              (int) _stmt.getLong(_columnIndexOfDuration),
              _stmt.getLong(_columnIndexOfRecordTime),
              _stmt.isNull(_columnIndexOfSleepStages) ? null : _stmt.getText(_columnIndexOfSleepStages)));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int deleteById(final long id) {
    final String _sql = "DELETE FROM `sleep_record` WHERE `id` = ?";
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, id);
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
