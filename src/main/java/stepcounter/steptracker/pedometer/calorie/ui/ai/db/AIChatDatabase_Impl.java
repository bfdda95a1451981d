/*
 * Room database implementation at schema version 1 with one chat-record DAO. getChatDao lazily
 * builds a single RecordDao. createOpenDelegate supplies the callbacks Room runs when it opens the
 * connection: table creation, dropping, open hooks and schema validation.
 * createInvalidationTracker names the tables whose changes notify observers, and clearAllTables
 * empties the chat table. No auto-migrations or migration specs are declared.
 */
package stepcounter.steptracker.pedometer.calorie.ui.ai.db;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLiteConnection;

import app.attrs.StringDecoder;

import app.store.ChatRecordDao;

import app.store.ChatRecordItem;

import app.store.RecordDao;

import sqldb.SqlExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({ "unchecked", "deprecation" })
public final class AIChatDatabase_Impl extends AIChatDatabase {
  // Volatile so a thread reading it outside the lock sees a fully constructed DAO.
  private volatile ChatRecordDao _chatDao;

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    // Tells Room which type converters the DAO class needs, as reported by RecordDao.
    _typeConvertersMap.put(ChatRecordDao.class, RecordDao.requiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ChatRecordDao getChatDao() {
    // Fast path without locking once the DAO exists; the second null check inside the lock stops
    // two racing threads from both constructing one.
    if (_chatDao != null) {
      return _chatDao;
    } else {
      synchronized(this) {
        if(_chatDao == null) {
          _chatDao = new RecordDao(this);
        }
        return _chatDao;
      }
    }
  }

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // Version 1 plus the identity and legacy identity hashes that Room compares with the values
    // stored in the database file.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, StringDecoder.decode("", ""), StringDecoder.decode("", "")) {
      @Override
      public void createAllTables(SQLiteConnection db) {
        // Statements run in order on a new database; the last one creates the chat table from
        // ChatRecordItem.CREATE_TABLE.
        SqlExecutor.execute(db, StringDecoder.decode("", ""));
        SqlExecutor.execute(db, StringDecoder.decode("", ""));
        SqlExecutor.execute(db, StringDecoder.decode("", ""));
        SqlExecutor.execute(db, ChatRecordItem.CREATE_TABLE);
      }

      @Override
      public void dropAllTables(SQLiteConnection db) {
        SqlExecutor.execute(db, StringDecoder.decode("", ""));
      }

      @Override
      public void onCreate(SQLiteConnection db) {
      }

      @Override
      public void onOpen(SQLiteConnection db) {
        // Connects the invalidation tracker to this connection so that writes to tracked tables
        // notify observers.
        AIChatDatabase_Impl.this.internalInitInvalidationTracker(db);
      }

      @Override
      public void onPostMigrate(SQLiteConnection db) {
      }

      @Override
      public void onPreMigrate(SQLiteConnection db) {
        // Removes full-text-search sync triggers before a migration so they cannot fire against
        // tables that are being changed.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection db) {
        // Expected columns, with capacity 19 matching the 19 entries. The first column is primary
        // key position 1, the first 12 are NOT NULL and the last 7 are nullable.
        final HashMap<String, TableInfo.Column> _columnsIdRecord = new HashMap<>(19);
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        // The expected schema has no foreign keys and no indices.
        final HashSet _foreignKeysIdRecord = new HashSet(0);
        final HashSet _indicesIdRecord = new HashSet(0);
        final TableInfo _infoIdRecord = new TableInfo(StringDecoder.decode("", ""), _columnsIdRecord, _foreignKeysIdRecord, _indicesIdRecord);
        // Reads the table's actual schema from the open connection to compare it with the expected
        // one.
        final TableInfo _existingIdRecord = TableInfo.read(db, StringDecoder.decode("", ""));
        // On a mismatch, the result carries a message built from the expected and found table
        // info, and Room treats it as a schema-validation failure.
        if (! _infoIdRecord.equals(_existingIdRecord)) {
          return new RoomOpenDelegate.ValidationResult(
              false, StringDecoder.decode("", "") + _infoIdRecord + StringDecoder.decode("", "") + _existingIdRecord);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, the tracker watches only the two tables named below.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, StringDecoder.decode("", ""), ChatRecordItem.TABLE_NAME);
  }

  @Override
  public void clearAllTables() {
    // The false argument says there are no foreign keys, matching the validation. Only
    // ChatRecordItem.TABLE_NAME is cleared, not the other tracked table.
    super.performClear(false, ChatRecordItem.TABLE_NAME);
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecsMap) {
    // Returns a fresh empty list, so Room applies no automatic migrations.
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }
}
