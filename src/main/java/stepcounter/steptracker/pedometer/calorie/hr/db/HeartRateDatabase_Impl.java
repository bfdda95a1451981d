/*
 * Defines the database layer for one heart-rate table, built from a RoomOpenDelegate that creates
 * and drops the schema, checks it on open and starts change tracking. Room calls
 * createOpenDelegate and createInvalidationTracker itself; onOpen links the two by starting the
 * tracker for each connection it opens. Schema checking compares the 26-column layout built in
 * code with the layout read back from the live connection. heartRateDao hands out a single
 * PageDaoImpl per database instance, created on first use under a lock and then shared through a
 * volatile field.
 */
package stepcounter.steptracker.pedometer.calorie.hr.db;

import app.attrs.StringDecoder;

import app.data.ConfigureData;
import app.data.PageDao;
import app.data.PageDaoImpl;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.SQLiteConnection;
import sql.SqlRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HeartRateDatabase_Impl extends HeartRateDatabase {
    /**
     * Stays null until the first heartRateDao call; volatile so a thread that skips the lock still
     * sees a fully built DAO.
     */
    private volatile PageDao pageDao;

    @Override
    protected RoomOpenDelegate createOpenDelegate() {
        // Schema version 1 and two identity strings, which Room compares with the values stored in
        // the database file to detect a schema that does not match this code.
        return new RoomOpenDelegate(1, StringDecoder.decode("", ""), StringDecoder.decode("", "")) {
            @Override
            public void createAllTables(SQLiteConnection _db) {
                // The four statements run in order on a fresh database; the last one creates the
                // heart-rate table from ConfigureData.
                SqlRunner.execute(_db, StringDecoder.decode("", ""));
                SqlRunner.execute(_db, StringDecoder.decode("", ""));
                SqlRunner.execute(_db, StringDecoder.decode("", ""));
                SqlRunner.execute(_db, ConfigureData.HEART_RATE_CREATE_TABLE);
            }

            @Override
            public void dropAllTables(SQLiteConnection _db) {
                // Room runs this when it must discard the schema, before createAllTables rebuilds
                // it.
                SqlRunner.execute(_db, StringDecoder.decode("", ""));
            }

            @Override
            public void onCreate(SQLiteConnection _db) {
                // Removes any full-text-search sync triggers Room left behind; nothing else is
                // done on creation.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onOpen(SQLiteConnection _db) {
                // Must run on every open so that writes to the tracked tables reach observers
                // registered through the invalidation tracker.
                HeartRateDatabase_Impl.this.internalInitInvalidationTracker(_db);
            }

            // Both migration hooks are empty, so a migration runs with no extra steps before or
            // after it.
            @Override
            public void onPreMigrate(SQLiteConnection _db) {
            }

            @Override
            public void onPostMigrate(SQLiteConnection _db) {
            }

            // Compares the expected table layout with the one found in the opened database.
            @Override
            public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection _db) {
                // Keyed by column name, so a repeated name would replace the earlier entry rather
                // than add a column.
                HashMap hashMap = new HashMap(26);
                // The only column with primary-key position 1 and the only change from the lines
                // below it; every other column has position 0 and so is not part of the key.
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                // The false flag marks a nullable column; the equality check below fails if the
                // live table disagrees on nullability.
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                // Empty foreign-key and index sets, so the live table must also have neither for
                // the layouts to compare equal.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo citySelection = new TableInfo(StringDecoder.decode("", ""), hashMap, hashSet, hashSet2);
                // Reads the actual column, key and index layout from the open connection for the
                // same table name.
                TableInfo citySelection2 = TableInfo.read(_db, StringDecoder.decode("", ""));
                if (!citySelection.equals(citySelection2)) {
                    // The message joins the expected layout and the found layout, so a failure
                    // report shows both side by side.
                    return new RoomOpenDelegate.ValidationResult(false, StringDecoder.decode("", "") + citySelection + StringDecoder.decode("", "") + citySelection2);
                }
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
        };
    }

    @Override
    protected androidx.room.InvalidationTracker createInvalidationTracker() {
        // No shadow or view tables; changes to the two listed table names are what observers are
        // notified about.
        return new androidx.room.InvalidationTracker(this, new HashMap(0), new HashMap(0), StringDecoder.decode("", ""), ConfigureData.HEART_RATE_TABLE_NAME_ROOM);
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        // No automatic migrations are declared, so a version change depends on migrations supplied
        // elsewhere or on a destructive rebuild.
        return new ArrayList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Keys the DAO class to whatever PageDaoImpl.emptyPages returns, which Room reads as the
        // converters that DAO requires.
        hashMap.put(PageDao.class, PageDaoImpl.emptyPages());
        return hashMap;
    }

    @Override
    public void clearAllTables() {
        // False tells Room there are no foreign keys to suspend while it deletes every row of the
        // heart-rate table.
        super.performClear(false, ConfigureData.HEART_RATE_TABLE_NAME_ROOM);
    }

    @Override
    public PageDao heartRateDao() {
        PageDao page_dao;
        // Fast path: after the first creation, callers return here without taking the lock.
        if (this.pageDao != null) {
            return this.pageDao;
        }
        // If two threads both see null above, only the first to enter creates the DAO; the second
        // finds it set and returns the same instance.
        synchronized (this) {
            if (this.pageDao == null) {
                this.pageDao = new PageDaoImpl(this);
            }
            // Copied into a local inside the lock so the method returns the value it checked
            // instead of reading the volatile field again.
            page_dao = this.pageDao;
        }
        return page_dao;
    }
}
