/*
 * Lazily hands out one TrackerDao_Impl bound to this database and fills in the superclass's
 * short-named hooks. o() returns an anonymous z_2 whose callbacks run decoded statements on a
 * connection and compare an expected table description, 15 columns and one index, with one read
 * from that connection. n() builds an InvalidationTracker over a single table, C() reports the
 * DAO's converters, and z() and s() return empty collections.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main.db;

import androidx.room.InvalidationTracker;

import f8.o_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.attrs.Strings;

import tracker.TrackerDao;

import tracker.TrackerDao_Impl;

import x7.z_2;

@SuppressWarnings("unchecked")
public final class TrackerDatabase_Impl extends TrackerDatabase {
  /**
   * Null until getTrackerDao first runs; volatile so the unlocked read in that getter sees a fully
   * constructed DAO.
   */
  private volatile TrackerDao _trackerDao;

  // Creates and drops the schema and checks the stored table against the expected one.
  @Override
  protected z_2 o() {
    // Built with 1 and two decoded strings; a, b, g, i and j carry the work, while f and h are
    // left empty.
    return new z_2(1, Strings.decode("", ""), Strings.decode("", "")) {
      @Override
      public void a(final j8.b_2 db) {
        // Four decoded statements go to j8.a_2.a on the same connection in written order, against
        // the single one in b.
        j8.a_2.a(db, Strings.decode("", ""));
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
        // The connection goes to the outer instance's K, not to this anonymous object.
        TrackerDatabase_Impl.this.K(db);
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
        // Expected layout: 15 columns, matching the capacity. Only the first column gets 1 as its
        // fourth argument, the rest 0; the third argument is true for 8 columns and false for 7.
        final HashMap<String, o_2.a_2> _columnsTrackerSubRangeTotalRecord = new HashMap<String, o_2.a_2>(15);
        _columnsTrackerSubRangeTotalRecord.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 1, null, 1));
        _columnsTrackerSubRangeTotalRecord.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsTrackerSubRangeTotalRecord.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsTrackerSubRangeTotalRecord.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsTrackerSubRangeTotalRecord.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsTrackerSubRangeTotalRecord.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsTrackerSubRangeTotalRecord.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsTrackerSubRangeTotalRecord.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsTrackerSubRangeTotalRecord.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsTrackerSubRangeTotalRecord.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), false, 0, null, 1));
        _columnsTrackerSubRangeTotalRecord.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsTrackerSubRangeTotalRecord.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsTrackerSubRangeTotalRecord.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsTrackerSubRangeTotalRecord.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        _columnsTrackerSubRangeTotalRecord.put(Strings.decode("", ""), new o_2.a_2(Strings.decode("", ""), Strings.decode("", ""), true, 0, null, 1));
        // No foreign-key entries; the index set holds exactly one entry, built over two decoded
        // names.
        final HashSet _foreignKeysTrackerSubRangeTotalRecord = new HashSet<>(0);
        final HashSet<o_2.d_2> _indicesTrackerSubRangeTotalRecord = new HashSet<o_2.d_2>(1);
        _indicesTrackerSubRangeTotalRecord.add(new o_2.d_2(Strings.decode("", ""), false, Arrays.asList(Strings.decode("", ""), Strings.decode("", "")), Arrays.asList(Strings.decode("", ""), Strings.decode("", ""))));
        final o_2 _infoTrackerSubRangeTotalRecord = new o_2(Strings.decode("", ""), _columnsTrackerSubRangeTotalRecord, _foreignKeysTrackerSubRangeTotalRecord, _indicesTrackerSubRangeTotalRecord);
        // o_2.a reads a description from db under a decoded name, and equals against the expected
        // one decides the result.
        final o_2 _existingTrackerSubRangeTotalRecord = o_2.a(db, Strings.decode("", ""));
        if (!_infoTrackerSubRangeTotalRecord.equals(_existingTrackerSubRangeTotalRecord)) {
          // On mismatch the result is false, with a message that embeds both descriptions through
          // string concatenation; a match yields true and a null message.
          return new z_2.a_2(false, Strings.decode("", "")
                  + _infoTrackerSubRangeTotalRecord + Strings.decode("", "") + _existingTrackerSubRangeTotalRecord);
        }
        return new z_2.a_2(true, null);
      }
    };
  }

  @Override
  protected InvalidationTracker n() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Empty shadow-table and view maps plus one decoded table name, so only that one table is
    // tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, Strings.decode("", ""));
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> C() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // A single entry keyed by TrackerDao, holding whatever converter classes TrackerDao_Impl
    // reports.
    _typeConvertersMap.put(TrackerDao.class, TrackerDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set z() {
    // A fresh empty set on each call.
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List s(final Map map) {
    // The map argument is ignored and a fresh empty list is returned.
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public TrackerDao getTrackerDao() {
    // Double-checked locking: the second null test inside the lock keeps two threads that both saw
    // null from creating two DAOs, so every caller gets the same instance.
    if (_trackerDao != null) {
      return _trackerDao;
    } else {
      synchronized(this) {
        if(_trackerDao == null) {
          _trackerDao = new TrackerDao_Impl(this);
        }
        return _trackerDao;
      }
    }
  }
}
