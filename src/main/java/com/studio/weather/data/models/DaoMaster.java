/*
 * Ties together the DAOs of thirteen tables at schema version 6. The constructor registers each
 * DAO class so the base class builds one configuration per table, and newSession hands those
 * configurations to a DaoSession. createAllTables and dropAllTables call each table's createTable
 * or dropTable in turn. OpenHelper creates all tables when a database file is first made, while
 * DevOpenHelper drops and recreates every table on a version change, losing stored rows.
 */
package com.studio.weather.data.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.studio.weather.data.models.location.SearchAddressDao;
import com.studio.weather.data.models.location.SearchAddressEntityDao;
import com.studio.weather.data.models.weather.AlertDao;
import com.studio.weather.data.models.weather.CurrentlyDao;
import com.studio.weather.data.models.weather.DailyDao;
import com.studio.weather.data.models.weather.DataDayDao;
import com.studio.weather.data.models.weather.DataHourDao;
import com.studio.weather.data.models.weather.HourlyDao;
import com.studio.weather.data.models.weather.WeatherEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 6): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value goes to the open helpers and to the base class. Raising it sends an existing
     * database file through onUpgrade, which in DevOpenHelper wipes all data.
     */
    public static final int SCHEMA_VERSION = 6;

    /** Drops all database tables. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, an SQL error from a missing table stops the drops that follow it.
        AddressDao.dropTable(db, ifExists);
        AppSettingsDao.dropTable(db, ifExists);
        FamousCityDao.dropTable(db, ifExists);
        LocalCityDao.dropTable(db, ifExists);
        SearchAddressDao.dropTable(db, ifExists);
        SearchAddressEntityDao.dropTable(db, ifExists);
        AlertDao.dropTable(db, ifExists);
        CurrentlyDao.dropTable(db, ifExists);
        DailyDao.dropTable(db, ifExists);
        DataDayDao.dropTable(db, ifExists);
        DataHourDao.dropTable(db, ifExists);
        HourlyDao.dropTable(db, ifExists);
        WeatherEntityDao.dropTable(db, ifExists);
    }
    
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // OpenHelper.onCreate passes false, so on a new database any existing table of the same
        // name raises an error rather than being skipped.
        AddressDao.createTable(db, ifNotExists);
        AppSettingsDao.createTable(db, ifNotExists);
        FamousCityDao.createTable(db, ifNotExists);
        LocalCityDao.createTable(db, ifNotExists);
        SearchAddressDao.createTable(db, ifNotExists);
        SearchAddressEntityDao.createTable(db, ifNotExists);
        AlertDao.createTable(db, ifNotExists);
        CurrentlyDao.createTable(db, ifNotExists);
        DailyDao.createTable(db, ifNotExists);
        DataDayDao.createTable(db, ifNotExists);
        DataHourDao.createTable(db, ifNotExists);
        HourlyDao.createTable(db, ifNotExists);
        WeatherEntityDao.createTable(db, ifNotExists);
    }
    
    /** WARNING: Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every upgrade takes this path, whatever the old and new versions are.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true keeps tables missing from the older schema from failing
            // the drop. onCreate then builds every table for the current schema, all of them
            // empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps a plain Android SQLiteDatabase in greenDAO's Database interface and delegates to
        // the other constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // registerDaoClass builds a DaoConfig for each DAO in daoConfigMap. A DAO not listed here
        // has no config, so DaoSession's lookup for it would fail.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AddressDao.class);
        registerDaoClass(AppSettingsDao.class);
        registerDaoClass(FamousCityDao.class);
        registerDaoClass(LocalCityDao.class);
        registerDaoClass(SearchAddressDao.class);
        registerDaoClass(SearchAddressEntityDao.class);
        registerDaoClass(AlertDao.class);
        registerDaoClass(CurrentlyDao.class);
        registerDaoClass(DailyDao.class);
        registerDaoClass(DataDayDao.class);
        registerDaoClass(DataHourDao.class);
        registerDaoClass(HourlyDao.class);
        registerDaoClass(WeatherEntityDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Defaults to a session-wide identity scope, so each session caches the entities it loads,
        // by key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope type, such as IdentityScopeType.None for no entity
        // cache.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link DaoMaster#createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Hands SCHEMA_VERSION to the Android open helper, which calls onCreate for a new file
            // and onUpgrade when the stored version is lower.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Creates a new database and returns a session for use of the database contents */
    public static DaoSession newDevSession(Context context, String name) {
        // Opens or creates the database through DevOpenHelper, so a schema change drops all data
        // before the session is made.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

}
