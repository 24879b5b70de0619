/*
 * greenDAO DAO that stores Address objects in the ADDRESS table. One column order, 0 to 14, runs
 * through Properties, createTable, both bindValues methods (as parameters 1 to 15) and both
 * readEntity methods (as cursor offset plus 0 to 14), so a column change must be made in all of
 * them alike. Inserts and updates go through bindValues, loads through readEntity, and
 * updateKeyAfterInsert writes the new row id back. attachEntity hands each managed Address the
 * session its to-one weather link needs.
 */
package com.studio.weather.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ADDRESS".
*/
public class AddressDao extends AbstractDao<Address, Long> {

    /**
     * Matches the table name written into the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "ADDRESS";

    /**
     * Properties of entity Address.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, whether it is the primary key,
         * and the column name; the id column is "_id", the others are upper-case field names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FormattedAddress = new Property(1, String.class, "formattedAddress", false, "FORMATTED_ADDRESS");
        public final static Property Country = new Property(2, String.class, "country", false, "COUNTRY");
        public final static Property Country_code = new Property(3, String.class, "country_code", false, "COUNTRY_CODE");
        public final static Property City = new Property(4, String.class, "city", false, "CITY");
        public final static Property Latitude = new Property(5, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(6, double.class, "longitude", false, "LONGITUDE");
        public final static Property Created = new Property(7, long.class, "created", false, "CREATED");
        public final static Property Updated = new Property(8, long.class, "updated", false, "UPDATED");
        public final static Property Priority = new Property(9, int.class, "priority", false, "PRIORITY");
        public final static Property IsCurrentAddress = new Property(10, boolean.class, "isCurrentAddress", false, "IS_CURRENT_ADDRESS");
        public final static Property IsAds = new Property(11, boolean.class, "isAds", false, "IS_ADS");
        public final static Property IsActive = new Property(12, boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property FromLocationService = new Property(13, boolean.class, "fromLocationService", false, "FROM_LOCATION_SERVICE");
        /**
         * Holds the id of a WeatherEntity row; the table declares it as a plain nullable INTEGER.
         */
        public final static Property WeatherEntityId = new Property(14, Long.class, "weatherEntityId", false, "WEATHER_ENTITY_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null on.
     */
    private DaoSession daoSession;


    public AddressDao(DaoConfig config) {
        super(config);
    }
    
    public AddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, running this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows; booleans are stored as
        // INTEGER 0 or 1, and only the strings and the weather id may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ADDRESS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FORMATTED_ADDRESS\" TEXT," + // 1: formattedAddress
                "\"COUNTRY\" TEXT," + // 2: country
                "\"COUNTRY_CODE\" TEXT," + // 3: country_code
                "\"CITY\" TEXT," + // 4: city
                "\"LATITUDE\" REAL NOT NULL ," + // 5: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 6: longitude
                "\"CREATED\" INTEGER NOT NULL ," + // 7: created
                "\"UPDATED\" INTEGER NOT NULL ," + // 8: updated
                "\"PRIORITY\" INTEGER NOT NULL ," + // 9: priority
                "\"IS_CURRENT_ADDRESS\" INTEGER NOT NULL ," + // 10: isCurrentAddress
                "\"IS_ADS\" INTEGER NOT NULL ," + // 11: isAds
                "\"IS_ACTIVE\" INTEGER NOT NULL ," + // 12: isActive
                "\"FROM_LOCATION_SERVICE\" INTEGER NOT NULL ," + // 13: fromLocationService
                "\"WEATHER_ENTITY_ID\" INTEGER);"); // 14: weatherEntityId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADDRESS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Address entity) {
        // Clearing first matters because a statement is reused: a field left unbound below, such
        // as a null city, is then NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so it is NULL and on insert SQLite assigns the next id.
            stmt.bindLong(1, id);
        }
 
        String formattedAddress = entity.getFormattedAddress();
        if (formattedAddress != null) {
            stmt.bindString(2, formattedAddress);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(3, country);
        }
 
        String country_code = entity.getCountry_code();
        if (country_code != null) {
            stmt.bindString(4, country_code);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(5, city);
        }
        // Parameter numbers are the property ordinals plus one, e.g. latitude, ordinal 5, binds at
        // 6.
        stmt.bindDouble(6, entity.getLatitude());
        stmt.bindDouble(7, entity.getLongitude());
        stmt.bindLong(8, entity.getCreated());
        stmt.bindLong(9, entity.getUpdated());
        stmt.bindLong(10, entity.getPriority());
        // true binds 1 and false 0, matching the getShort(...) != 0 reads in readEntity.
        stmt.bindLong(11, entity.getIsCurrentAddress() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsAds() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(14, entity.getFromLocationService() ? 1L: 0L);
 
        Long weatherEntityId = entity.getWeatherEntityId();
        if (weatherEntityId != null) {
            // Parameter 15 is the last; an unlinked address leaves it NULL.
            stmt.bindLong(15, weatherEntityId);
        }
    }

    /**
     * Same mapping for Android's own SQLiteStatement; the two overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Address entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String formattedAddress = entity.getFormattedAddress();
        if (formattedAddress != null) {
            stmt.bindString(2, formattedAddress);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(3, country);
        }
 
        String country_code = entity.getCountry_code();
        if (country_code != null) {
            stmt.bindString(4, country_code);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(5, city);
        }
        stmt.bindDouble(6, entity.getLatitude());
        stmt.bindDouble(7, entity.getLongitude());
        stmt.bindLong(8, entity.getCreated());
        stmt.bindLong(9, entity.getUpdated());
        stmt.bindLong(10, entity.getPriority());
        stmt.bindLong(11, entity.getIsCurrentAddress() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsAds() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(14, entity.getFromLocationService() ? 1L: 0L);
 
        Long weatherEntityId = entity.getWeatherEntityId();
        if (weatherEntityId != null) {
            stmt.bindLong(15, weatherEntityId);
        }
    }

    @Override
    protected final void attachEntity(Address entity) {
        super.attachEntity(entity);
        // Gives the instance this DAO's session so getWeatherEntity can load its weather; without
        // it the getter throws.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, read at offset; a NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Address readEntity(Cursor cursor, int offset) {
        // offset is where the Address columns start in the cursor, so the same code reads a plain
        // row (offset 0) or one where they follow other columns. Primitive columns are read
        // without a NULL check, relying on their NOT NULL constraint.
        Address entity = new Address( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // formattedAddress
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // country
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // country_code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // city
            cursor.getDouble(offset + 5), // latitude
            cursor.getDouble(offset + 6), // longitude
            cursor.getLong(offset + 7), // created
            cursor.getLong(offset + 8), // updated
            cursor.getInt(offset + 9), // priority
            cursor.getShort(offset + 10) != 0, // isCurrentAddress
            cursor.getShort(offset + 11) != 0, // isAds
            cursor.getShort(offset + 12) != 0, // isActive
            cursor.getShort(offset + 13) != 0, // fromLocationService
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // weatherEntityId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Address entity, int offset) {
        // Overwrites an existing instance with the row's values, using the same offsets as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFormattedAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountry(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCountry_code(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatitude(cursor.getDouble(offset + 5));
        entity.setLongitude(cursor.getDouble(offset + 6));
        entity.setCreated(cursor.getLong(offset + 7));
        entity.setUpdated(cursor.getLong(offset + 8));
        entity.setPriority(cursor.getInt(offset + 9));
        entity.setIsCurrentAddress(cursor.getShort(offset + 10) != 0);
        entity.setIsAds(cursor.getShort(offset + 11) != 0);
        entity.setIsActive(cursor.getShort(offset + 12) != 0);
        entity.setFromLocationService(cursor.getShort(offset + 13) != 0);
        entity.setWeatherEntityId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Address entity, long rowId) {
        // rowId is the SQLite row id of the insert, which for this INTEGER PRIMARY KEY is the _id
        // itself, so the instance is keyed, e.g. id 12, right after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Address entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Address entity) {
        // A null id means the instance has never been inserted.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Rows are keyed by _id, so changed instances can be written back with an update.
        return true;
    }
    
}
