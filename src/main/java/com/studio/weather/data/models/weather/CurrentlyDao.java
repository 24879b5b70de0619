/*
 * Maps Currently objects to rows of the CURRENTLY table through greenDAO's AbstractDao, which
 * calls these hooks for its insert, update and query operations. Four things describe the same
 * fourteen columns and must stay aligned: the Properties ordinals, the createTable column list,
 * the 1-based parameter indices in both bindValues overloads, and the 0-based cursor offsets in
 * both readEntity overloads. Writing goes entity to bindValues to SQLite, after which
 * updateKeyAfterInsert copies the new row id back into the entity. Reading goes cursor to
 * readEntity, which either builds a new Currently or refreshes an existing one.
 */
package com.studio.weather.data.models.weather;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.studio.weather.data.models.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CURRENTLY".
*/
public class CurrentlyDao extends AbstractDao<Currently, Long> {

    /**
     * Matches the quoted table name used in createTable and dropTable; renaming it means changing
     * all three.
     */
    public static final String TABLENAME = "CURRENTLY";

    /**
     * Properties of entity Currently.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, the same number used as the cursor offset in
         * readEntity. Only Id is marked as the primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
        public final static Property Summary = new Property(2, String.class, "summary", false, "SUMMARY");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property PrecipProbability = new Property(4, double.class, "precipProbability", false, "PRECIP_PROBABILITY");
        public final static Property PrecipType = new Property(5, String.class, "precipType", false, "PRECIP_TYPE");
        public final static Property Temperature = new Property(6, double.class, "temperature", false, "TEMPERATURE");
        public final static Property Humidity = new Property(7, double.class, "humidity", false, "HUMIDITY");
        public final static Property Pressure = new Property(8, double.class, "pressure", false, "PRESSURE");
        public final static Property WindSpeed = new Property(9, double.class, "windSpeed", false, "WIND_SPEED");
        public final static Property WindBearing = new Property(10, double.class, "windBearing", false, "WIND_BEARING");
        public final static Property CloudCover = new Property(11, String.class, "cloudCover", false, "CLOUD_COVER");
        public final static Property UvIndex = new Property(12, float.class, "uvIndex", false, "UV_INDEX");
        public final static Property Ozone = new Property(13, String.class, "ozone", false, "OZONE");
    }


    /**
     * CurrentlyDao stores no session field of its own, since Currently has no relation to resolve.
     */
    public CurrentlyDao(DaoConfig config) {
        super(config);
    }
    
    public CurrentlyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "CURRENTLY"
        // (...). Calling it against an existing table is then a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by Java primitives are NOT NULL and the String ones are nullable. _id is
        // an AUTOINCREMENT key, so SQLite picks a fresh id when the id parameter is left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CURRENTLY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIME\" INTEGER NOT NULL ," + // 1: time
                "\"SUMMARY\" TEXT," + // 2: summary
                "\"ICON\" TEXT," + // 3: icon
                "\"PRECIP_PROBABILITY\" REAL NOT NULL ," + // 4: precipProbability
                "\"PRECIP_TYPE\" TEXT," + // 5: precipType
                "\"TEMPERATURE\" REAL NOT NULL ," + // 6: temperature
                "\"HUMIDITY\" REAL NOT NULL ," + // 7: humidity
                "\"PRESSURE\" REAL NOT NULL ," + // 8: pressure
                "\"WIND_SPEED\" REAL NOT NULL ," + // 9: windSpeed
                "\"WIND_BEARING\" REAL NOT NULL ," + // 10: windBearing
                "\"CLOUD_COVER\" TEXT," + // 11: cloudCover
                "\"UV_INDEX\" REAL NOT NULL ," + // 12: uvIndex
                "\"OZONE\" TEXT);"); // 13: ozone
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; with true, it is
        // ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CURRENTLY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Currently entity) {
        // The statement is reused across entities. Without clearing, a null string skipped below
        // would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Left unbound when null, so the _id parameter is NULL and SQLite assigns the key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The bind index is the column offset plus one: time is offset 1, so it is parameter 2.
        stmt.bindLong(2, entity.getTime());
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(3, summary);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
        stmt.bindDouble(5, entity.getPrecipProbability());
 
        String precipType = entity.getPrecipType();
        if (precipType != null) {
            stmt.bindString(6, precipType);
        }
        stmt.bindDouble(7, entity.getTemperature());
        stmt.bindDouble(8, entity.getHumidity());
        stmt.bindDouble(9, entity.getPressure());
        stmt.bindDouble(10, entity.getWindSpeed());
        stmt.bindDouble(11, entity.getWindBearing());
 
        String cloudCover = entity.getCloudCover();
        if (cloudCover != null) {
            stmt.bindString(12, cloudCover);
        }
        // The float is widened to double for the REAL column; readEntity narrows it again with
        // getFloat.
        stmt.bindDouble(13, entity.getUvIndex());
 
        String ozone = entity.getOzone();
        if (ozone != null) {
            stmt.bindString(14, ozone);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Currently entity) {
        // Same bindings for the Android SQLiteStatement path; any column change must be made in
        // both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(3, summary);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
        stmt.bindDouble(5, entity.getPrecipProbability());
 
        String precipType = entity.getPrecipType();
        if (precipType != null) {
            stmt.bindString(6, precipType);
        }
        stmt.bindDouble(7, entity.getTemperature());
        stmt.bindDouble(8, entity.getHumidity());
        stmt.bindDouble(9, entity.getPressure());
        stmt.bindDouble(10, entity.getWindSpeed());
        stmt.bindDouble(11, entity.getWindBearing());
 
        String cloudCover = entity.getCloudCover();
        if (cloudCover != null) {
            stmt.bindString(12, cloudCover);
        }
        stmt.bindDouble(13, entity.getUvIndex());
 
        String ozone = entity.getOzone();
        if (ozone != null) {
            stmt.bindString(14, ozone);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. With offset 0 the key is
        // column 0, _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Currently readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's positional order. Nullable TEXT columns are checked
        // with isNull so SQL NULL becomes Java null, while NOT NULL numeric columns are read
        // directly.
        Currently entity = new Currently( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // summary
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.getDouble(offset + 4), // precipProbability
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // precipType
            cursor.getDouble(offset + 6), // temperature
            cursor.getDouble(offset + 7), // humidity
            cursor.getDouble(offset + 8), // pressure
            cursor.getDouble(offset + 9), // windSpeed
            cursor.getDouble(offset + 10), // windBearing
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cloudCover
            cursor.getFloat(offset + 12), // uvIndex
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // ozone
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Currently entity, int offset) {
        // Overwrites every field of an existing instance from the row, including setting id to
        // null if the _id column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setSummary(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrecipProbability(cursor.getDouble(offset + 4));
        entity.setPrecipType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTemperature(cursor.getDouble(offset + 6));
        entity.setHumidity(cursor.getDouble(offset + 7));
        entity.setPressure(cursor.getDouble(offset + 8));
        entity.setWindSpeed(cursor.getDouble(offset + 9));
        entity.setWindBearing(cursor.getDouble(offset + 10));
        entity.setCloudCover(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUvIndex(cursor.getFloat(offset + 12));
        entity.setOzone(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Currently entity, long rowId) {
        // Stores the new row id in the entity, so getKey and hasKey now report it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Currently entity) {
        // Returns null for a null entity or for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Currently entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
