/*
 * Maps DataHour entities to rows of the DATA_HOUR table through greenDAO's AbstractDao. The static
 * createTable and dropTable manage the schema, the two bindValues overloads write an entity's
 * fields into a statement, and readKey and the readEntity pair rebuild entities from a cursor. The
 * same column order is used throughout: Properties ordinals 0 to 8, cursor offsets offset+0 to
 * offset+8, and statement parameters 1 to 9. Adding or moving a column means changing all of them
 * together. _queryHourly_Data lists the rows of one Hourly parent, ordered by time, and caches the
 * query it builds in hourly_DataQuery.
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
 * DAO for table "DATA_HOUR".
*/
public class DataHourDao extends AbstractDao<DataHour, Long> {

    public static final String TABLENAME = "DATA_HOUR";

    /**
     * Properties of entity DataHour.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal, which must match the column's
         * position in createTable and the cursor offset used by readEntity; Id is the only primary
         * key and lives in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Holds the parent Hourly's id; _queryHourly_Data filters on this column.
         */
        public final static Property HourlyId = new Property(1, long.class, "hourlyId", false, "HOURLY_ID");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Summary = new Property(3, String.class, "summary", false, "SUMMARY");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property PrecipIntensity = new Property(5, double.class, "precipIntensity", false, "PRECIP_INTENSITY");
        public final static Property PrecipProbability = new Property(6, double.class, "precipProbability", false, "PRECIP_PROBABILITY");
        public final static Property PrecipType = new Property(7, String.class, "precipType", false, "PRECIP_TYPE");
        public final static Property Temperature = new Property(8, double.class, "temperature", false, "TEMPERATURE");
    }


    public DataHourDao(DaoConfig config) {
        super(config);
    }
    
    public DataHourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are exactly the primitive fields (hourlyId, time and the three
        // doubles); the String columns may hold NULL, and the integer primary key gets a value
        // from AUTOINCREMENT when left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_HOUR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOURLY_ID\" INTEGER NOT NULL ," + // 1: hourlyId
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"SUMMARY\" TEXT," + // 3: summary
                "\"ICON\" TEXT," + // 4: icon
                "\"PRECIP_INTENSITY\" REAL NOT NULL ," + // 5: precipIntensity
                "\"PRECIP_PROBABILITY\" REAL NOT NULL ," + // 6: precipProbability
                "\"PRECIP_TYPE\" TEXT," + // 7: precipType
                "\"TEMPERATURE\" REAL NOT NULL );"); // 8: temperature
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_HOUR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataHour entity) {
        // Bindings are cleared first because a null field below is skipped rather than bound; if
        // the statement is reused, a skipped parameter would otherwise keep the previous entity's
        // value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite assigns the key on insert and
        // updateKeyAfterInsert copies it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter indexes are 1-based, one above the Properties ordinal: hourlyId has ordinal 1
        // and binds at 2, temperature has ordinal 8 and binds at 9.
        stmt.bindLong(2, entity.getHourlyId());
        stmt.bindLong(3, entity.getTime());
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(4, summary);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
        stmt.bindDouble(6, entity.getPrecipIntensity());
        stmt.bindDouble(7, entity.getPrecipProbability());
 
        String precipType = entity.getPrecipType();
        if (precipType != null) {
            stmt.bindString(8, precipType);
        }
        stmt.bindDouble(9, entity.getTemperature());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DataHour entity) {
        // Same binding as the DatabaseStatement overload above, for a raw SQLiteStatement; the two
        // must stay identical or rows would be written differently depending on the statement
        // type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getHourlyId());
        stmt.bindLong(3, entity.getTime());
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(4, summary);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
        stmt.bindDouble(6, entity.getPrecipIntensity());
        stmt.bindDouble(7, entity.getPrecipProbability());
 
        String precipType = entity.getPrecipType();
        if (precipType != null) {
            stmt.bindString(8, precipType);
        }
        stmt.bindDouble(9, entity.getTemperature());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor; offset shifts every
        // read when the row also carries other tables' columns ahead of it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DataHour readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so that NULL becomes null; the primitive
        // columns are read directly, since the schema forbids NULL there.
        DataHour entity = new DataHour( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // hourlyId
            cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // summary
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.getDouble(offset + 5), // precipIntensity
            cursor.getDouble(offset + 6), // precipProbability
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // precipType
            cursor.getDouble(offset + 8) // temperature
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DataHour entity, int offset) {
        // Overwrites every field of an existing entity, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHourlyId(cursor.getLong(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPrecipIntensity(cursor.getDouble(offset + 5));
        entity.setPrecipProbability(cursor.getDouble(offset + 6));
        entity.setPrecipType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTemperature(cursor.getDouble(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DataHour entity, long rowId) {
        // Puts the row id that SQLite assigned into the entity, so the entity has a key after
        // insert and hasKey turns true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DataHour entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DataHour entity) {
        // An entity whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "hourly_Data" to-many relationship of Hourly. */
    public List<DataHour> _queryHourly_Data(long hourlyId) {
        // The query is built under this DAO's lock so that concurrent first calls create
        // hourly_DataQuery only once; every later call reuses it.
        synchronized (this) {
            if (hourly_DataQuery == null) {
                QueryBuilder<DataHour> queryBuilder = queryBuilder();
                // eq(null) sets up a placeholder parameter rather than a match on NULL;
                // setParameter(0, hourlyId) below fills it on each call.
                queryBuilder.where(Properties.HourlyId.eq(null));
                // Rows come back in ascending TIME order; the raw clause refers to the main table
                // through the "T" alias.
                queryBuilder.orderRaw("T.'TIME' ASC");
                hourly_DataQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance of the shared query, so setting the
        // parameter here does not disturb another thread running the same query with a different
        // id.
        Query<DataHour> query = hourly_DataQuery.forCurrentThread();
        query.setParameter(0, hourlyId);
        return query.list();
    }

    /**
     * Null until the first _queryHourly_Data call builds it, then shared for every parent id.
     */
    private Query<DataHour> hourly_DataQuery;

}
