package stepcounter.steptracker.pedometer.calorie.hr.db;

import app.attrs.StringDecoder;

import app.data.PageDao;
import app.data.PageDaoImpl;

import schema.CitySelection;
import schema.DbUtils;

import sql.DbConnection;
import sql.SqlRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import delegate.ReminderIntent;

public final class HeartRateDatabase_Impl extends HeartRateDatabase {
    private volatile PageDao pageDao;

    @Override
    protected ReminderIntent createOpenDelegate() {
        return new ReminderIntent(1, StringDecoder.decode("", ""), StringDecoder.decode("", "")) {
            @Override
            public void createTables(DbConnection _db) {
                SqlRunner.execute(_db, StringDecoder.decode("", ""));
                SqlRunner.execute(_db, StringDecoder.decode("", ""));
                SqlRunner.execute(_db, StringDecoder.decode("", ""));
            }

            @Override
            public void dropTables(DbConnection _db) {
                SqlRunner.execute(_db, StringDecoder.decode("", ""));
            }

            @Override
            public void onCreate(DbConnection _db) {
                DbUtils.prepare(_db);
            }

            @Override
            public void onOpen(DbConnection _db) {
                HeartRateDatabase_Impl.this.internalInitInvalidationTracker(_db);
            }

            @Override
            public void onPreMigrate(DbConnection _db) {
            }

            @Override
            public void onPostMigrate(DbConnection _db) {
            }

            // Compares the expected table layout with the one found in the opened database.
            @Override
            public ReminderIntent.Result validateSchema(DbConnection _db) {
                HashMap hashMap = new HashMap(26);
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                hashMap.put(StringDecoder.decode("", ""), new CitySelection.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                CitySelection citySelection = new CitySelection(StringDecoder.decode("", ""), hashMap, hashSet, hashSet2);
                CitySelection citySelection2 = CitySelection.read(_db, StringDecoder.decode("", ""));
                if (!citySelection.equals(citySelection2)) {
                    return new ReminderIntent.Result(false, StringDecoder.decode("", "") + citySelection + StringDecoder.decode("", "") + citySelection2);
                }
                return new ReminderIntent.Result(true, null);
            }
        };
    }

    @Override
    protected androidx.room.InvalidationTracker createInvalidationTracker() {
        return new androidx.room.InvalidationTracker(this, new HashMap(0), new HashMap(0), StringDecoder.decode("", ""));
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        return new ArrayList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map daoImplMap() {
        HashMap hashMap = new HashMap();
        hashMap.put(PageDao.class, PageDaoImpl.emptyPages());
        return hashMap;
    }

    @Override
    public PageDao heartRateDao() {
        PageDao page_dao;
        if (this.pageDao != null) {
            return this.pageDao;
        }
        synchronized (this) {
            if (this.pageDao == null) {
                this.pageDao = new PageDaoImpl(this);
            }
            page_dao = this.pageDao;
        }
        return page_dao;
    }
}
