/*
 * Maps DataDay objects to and from rows of the DATA_DAY SQLite table through greenDAO's
 * AbstractDao, which drives the insert, update, load and query flow and calls back into these
 * methods. Properties fixes each field's column ordinal, and three parts follow that same order:
 * createTable declares the columns in it, the bindValues overloads write an entity into statement
 * slot ordinal+1, and the readEntity overloads read it back from cursor position offset+ordinal.
 * Because of this, all of them must change together. When an entity is inserted with a null id,
 * the key slot is left unbound so SQLite assigns one, and updateKeyAfterInsert then copies that
 * row id onto the entity. _queryDaily_Data builds one shared, parameterised query on first use and
 * uses it to list the rows for a single daily id in time order.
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
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "DATA_DAY".
*/
public class DataDayDao extends AbstractDao<DataDay, Long> {

    /**
     * Table name exposed to greenDAO callers. createTable and dropTable spell "DATA_DAY" out
     * literally, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "DATA_DAY";

    /**
     * Properties of entity DataDay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the column ordinal, Java type, entity field name, primary-key flag
         * and column name. Ordinal n is cursor position offset+n and statement slot n+1 everywhere
         * below. Id alone is the key, and it is a boxed Long, so it may be null before insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DailyId = new Property(1, long.class, "dailyId", false, "DAILY_ID");
        public final static Property SunsetTime = new Property(2, long.class, "sunsetTime", false, "SUNSET_TIME");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property Summary = new Property(4, String.class, "summary", false, "SUMMARY");
        public final static Property TemperatureMinTime = new Property(5, double.class, "temperatureMinTime", false, "TEMPERATURE_MIN_TIME");
        public final static Property PrecipIntensityMaxTime = new Property(6, double.class, "precipIntensityMaxTime", false, "PRECIP_INTENSITY_MAX_TIME");
        public final static Property Visibility = new Property(7, double.class, "visibility", false, "VISIBILITY");
        /**
         * String-typed properties map to nullable TEXT columns. Primitive long and double ones map
         * to NOT NULL INTEGER and REAL columns. The same split decides which binds and reads below
         * carry a null check.
         */
        public final static Property PrecipIntensity = new Property(8, String.class, "precipIntensity", false, "PRECIP_INTENSITY");
        public final static Property PrecipIntensityMax = new Property(9, String.class, "precipIntensityMax", false, "PRECIP_INTENSITY_MAX");
        public final static Property Ozone = new Property(10, String.class, "ozone", false, "OZONE");
        public final static Property Time = new Property(11, long.class, "time", false, "TIME");
        public final static Property ApparentTemperatureMaxTime = new Property(12, String.class, "apparentTemperatureMaxTime", false, "APPARENT_TEMPERATURE_MAX_TIME");
        public final static Property TemperatureMaxTime = new Property(13, double.class, "temperatureMaxTime", false, "TEMPERATURE_MAX_TIME");
        public final static Property Pressure = new Property(14, double.class, "pressure", false, "PRESSURE");
        public final static Property CloudCover = new Property(15, String.class, "cloudCover", false, "CLOUD_COVER");
        public final static Property ApparentTemperatureMinTime = new Property(16, String.class, "apparentTemperatureMinTime", false, "APPARENT_TEMPERATURE_MIN_TIME");
        public final static Property TemperatureMin = new Property(17, double.class, "temperatureMin", false, "TEMPERATURE_MIN");
        public final static Property PrecipType = new Property(18, String.class, "precipType", false, "PRECIP_TYPE");
        public final static Property DewPoint = new Property(19, double.class, "dewPoint", false, "DEW_POINT");
        public final static Property SunriseTime = new Property(20, long.class, "sunriseTime", false, "SUNRISE_TIME");
        public final static Property WindSpeed = new Property(21, double.class, "windSpeed", false, "WIND_SPEED");
        public final static Property Humidity = new Property(22, double.class, "humidity", false, "HUMIDITY");
        public final static Property MoonPhase = new Property(23, double.class, "moonPhase", false, "MOON_PHASE");
        public final static Property ApparentTemperatureMax = new Property(24, double.class, "apparentTemperatureMax", false, "APPARENT_TEMPERATURE_MAX");
        public final static Property WindBearing = new Property(25, double.class, "windBearing", false, "WIND_BEARING");
        public final static Property PrecipProbability = new Property(26, String.class, "precipProbability", false, "PRECIP_PROBABILITY");
        public final static Property ApparentTemperatureMin = new Property(27, String.class, "apparentTemperatureMin", false, "APPARENT_TEMPERATURE_MIN");
        public final static Property TemperatureMax = new Property(28, double.class, "temperatureMax", false, "TEMPERATURE_MAX");
        /**
         * uvIndex is a float held in a REAL column: it is widened to double when bound and
         * narrowed back with getFloat when read.
         */
        public final static Property UvIndex = new Property(29, float.class, "uvIndex", false, "UV_INDEX");
    };

    /**
     * Cached query for _queryDaily_Data. It is built on first use and reused afterwards, and it is
     * created while holding this DAO instance's monitor.
     */
    private Query<DataDay> daily_DataQuery;

    /**
     * Constructor without a session; DaoConfig supplies the table metadata that AbstractDao uses.
     */
    public DataDayDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor for a DAO that belongs to a DaoSession; the session is handed to AbstractDao
     * along with the config.
     */
    public DataDayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "DATA_DAY", so
        // running it against a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Property ordinals because reads use positional cursor
        // indexes. The _id column is INTEGER PRIMARY KEY AUTOINCREMENT, so a NULL id on insert
        // makes SQLite assign a new row id.
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_DAY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DAILY_ID\" INTEGER NOT NULL ," + // 1: dailyId
                "\"SUNSET_TIME\" INTEGER NOT NULL ," + // 2: sunsetTime
                "\"ICON\" TEXT," + // 3: icon
                "\"SUMMARY\" TEXT," + // 4: summary
                "\"TEMPERATURE_MIN_TIME\" REAL NOT NULL ," + // 5: temperatureMinTime
                "\"PRECIP_INTENSITY_MAX_TIME\" REAL NOT NULL ," + // 6: precipIntensityMaxTime
                "\"VISIBILITY\" REAL NOT NULL ," + // 7: visibility
                "\"PRECIP_INTENSITY\" TEXT," + // 8: precipIntensity
                "\"PRECIP_INTENSITY_MAX\" TEXT," + // 9: precipIntensityMax
                "\"OZONE\" TEXT," + // 10: ozone
                "\"TIME\" INTEGER NOT NULL ," + // 11: time
                "\"APPARENT_TEMPERATURE_MAX_TIME\" TEXT," + // 12: apparentTemperatureMaxTime
                "\"TEMPERATURE_MAX_TIME\" REAL NOT NULL ," + // 13: temperatureMaxTime
                "\"PRESSURE\" REAL NOT NULL ," + // 14: pressure
                "\"CLOUD_COVER\" TEXT," + // 15: cloudCover
                "\"APPARENT_TEMPERATURE_MIN_TIME\" TEXT," + // 16: apparentTemperatureMinTime
                "\"TEMPERATURE_MIN\" REAL NOT NULL ," + // 17: temperatureMin
                "\"PRECIP_TYPE\" TEXT," + // 18: precipType
                "\"DEW_POINT\" REAL NOT NULL ," + // 19: dewPoint
                "\"SUNRISE_TIME\" INTEGER NOT NULL ," + // 20: sunriseTime
                "\"WIND_SPEED\" REAL NOT NULL ," + // 21: windSpeed
                "\"HUMIDITY\" REAL NOT NULL ," + // 22: humidity
                "\"MOON_PHASE\" REAL NOT NULL ," + // 23: moonPhase
                "\"APPARENT_TEMPERATURE_MAX\" REAL NOT NULL ," + // 24: apparentTemperatureMax
                "\"WIND_BEARING\" REAL NOT NULL ," + // 25: windBearing
                "\"PRECIP_PROBABILITY\" TEXT," + // 26: precipProbability
                "\"APPARENT_TEMPERATURE_MIN\" TEXT," + // 27: apparentTemperatureMin
                "\"TEMPERATURE_MAX\" REAL NOT NULL ," + // 28: temperatureMax
                "\"UV_INDEX\" REAL NOT NULL );"); // 29: uvIndex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an SQL
        // exception; with true the statement is skipped silently.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_DAY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataDay entity) {
        // A reused statement keeps its earlier bindings, and the nullable slots below are bound
        // only when non-null. Without clearing first, a null field would inherit the previous
        // entity's value instead of being written as NULL.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, which lets the AUTOINCREMENT key be assigned on insert. A
        // non-null id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive getters cannot return null, so these slots are always bound. Slot numbers are
        // the Property ordinal plus one; for example, dailyId has ordinal 1 and goes to slot 2.
        stmt.bindLong(2, entity.getDailyId());
        stmt.bindLong(3, entity.getSunsetTime());
 
        // Nullable text pattern: the string is bound only when present, otherwise the cleared slot
        // stays NULL. The same pattern repeats for every String field below.
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(5, summary);
        }
        stmt.bindDouble(6, entity.getTemperatureMinTime());
        stmt.bindDouble(7, entity.getPrecipIntensityMaxTime());
        stmt.bindDouble(8, entity.getVisibility());
 
        String precipIntensity = entity.getPrecipIntensity();
        if (precipIntensity != null) {
            stmt.bindString(9, precipIntensity);
        }
 
        String precipIntensityMax = entity.getPrecipIntensityMax();
        if (precipIntensityMax != null) {
            stmt.bindString(10, precipIntensityMax);
        }
 
        String ozone = entity.getOzone();
        if (ozone != null) {
            stmt.bindString(11, ozone);
        }
        stmt.bindLong(12, entity.getTime());
 
        String apparentTemperatureMaxTime = entity.getApparentTemperatureMaxTime();
        if (apparentTemperatureMaxTime != null) {
            stmt.bindString(13, apparentTemperatureMaxTime);
        }
        stmt.bindDouble(14, entity.getTemperatureMaxTime());
        stmt.bindDouble(15, entity.getPressure());
 
        String cloudCover = entity.getCloudCover();
        if (cloudCover != null) {
            stmt.bindString(16, cloudCover);
        }
 
        String apparentTemperatureMinTime = entity.getApparentTemperatureMinTime();
        if (apparentTemperatureMinTime != null) {
            stmt.bindString(17, apparentTemperatureMinTime);
        }
        stmt.bindDouble(18, entity.getTemperatureMin());
 
        String precipType = entity.getPrecipType();
        if (precipType != null) {
            stmt.bindString(19, precipType);
        }
        stmt.bindDouble(20, entity.getDewPoint());
        stmt.bindLong(21, entity.getSunriseTime());
        stmt.bindDouble(22, entity.getWindSpeed());
        stmt.bindDouble(23, entity.getHumidity());
        stmt.bindDouble(24, entity.getMoonPhase());
        stmt.bindDouble(25, entity.getApparentTemperatureMax());
        stmt.bindDouble(26, entity.getWindBearing());
 
        String precipProbability = entity.getPrecipProbability();
        if (precipProbability != null) {
            stmt.bindString(27, precipProbability);
        }
 
        String apparentTemperatureMin = entity.getApparentTemperatureMin();
        if (apparentTemperatureMin != null) {
            stmt.bindString(28, apparentTemperatureMin);
        }
        stmt.bindDouble(29, entity.getTemperatureMax());
        // uvIndex fills slot 30, the last of the thirty; its float value is passed to bindDouble
        // and stored as REAL.
        stmt.bindDouble(30, entity.getUvIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DataDay entity) {
        // Same slot layout and null handling as the DatabaseStatement overload above, written
        // against Android's SQLiteStatement. Any column change must be mirrored in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDailyId());
        stmt.bindLong(3, entity.getSunsetTime());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(5, summary);
        }
        stmt.bindDouble(6, entity.getTemperatureMinTime());
        stmt.bindDouble(7, entity.getPrecipIntensityMaxTime());
        stmt.bindDouble(8, entity.getVisibility());
 
        String precipIntensity = entity.getPrecipIntensity();
        if (precipIntensity != null) {
            stmt.bindString(9, precipIntensity);
        }
 
        String precipIntensityMax = entity.getPrecipIntensityMax();
        if (precipIntensityMax != null) {
            stmt.bindString(10, precipIntensityMax);
        }
 
        String ozone = entity.getOzone();
        if (ozone != null) {
            stmt.bindString(11, ozone);
        }
        stmt.bindLong(12, entity.getTime());
 
        String apparentTemperatureMaxTime = entity.getApparentTemperatureMaxTime();
        if (apparentTemperatureMaxTime != null) {
            stmt.bindString(13, apparentTemperatureMaxTime);
        }
        stmt.bindDouble(14, entity.getTemperatureMaxTime());
        stmt.bindDouble(15, entity.getPressure());
 
        String cloudCover = entity.getCloudCover();
        if (cloudCover != null) {
            stmt.bindString(16, cloudCover);
        }
 
        String apparentTemperatureMinTime = entity.getApparentTemperatureMinTime();
        if (apparentTemperatureMinTime != null) {
            stmt.bindString(17, apparentTemperatureMinTime);
        }
        stmt.bindDouble(18, entity.getTemperatureMin());
 
        String precipType = entity.getPrecipType();
        if (precipType != null) {
            stmt.bindString(19, precipType);
        }
        stmt.bindDouble(20, entity.getDewPoint());
        stmt.bindLong(21, entity.getSunriseTime());
        stmt.bindDouble(22, entity.getWindSpeed());
        stmt.bindDouble(23, entity.getHumidity());
        stmt.bindDouble(24, entity.getMoonPhase());
        stmt.bindDouble(25, entity.getApparentTemperatureMax());
        stmt.bindDouble(26, entity.getWindBearing());
 
        String precipProbability = entity.getPrecipProbability();
        if (precipProbability != null) {
            stmt.bindString(27, precipProbability);
        }
 
        String apparentTemperatureMin = entity.getApparentTemperatureMin();
        if (apparentTemperatureMin != null) {
            stmt.bindString(28, apparentTemperatureMin);
        }
        stmt.bindDouble(29, entity.getTemperatureMax());
        stmt.bindDouble(30, entity.getUvIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the primary key from column 0 of this table's block. A NULL _id yields null rather
        // than 0, because getLong on its own cannot signal that the value is absent.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DataDay readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the thirty columns starting at offset, so the same code can
        // read this table's columns from any position within a row. Only the id and String fields
        // get an isNull check; primitive fields are read directly, relying on their NOT NULL
        // columns.
        DataDay entity = new DataDay( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // dailyId
            cursor.getLong(offset + 2), // sunsetTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // summary
            cursor.getDouble(offset + 5), // temperatureMinTime
            cursor.getDouble(offset + 6), // precipIntensityMaxTime
            cursor.getDouble(offset + 7), // visibility
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // precipIntensity
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // precipIntensityMax
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ozone
            cursor.getLong(offset + 11), // time
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // apparentTemperatureMaxTime
            cursor.getDouble(offset + 13), // temperatureMaxTime
            cursor.getDouble(offset + 14), // pressure
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // cloudCover
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // apparentTemperatureMinTime
            cursor.getDouble(offset + 17), // temperatureMin
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // precipType
            cursor.getDouble(offset + 19), // dewPoint
            cursor.getLong(offset + 20), // sunriseTime
            cursor.getDouble(offset + 21), // windSpeed
            cursor.getDouble(offset + 22), // humidity
            cursor.getDouble(offset + 23), // moonPhase
            cursor.getDouble(offset + 24), // apparentTemperatureMax
            cursor.getDouble(offset + 25), // windBearing
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // precipProbability
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // apparentTemperatureMin
            cursor.getDouble(offset + 28), // temperatureMax
            cursor.getFloat(offset + 29) // uvIndex
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DataDay entity, int offset) {
        // Overwrites every field of an existing entity in place using the same layout. For
        // example, with offset 0 dailyId comes from column 1 and uvIndex from column 29. Null
        // handling mirrors the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDailyId(cursor.getLong(offset + 1));
        entity.setSunsetTime(cursor.getLong(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSummary(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTemperatureMinTime(cursor.getDouble(offset + 5));
        entity.setPrecipIntensityMaxTime(cursor.getDouble(offset + 6));
        entity.setVisibility(cursor.getDouble(offset + 7));
        entity.setPrecipIntensity(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPrecipIntensityMax(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOzone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTime(cursor.getLong(offset + 11));
        entity.setApparentTemperatureMaxTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTemperatureMaxTime(cursor.getDouble(offset + 13));
        entity.setPressure(cursor.getDouble(offset + 14));
        entity.setCloudCover(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setApparentTemperatureMinTime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTemperatureMin(cursor.getDouble(offset + 17));
        entity.setPrecipType(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDewPoint(cursor.getDouble(offset + 19));
        entity.setSunriseTime(cursor.getLong(offset + 20));
        entity.setWindSpeed(cursor.getDouble(offset + 21));
        entity.setHumidity(cursor.getDouble(offset + 22));
        entity.setMoonPhase(cursor.getDouble(offset + 23));
        entity.setApparentTemperatureMax(cursor.getDouble(offset + 24));
        entity.setWindBearing(cursor.getDouble(offset + 25));
        entity.setPrecipProbability(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setApparentTemperatureMin(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setTemperatureMax(cursor.getDouble(offset + 28));
        // getFloat matches uvIndex's float field type, while the other REAL columns are read with
        // getDouble.
        entity.setUvIndex(cursor.getFloat(offset + 29));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DataDay entity, long rowId) {
        // Called after an insert with the row id that SQLite returned. Writing it onto the entity
        // lets later hasKey and getKey calls see the assigned key; for example, a returned row id
        // of 42 becomes the entity's id and is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DataDay entity) {
        // A null entity yields a null key, and so does an entity whose id has not been set yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DataDay entity) {
        // True only once an id is set, either by the caller or by updateKeyAfterInsert. Unlike
        // getKey, this dereferences the entity, so callers must pass a non-null one.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Always returns true, so AbstractDao treats DataDay as an entity whose stored rows may be
        // updated from changed fields.
        return true;
    }
    
    /** Loads the days that belong to the given daily id, ordered by time. */
    public List<DataDay> _queryDaily_Data(long dailyId) {
        // Creating the query under the DAO's lock stops two threads from both building it and
        // racing to assign the shared field. After the first call, the block only performs the
        // null check.
        synchronized (this) {
            if (daily_DataQuery == null) {
                QueryBuilder<DataDay> queryBuilder = queryBuilder();
                // eq(null) only reserves placeholder 0. The real dailyId is supplied on every call
                // through setParameter, so one built query serves all ids.
                queryBuilder.where(Properties.DailyId.eq(null));
                // T is the alias greenDAO's QueryBuilder gives this table, so rows come back
                // sorted by the TIME column, smallest first.
                queryBuilder.orderRaw("T.'TIME' ASC");
                daily_DataQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting the
        // parameter here does not disturb another thread running the same query at the same time.
        Query<DataDay> query = daily_DataQuery.forCurrentThread();
        // Example: dailyId 7 fills placeholder 0, so the query selects rows whose DAILY_ID is 7,
        // ordered by TIME.
        query.setParameter(0, dailyId);
        // Each call runs the query again and returns the matching rows as entities. When no rows
        // match, the list is empty.
        return query.list();
    }

}
