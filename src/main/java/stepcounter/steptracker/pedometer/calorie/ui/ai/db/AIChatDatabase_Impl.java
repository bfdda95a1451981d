package stepcounter.steptracker.pedometer.calorie.ui.ai.db;

import b8.o_2;

import app.attrs.StringDecoder;

import app.store.ChatRecordDao;

import app.store.RecordDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import v7.y_2;

@SuppressWarnings({ "unchecked", "deprecation" })
public final class AIChatDatabase_Impl extends AIChatDatabase {
  private volatile ChatRecordDao _chatDao;

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(ChatRecordDao.class, RecordDao.emptyResult());
    return _typeConvertersMap;
  }

  @Override
  public ChatRecordDao getChatDao() {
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
  protected y_2 createOpenDelegate() {
    final y_2 _openDelegate = new y_2(1, StringDecoder.decode("", ""), StringDecoder.decode("", "")) {
      @Override
      public void a(f8.b_2 db) {
        f8.a_2.a(db, StringDecoder.decode("", ""));
        f8.a_2.a(db, StringDecoder.decode("", ""));
        f8.a_2.a(db, StringDecoder.decode("", ""));
      }

      @Override
      public void b(f8.b_2 db) {
        f8.a_2.a(db, StringDecoder.decode("", ""));
      }

      @Override
      public void f(f8.b_2 db) {
      }

      @Override
      public void g(f8.b_2 db) {
        AIChatDatabase_Impl.this.internalInitInvalidationTracker(db);
      }

      @Override
      public void h(f8.b_2 db) {
      }

      @Override
      public void i(f8.b_2 db) {
        b8.b_2.a(db);
      }

      @Override
      public y_2.a_2 j(f8.b_2 db) {
        final HashMap<String, o_2.a_2> _columnsIdRecord = new HashMap<>(19);
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        _columnsIdRecord.put(StringDecoder.decode("", ""), new o_2.a_2(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        final HashSet _foreignKeysIdRecord = new HashSet(0);
        final HashSet _indicesIdRecord = new HashSet(0);
        final o_2 _infoIdRecord = new o_2(StringDecoder.decode("", ""), _columnsIdRecord, _foreignKeysIdRecord, _indicesIdRecord);
        final o_2 _existingIdRecord = o_2.a(db, StringDecoder.decode("", ""));
        if (! _infoIdRecord.equals(_existingIdRecord)) {
          return new y_2.a_2(
              false, StringDecoder.decode("", "") + _infoIdRecord + StringDecoder.decode("", "") + _existingIdRecord);
        }
        return new y_2.a_2(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, StringDecoder.decode("", ""));
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecsMap) {
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }
}
