package stepcounter.steptracker.pedometer.calorie.ui.sleep.db;

import schema.SchemaUtils;
import schema.TableSchema;

import app.attrs.StringDecoder;

import database.DatabaseConnection;
import sqldb.SqlExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import opener.OpenDelegate;

import dao.SleepDao;
import dao.SleepDao_Impl;

public final class SleepDatabase_Impl extends SleepDatabase {
  private volatile SleepDao _sleepDao;

  @Override
  protected OpenDelegate createOpenDelegate() {
    final OpenDelegate _openCallback = new OpenDelegate(1, StringDecoder.decode("", ""), StringDecoder.decode("", "")) {
      @Override
      public void createAllTables(final DatabaseConnection db) {
        SqlExecutor.execSQL(db, StringDecoder.decode("", ""));
        SqlExecutor.execSQL(db, StringDecoder.decode("", ""));
        SqlExecutor.execSQL(db, StringDecoder.decode("", ""));
      }

      @Override
      public void dropAllTables(final DatabaseConnection db) {
        SqlExecutor.execSQL(db, StringDecoder.decode("", ""));
      }

      @Override
      public void onCreate(final DatabaseConnection db) {
      }

      @Override
      public void onOpen(final DatabaseConnection db) {
        SleepDatabase_Impl.this.internalInitInvalidationTracker(db);
      }

      @Override
      public void onPostMigrate(final DatabaseConnection db) {
      }

      @Override
      public void onPreMigrate(final DatabaseConnection db) {
        SchemaUtils.prepareMigration(db);
      }

      // Compares the expected table layout with the one found in the database.
      @Override
      public OpenDelegate.ValidationResult onValidateSchema(final DatabaseConnection db) {
        final Map _columns = new HashMap(19);
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columns.put(StringDecoder.decode("", ""), new TableSchema.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        final HashSet _foreignKeys = new HashSet(0);
        final HashSet _indices = new HashSet(0);
        final TableSchema _info = new TableSchema(StringDecoder.decode("", ""), _columns, _foreignKeys, _indices);
        final TableSchema _existing = TableSchema.read(db, StringDecoder.decode("", ""));
        if (!_info.equals(_existing)) {
          return new OpenDelegate.ValidationResult(false, StringDecoder.decode("", "") + _info + StringDecoder.decode("", "") + _existing);
        }
        return new OpenDelegate.ValidationResult(true, null);
      }
    };
    return _openCallback;
  }

  @Override
  protected androidx.room.c createInvalidationTracker() {
    final HashMap _shadowTablesMap = new HashMap(0);
    final HashMap _viewTables = new HashMap(0);
    return new androidx.room.c(this, _shadowTablesMap, _viewTables, StringDecoder.decode("", ""));
  }

  @Override
  protected Map getRequiredTypeConverters() {
    final Map _typeConvertersMap = new HashMap();
    _typeConvertersMap.put(SleepDao.class, SleepDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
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
