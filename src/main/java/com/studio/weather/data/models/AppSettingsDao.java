/*
 * Maps AppSettings objects to and from rows of the APP_SETTINGS table for greenDAO. It creates and
 * drops the table, binds an entity's fields into statement parameters in column order, and
 * rebuilds entities from cursor columns starting at a given offset. The column order in
 * Properties, createTable, the bind indexes and the cursor reads must stay aligned, with parameter
 * index n+1 holding the property of ordinal n. Five string settings may be null, and three boolean
 * flags are stored as non-null 0/1 integers.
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
 * DAO for table "APP_SETTINGS".
*/
public class AppSettingsDao extends AbstractDao<AppSettings, Long> {

    /**
     * The SQL strings in createTable and dropTable repeat this name literally, so changing it
     * means changing them as well.
     */
    public static final String TABLENAME = "APP_SETTINGS";

    /**
     * Properties of entity AppSettings.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position in a cursor row, counted from 0 and added to
         * the read offset. The last argument is the SQL column name. Only Id is marked as the
         * primary key, and it maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Temperature = new Property(1, String.class, "temperature", false, "TEMPERATURE");
        public final static Property WindSpeed = new Property(2, String.class, "windSpeed", false, "WIND_SPEED");
        public final static Property Pressure = new Property(3, String.class, "pressure", false, "PRESSURE");
        public final static Property Precipitation = new Property(4, String.class, "precipitation", false, "PRECIPITATION");
        public final static Property TimeFormat = new Property(5, String.class, "timeFormat", false, "TIME_FORMAT");
        /**
         * The three flags are primitive booleans, so unlike the strings above they can never be
         * null, and they map to NOT NULL integer columns.
         */
        public final static Property IsLockScreen = new Property(6, boolean.class, "isLockScreen", false, "IS_LOCK_SCREEN");
        public final static Property IsOngoingNotification = new Property(7, boolean.class, "isOngoingNotification", false, "IS_ONGOING_NOTIFICATION");
        public final static Property IsDailyNotification = new Property(8, boolean.class, "isDailyNotification", false, "IS_DAILY_NOTIFICATION");
    }


    public AppSettingsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession passes itself here, so this DAO belongs to that session.
     */
    public AppSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite treats an INTEGER PRIMARY KEY as the rowid, so a row inserted with a null _id
        // gets the next rowid automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_SETTINGS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEMPERATURE\" TEXT," + // 1: temperature
                "\"WIND_SPEED\" TEXT," + // 2: windSpeed
                "\"PRESSURE\" TEXT," + // 3: pressure
                "\"PRECIPITATION\" TEXT," + // 4: precipitation
                "\"TIME_FORMAT\" TEXT," + // 5: timeFormat
                "\"IS_LOCK_SCREEN\" INTEGER NOT NULL ," + // 6: isLockScreen
                "\"IS_ONGOING_NOTIFICATION\" INTEGER NOT NULL ," + // 7: isOngoingNotification
                "\"IS_DAILY_NOTIFICATION\" INTEGER NOT NULL );"); // 8: isDailyNotification
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_SETTINGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppSettings entity) {
        // Clearing first matters because the statement may be reused. A null field is simply
        // skipped below, and without clearing, the previous entity's value would stay bound at
        // that index instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Index 1 is the id. Leaving it unbound on insert lets SQLite assign a new rowid,
            // which updateKeyAfterInsert then writes back to the entity.
            stmt.bindLong(1, id);
        }
 
        String temperature = entity.getTemperature();
        if (temperature != null) {
            stmt.bindString(2, temperature);
        }
 
        String windSpeed = entity.getWindSpeed();
        if (windSpeed != null) {
            stmt.bindString(3, windSpeed);
        }
 
        String pressure = entity.getPressure();
        if (pressure != null) {
            stmt.bindString(4, pressure);
        }
 
        String precipitation = entity.getPrecipitation();
        if (precipitation != null) {
            stmt.bindString(5, precipitation);
        }
 
        String timeFormat = entity.getTimeFormat();
        if (timeFormat != null) {
            stmt.bindString(6, timeFormat);
        }
        // Booleans are bound as 1 or 0, and readEntity turns any non-zero value back into true.
        stmt.bindLong(7, entity.getIsLockScreen() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsOngoingNotification() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsDailyNotification() ? 1L: 0L);
    }

    /**
     * Makes the same bindings as the overload above, but on a raw Android SQLiteStatement instead
     * of greenDAO's DatabaseStatement wrapper. The two must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AppSettings entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String temperature = entity.getTemperature();
        if (temperature != null) {
            stmt.bindString(2, temperature);
        }
 
        String windSpeed = entity.getWindSpeed();
        if (windSpeed != null) {
            stmt.bindString(3, windSpeed);
        }
 
        String pressure = entity.getPressure();
        if (pressure != null) {
            stmt.bindString(4, pressure);
        }
 
        String precipitation = entity.getPrecipitation();
        if (precipitation != null) {
            stmt.bindString(5, precipitation);
        }
 
        String timeFormat = entity.getTimeFormat();
        if (timeFormat != null) {
            stmt.bindString(6, timeFormat);
        }
        stmt.bindLong(7, entity.getIsLockScreen() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsOngoingNotification() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsDailyNotification() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 and returns null when it holds SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AppSettings readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus the property ordinal. With offset 3, for example, the id
        // comes from column 3 and isDailyNotification from column 11. The argument order must
        // match AppSettings' constructor.
        AppSettings entity = new AppSettings(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // temperature
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // windSpeed
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pressure
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // precipitation
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // timeFormat
            cursor.getShort(offset + 6) != 0, // isLockScreen
            cursor.getShort(offset + 7) != 0, // isOngoingNotification
            cursor.getShort(offset + 8) != 0 // isDailyNotification
        );
        // Hands back a new object that is not yet tied to any identity cache here.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppSettings entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the
        // constructor-based readEntity. A NULL string column sets that field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemperature(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWindSpeed(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPressure(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrecipitation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimeFormat(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // No null check is needed because the flag columns are NOT NULL, and getShort(...) != 0
        // gives true for a stored 1.
        entity.setIsLockScreen(cursor.getShort(offset + 6) != 0);
        entity.setIsOngoingNotification(cursor.getShort(offset + 7) != 0);
        entity.setIsDailyNotification(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AppSettings entity, long rowId) {
        // Called after an insert with SQLite's new rowid, which for this table equals _id. Writing
        // it into the entity lets later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AppSettings entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AppSettings entity) {
        // True once an id is set, whether the caller assigned it or it was written back after
        // insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls rewrite this table's rows by key.
        return true;
    }
    
}
