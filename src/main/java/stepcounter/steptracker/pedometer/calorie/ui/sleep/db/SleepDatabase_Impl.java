/*
 * Implements a Room database whose schema is a single sleep-record table, and hands out its DAO.
 * Room calls createOpenDelegate to get a callback object that creates or drops the tables, checks
 * the stored layout against the expected one, and starts change tracking when a connection opens.
 * The invalidation tracker and clearAllTables both name SleepRecordEntity.TABLE_NAME, so table
 * observers and table clearing work on that same table. sleepDao builds one SleepDao_Impl per
 * database instance on first use and returns that same object on every later call.
 */
package stepcounter.steptracker.pedometer.calorie.ui.sleep.db;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLiteConnection;

import app.attrs.StringDecoder;

import sqldb.SqlExecutor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.SleepDao;
import dao.SleepDao_Impl;

import data.SleepRecordEntity;

import sqldb.SqlExecutor;

public final class SleepDatabase_Impl extends SleepDatabase {
  /**
   * Stays null until the first sleepDao call; volatile so that a thread taking the unlocked fast
   * path sees a fully built DAO published by another thread.
   */
  private volatile SleepDao _sleepDao;

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // Room compares the schema version (1) and the identity strings given here with what is stored
    // in the database to decide between creating, migrating or simply opening it.
    final RoomOpenDelegate _openCallback = new RoomOpenDelegate(1, StringDecoder.decode("", ""), StringDecoder.decode("", "")) {
      @Override
      public void createAllTables(final SQLiteConnection db) {
        // Statements run in the order written, and the sleep table is created last from the
        // entity's own CREATE_TABLE constant.
        SqlExecutor.execute(db, StringDecoder.decode("", ""));
        SqlExecutor.execute(db, StringDecoder.decode("", ""));
        SqlExecutor.execute(db, StringDecoder.decode("", ""));
        // If this statement changes, the columns listed in onValidateSchema must change with it,
        // or every later open fails validation.
        SqlExecutor.execute(db, SleepRecordEntity.CREATE_TABLE);
      }

      @Override
      public void dropAllTables(final SQLiteConnection db) {
        // Room calls this when a destructive fallback discards the existing data before
        // createAllTables runs again.
        SqlExecutor.execute(db, StringDecoder.decode("", ""));
      }

      @Override
      public void onCreate(final SQLiteConnection db) {
      }

      @Override
      public void onOpen(final SQLiteConnection db) {
        // Runs on every open so the invalidation tracker is attached to the live connection before
        // any query observes the table.
        SleepDatabase_Impl.this.internalInitInvalidationTracker(db);
      }

      @Override
      public void onPostMigrate(final SQLiteConnection db) {
      }

      @Override
      public void onPreMigrate(final SQLiteConnection db) {
        // Removes FTS sync triggers before migration steps alter tables, so the triggers cannot
        // fire against a half-migrated schema.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares the expected table layout with the one found in the database.
      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(final SQLiteConnection db) {
        final Map _columns = new HashMap(19);
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        // Both sets are empty, so any foreign key or index that exists on the real table makes the
        // comparison below fail.
        final HashSet _foreignKeys = new HashSet(0);
        final HashSet _indices = new HashSet(0);
        final TableInfo _info = new TableInfo(StringDecoder.decode("", ""), _columns, _foreignKeys, _indices);
        // Reads the table layout that actually exists in the database file so it can be compared
        // field by field with the expected TableInfo.
        final TableInfo _existing = TableInfo.read(db, StringDecoder.decode("", ""));
        if (!_info.equals(_existing)) {
          // The message joins the expected and the found layouts, so a failed open shows exactly
          // which column differs.
          return new RoomOpenDelegate.ValidationResult(false, StringDecoder.decode("", "") + _info + StringDecoder.decode("", "") + _existing);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openCallback;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap _shadowTablesMap = new HashMap(0);
    final HashMap _viewTables = new HashMap(0);
    // No shadow or view tables are mapped, so only the tables named here trigger change
    // notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, StringDecoder.decode("", ""), SleepRecordEntity.TABLE_NAME);
  }

  @Override
  public void clearAllTables() {
    // The false argument tells Room the schema has no foreign keys, so it clears the table without
    // adjusting foreign-key enforcement.
    super.performClear(false, SleepRecordEntity.TABLE_NAME);
  }

  @Override
  protected Map getRequiredTypeConverters() {
    final Map _typeConvertersMap = new HashMap();
    // Room checks at build time that every converter listed for SleepDao was supplied, and fails
    // early if one is absent.
    _typeConvertersMap.put(SleepDao.class, SleepDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto migrations are declared, so moving beyond version 1 needs a
    // manual Migration or destructive fallback.
    final Set _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecsMap) {
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  @Override
  public SleepDao sleepDao() {
    // Skips the lock once the DAO exists; the second null check inside synchronized stops two
    // racing threads from each building one.
    if (_sleepDao != null) {
      return _sleepDao;
    } else {
      synchronized(this) {
        if(_sleepDao == null) {
          _sleepDao = new SleepDao_Impl(this);
        }
        return _sleepDao;
      }
    }
  }
}
