package stepcounter.steptracker.pedometer.calorie.ui.logevent.db;

import androidx.room.InvalidationTracker;

import f8.o_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logevents.LogEventDao;

import logevents.LogEventDao_Impl;

import app.attrs.Strings;

import x7.z_2;

@SuppressWarnings("unchecked")
public final class LogEventDatabase_Impl extends LogEventDatabase {
  private volatile LogEventDao _logEventDao;

  // Creates and drops the schema and checks the stored table against the expected one.
  @Override
  protected z_2 o() {
    return new z_2(1, Strings.decode("", ""), Strings.decode("", "")) {
      @Override
      public void a(final j8.b_2 db) {
        j8.a_2.a(db, Strings.decode("", ""));
        j8.a_2.a(db, Strings.decode("", ""));
        j8.a_2.a(db, Strings.decode("", ""));
      }

      @Override
      public void b(final j8.b_2 db) {
        j8.a_2.a(db, Strings.decode("", ""));
      }

      @Override
      public void f(final j8.b_2 db) {
      }

      @Override
      public void g(final j8.b_2 db) {
        LogEventDatabase_Impl.this.K(db);
      }

      @Override
      public void h(final j8.b_2 db) {
      }

      @Override
      public void i(final j8.b_2 db) {
        f8.b_2.a(db);
      }

      @Override
      public z_2.a_2 j(final j8.b_2 db) {
        final HashMap<String, o_2.a_2> _columnsLogEvent = new HashMap<String, o_2.a_2>(19);
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 1, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsLogEvent.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        final HashSet _foreignKeysLogEvent = new HashSet<>(0);
        final HashSet<o_2.d_2> _indicesLogEvent = new HashSet<o_2.d_2>(0);
        final o_2 _infoLogEvent = new o_2(Strings.decode("", ""), _columnsLogEvent, _foreignKeysLogEvent, _indicesLogEvent);
        final o_2 _existingLogEvent = o_2.a(db, Strings.decode("", ""));
        if (!_infoLogEvent.equals(_existingLogEvent)) {
          return new z_2.a_2(false, Strings.decode("", "")
                  + _infoLogEvent + Strings.decode("", "") + _existingLogEvent);
        }
        return new z_2.a_2(true, null);
      }
    };
  }

  @Override
  protected InvalidationTracker n() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, Strings.decode("", ""));
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> C() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LogEventDao.class, LogEventDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set z() {
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List s(final Map map) {
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public LogEventDao getLogEventDao() {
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
