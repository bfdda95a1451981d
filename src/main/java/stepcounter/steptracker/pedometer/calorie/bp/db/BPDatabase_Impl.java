/*
 * Implements the Room database for BPDatabase. Room calls createOpenDelegate when it opens the
 * file, to create or drop tables, check the stored schema and start the invalidation tracker.
 * getBpDao hands out one lazily built PageDaoImpl bound to this instance. createAllTables runs
 * PageRecord.CREATE_TABLE, while the tracker and clearAllTables name PageRecord.TABLE_NAME, so a
 * change to that table must keep all three in step. No auto-migrations, auto-migration specs,
 * foreign keys or indices are declared.
 */
package stepcounter.steptracker.pedometer.calorie.bp.db;

import app.attrs.StringDecoder;

import app.pages.PageDao;
import app.pages.PageDaoImpl;
import app.pages.PageRecord;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.SQLiteConnection;
import sqldb.SqlExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BPDatabase_Impl extends BPDatabase {
    /**
     * Volatile so that a thread reading a non-null reference outside the lock in getBpDao sees a
     * fully constructed DAO.
     */
    private volatile PageDao bpDao;

    @Override
    public List createAutoMigrations(Map autoMigrationSpecsMap) {
        // An empty list gives Room no automatic migrations to apply.
        return new ArrayList();
    }

    @Override
    protected RoomOpenDelegate createOpenDelegate() {
        // Schema version 1 and two decoded identity hashes, which Room compares with the hash
        // stored in an existing database to detect a changed schema.
        return new RoomOpenDelegate(1, StringDecoder.decode("", ""), StringDecoder.decode("", "")) {
            @Override
            public void createAllTables(SQLiteConnection db) {
                // Four statements run in this order, and the last one builds the PageRecord table
                // from that class's own constant.
                SqlExecutor.execute(db, StringDecoder.decode("",""));
                SqlExecutor.execute(db, StringDecoder.decode("",""));
                SqlExecutor.execute(db, StringDecoder.decode("",""));
                SqlExecutor.execute(db, PageRecord.CREATE_TABLE);
            }

            @Override
            public void dropAllTables(SQLiteConnection db) {
                // Dropping uses a single decoded statement.
                SqlExecutor.execute(db, StringDecoder.decode("", ""));
            }

            @Override
            public void onCreate(SQLiteConnection connection) {}

            @Override
            public void onOpen(SQLiteConnection connection) {
                // Registers the connection with the tracker on every open, so writes to the tables
                // named in createInvalidationTracker can notify observers.
                BPDatabase_Impl.this.internalInitInvalidationTracker(connection);
            }

            @Override
            public void onPreMigrate(SQLiteConnection database) {
                // Removes full-text-search sync triggers before any migration step runs.
                DBUtil.dropFtsSyncTriggers(database);
            }

            @Override
            public void onPostMigrate(SQLiteConnection connection) {}

            @Override
            public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
                // The capacity of 21 matches the puts below. Each Column takes a name, a type, a
                // not-null flag, a primary-key position, a default value and an origin.
                Map<String, TableInfo.Column> columnMap = new HashMap(21);
                // Only this entry has primary-key position 1, so it forms the whole key. Every
                // other entry uses 0.
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                // A false not-null flag marks a nullable column. Among the puts, only the eighth
                // and the eleventh through sixteenth entries are nullable.
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                // Empty sets mean validation expects no foreign keys and no indices, so an extra
                // index in the database fails the check.
                Set foreignKeySet = new HashSet(0);
                Set indexSet = new HashSet(0);
                TableInfo expectedTbleInfo = new TableInfo(StringDecoder.decode("", ""), columnMap, foreignKeySet, indexSet);
                TableInfo culsCoupleTbleInfo = TableInfo.read(connection, StringDecoder.decode("", ""));
                // TableInfo equality compares the name, columns, foreign keys and indices. On a
                // mismatch the message joins a decoded prefix, the expected table, a decoded
                // separator and the table found, so that both appear in Room's failure report.
                if (!expectedTbleInfo.equals(culsCoupleTbleInfo)) {
                    return new RoomOpenDelegate.ValidationResult(false, StringDecoder.decode("", "") + expectedTbleInfo + StringDecoder.decode("", "") + culsCoupleTbleInfo);
                } else {
                    return new RoomOpenDelegate.ValidationResult(true, null);
                }
            }
        };
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Empty maps declare no full-text shadow tables and no views whose base tables must be
        // resolved.
        HashMap<String, String> shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> viewTablesMap = new HashMap(0);
        // The tracked tables are one decoded name and PageRecord.TABLE_NAME.
        return new InvalidationTracker(this, shadowTablesMap, viewTablesMap, StringDecoder.decode("",""), PageRecord.TABLE_NAME);
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> map = new HashMap();
        // Registers, for PageDao, the class list returned by PageDaoImpl.emptyPages. Room checks
        // this list against the converters supplied to the builder.
        map.put(PageDao.class, PageDaoImpl.emptyPages());
        return map;
    }

    @Override
    public void clearAllTables() {
        // The false flag tells Room there are no foreign keys to defer. Only the rows of
        // PageRecord.TABLE_NAME are deleted.
        super.performClear(false, PageRecord.TABLE_NAME);
    }

    @Override
    public PageDao getBpDao() {
        PageDao _v;
        // Double-checked locking. Once the DAO exists, this path returns it without taking the
        // lock. The check inside the lock makes two racing threads create only one PageDaoImpl.
        if (this.bpDao != null) {
            return this.bpDao;
        }
        synchronized(this) {
            if (this.bpDao == null) {
                this.bpDao = new PageDaoImpl(this);
            }
            // The local copy lets the return skip a second read of the volatile field.
            _v = this.bpDao;
        }
        return _v;
    }
}
