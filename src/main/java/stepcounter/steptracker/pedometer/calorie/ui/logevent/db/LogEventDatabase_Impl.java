/*
 * Supplies the Room runtime with what it needs to open and use the log-event database: a
 * RoomOpenDelegate that creates, drops and validates the schema at version 1, an
 * InvalidationTracker over two tables, the DAO's required type converters and empty auto-migration
 * data. Room calls the delegate's callbacks while a connection is opened or migrated, and onOpen
 * hands that connection to the tracker. Data is reached only through getLogEventDao, which creates
 * one LogEventDao_Impl on first use and returns that same instance afterwards.
 */
package stepcounter.steptracker.pedometer.calorie.ui.logevent.db;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logevents.LogEventDao;

import logevents.LogEventDao_Impl;

import logevents.LogEventEntity;

import sqldb.SqlExecutor;

import app.attrs.Strings;

@SuppressWarnings("unchecked")
public final class LogEventDatabase_Impl extends LogEventDatabase {
  /**
   * Null until the first getLogEventDao call; volatile so a thread reading it outside the lock
   * sees a fully built instance.
   */
  private volatile LogEventDao _logEventDao;

  // Creates and drops the schema and checks the stored table against the expected one.
  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // The first argument is the schema version, 1; the two decoded strings fill the delegate's
    // identity-hash parameters.
    return new RoomOpenDelegate(1, Strings.decode("", ""), Strings.decode("", "")) {
      @Override
      public void createAllTables(final SQLiteConnection db) {
        // Four statements run in order on the connection; only the last comes from the entity
        // class, and if one throws the later ones do not run.
        SqlExecutor.execute(db, Strings.decode("", ""));
        SqlExecutor.execute(db, Strings.decode("", ""));
        SqlExecutor.execute(db, Strings.decode("", ""));
        SqlExecutor.execute(db, LogEventEntity.CREATE_TABLE);
      }

      @Override
      public void dropAllTables(final SQLiteConnection db) {
        SqlExecutor.execute(db, Strings.decode("", ""));
      }

      @Override
      public void onCreate(final SQLiteConnection db) {
      }

      @Override
      public void onOpen(final SQLiteConnection db) {
        // Needed on every open so the tracker from createInvalidationTracker can watch this
        // connection for table changes.
        LogEventDatabase_Impl.this.internalInitInvalidationTracker(db);
      }

      @Override
      public void onPostMigrate(final SQLiteConnection db) {
      }

      @Override
      public void onPreMigrate(final SQLiteConnection db) {
        // Removes FTS sync triggers before a migration alters tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(final SQLiteConnection db) {
        // Expects 19 columns, matching the initial capacity. Each Column takes name, type,
        // not-null flag, primary-key position, default (none here) and a source flag; only the
        // first column is primary key (position 1), 12 are not-null and 7 nullable.
        final HashMap<String, TableInfo.Column> _columnsLogEvent = new HashMap<String, TableInfo.Column>(19);
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), true, 1, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new TableInfo.Column(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        // No foreign keys or indices are expected, so a stored table carrying either fails the
        // check below.
        final HashSet _foreignKeysLogEvent = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesLogEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogEvent = new TableInfo(Strings.decode("", ""), _columnsLogEvent, _foreignKeysLogEvent, _indicesLogEvent);
        final TableInfo _existingLogEvent = TableInfo.read(db, Strings.decode("", ""));
        if (!_infoLogEvent.equals(_existingLogEvent)) {
          // The message puts the expected and the found TableInfo next to each other, so a failed
          // open shows both layouts.
          return new RoomOpenDelegate.ValidationResult(false, Strings.decode("", "")
                  + _infoLogEvent + Strings.decode("", "") + _existingLogEvent);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views; two table names are watched, a decoded one and
    // LogEventEntity.TABLE_NAME.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, Strings.decode("", ""), LogEventEntity.TABLE_NAME);
  }

  @Override
  public void clearAllTables() {
    // Empties only the log-event table; false is Room's foreign-key flag, consistent with the
    // empty foreign-key set expected in onValidateSchema.
    super.performClear(false, LogEventEntity.TABLE_NAME);
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Lets Room confirm that every converter class LogEventDao_Impl reports as required has been
    // registered with the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LogEventDao.class, LogEventDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // A fresh empty set on each call, so no auto-migration specs exist.
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(final Map map) {
    // The map argument is ignored and a fresh empty list returned.
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public LogEventDao getLogEventDao() {
    // Double-checked locking: the unlocked read serves the usual case, and the second null test
    // inside the lock stops two threads that both saw null from each creating a DAO.
    if (_logEventDao != null) {
      return _logEventDao;
    } else {
      synchronized(this) {
        if(_logEventDao == null) {
          _logEventDao = new LogEventDao_Impl(this);
        }
        return _logEventDao;
      }
    }
  }
}
