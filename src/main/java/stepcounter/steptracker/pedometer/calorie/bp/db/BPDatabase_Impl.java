package stepcounter.steptracker.pedometer.calorie.bp.db;

import app.attrs.StringDecoder;

import app.pages.PageDao;
import app.pages.PageDaoImpl;

import schema.CitySelection;
import schema.DbUtils;

import sqldb.DbConnection;
import sqldb.SqlExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import delegate.ReminderIntent;

public final class BPDatabase_Impl extends BPDatabase {
    private volatile PageDao bpDao;

    @Override
    public List createAutoMigrations(Map autoMigrationSpecsMap) {
        return new ArrayList();
    }

    @Override
    protected ReminderIntent createOpenDelegate() {
        return new ReminderIntent(1, StringDecoder.decode("", ""), StringDecoder.decode("", "")) {
            @Override
            public void createAllTables(DbConnection db) {
                SqlExecutor.execute(db, StringDecoder.decode("",""));
                SqlExecutor.execute(db, StringDecoder.decode("",""));
                SqlExecutor.execute(db, StringDecoder.decode("",""));
            }

            @Override
            public void dropAllTables(DbConnection db) {
                SqlExecutor.execute(db, StringDecoder.decode("", ""));
            }

            @Override
            public void onCreate(DbConnection connection) {}

            @Override
            public void onOpen(DbConnection connection) {
                BPDatabase_Impl.this.K(connection);
            }

            @Override
            public void onPreMigrate(DbConnection database) {
                DbUtils.prepareForMigration(database);
            }

            @Override
            public void onPostMigrate(DbConnection connection) {}

            @Override
            public ValidationResult onValidateSchema(DbConnection connection) {
                Map<String, CitySelection.Column> columnMap = new HashMap(21);
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                columnMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                Set foreignKeySet = new HashSet(0);
                Set indexSet = new HashSet(0);
                CitySelection expectedTbleInfo = new CitySelection(StringDecoder.decode("", ""), columnMap, foreignKeySet, indexSet);
                CitySelection culsCoupleTbleInfo = CitySelection.read(connection, StringDecoder.decode("", ""));
                if (!expectedTbleInfo.equals(culsCoupleTbleInfo)) {
                    return new ReminderIntent.ValidationResult(false, StringDecoder.decode("", "") + expectedTbleInfo + StringDecoder.decode("", "") + culsCoupleTbleInfo);
                } else {
                    return new ReminderIntent.ValidationResult(true, null);
                }
            }
        };
    }

    @Override
    protected androidx.room.c createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> viewTablesMap = new HashMap(0);
        return new androidx.room.c(this, shadowTablesMap, viewTablesMap, StringDecoder.decode("",""));
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> map = new HashMap();
        map.put(PageDao.class, PageDaoImpl.emptyPages());
        return map;
    }

    @Override
    public PageDao getBpDao() {
        PageDao _v;
        if (this.bpDao != null) {
            return this.bpDao;
        }
        synchronized(this) {
            if (this.bpDao == null) {
                this.bpDao = new PageDaoImpl(this);
            }
            _v = this.bpDao;
        }
        return _v;
    }
}
