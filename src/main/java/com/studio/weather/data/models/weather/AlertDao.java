/*
 * Stores Alert rows in the ALERT table. Each row holds a nullable Long id, a required
 * WEATHER_ENTITY_ID link, required TIME and EXPIRES integers, and optional title, description and
 * uri text. bindValues fills statement parameters 1 to 7 in the same order readEntity reads cursor
 * columns offset+0 to offset+6, so both must change together. _queryWeatherEntity_Alerts lists the
 * alerts that carry one weatherEntityId. It builds its query once under a lock, caches it in a
 * field, and binds the id into a per-thread copy on each call. This DAO keeps no session and does
 * not override attachEntity.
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
 * DAO for table "ALERT".
*/
public class AlertDao extends AbstractDao<Alert, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "ALERT";

    /**
     * Properties of entity Alert.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive long in a NOT NULL column. It is the value _queryWeatherEntity_Alerts
         * matches, linking each alert to a WeatherEntity id.
         */
        public final static Property WeatherEntityId = new Property(1, long.class, "weatherEntityId", false, "WEATHER_ENTITY_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        /**
         * Time and expires are primitive longs in NOT NULL INTEGER columns, so they are always
         * bound and read without null checks.
         */
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property Expires = new Property(4, long.class, "expires", false, "EXPIRES");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property Uri = new Property(6, String.class, "uri", false, "URI");
    }


    public AlertDao(DaoConfig config) {
        super(config);
    }
    
    public AlertDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // For example, ifNotExists true produces CREATE TABLE IF NOT EXISTS "ALERT" (...) with
        // seven columns in Properties order.
        db.execSQL("CREATE TABLE " + constraint + "\"ALERT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WEATHER_ENTITY_ID\" INTEGER NOT NULL ," + // 1: weatherEntityId
                "\"TITLE\" TEXT," + // 2: title
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"EXPIRES\" INTEGER NOT NULL ," + // 4: expires
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"URI\" TEXT);"); // 6: uri
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALERT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Alert entity) {
        // Clearing resets every parameter to NULL. Otherwise a null title, description or uri
        // skipped below would keep the value bound for the previous alert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so the insert leaves it NULL and SQLite assigns the next
        // AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound because the value is a primitive and the column is NOT NULL.
        stmt.bindLong(2, entity.getWeatherEntityId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        // Parameters 4 and 5 correspond to cursor columns offset+3 and offset+4.
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getExpires());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        // Parameter 7 is the last column. A null uri is stored as NULL.
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(7, uri);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Alert entity) {
        // Same binding as the DatabaseStatement overload above; keep the two in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getWeatherEntityId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getExpires());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(7, uri);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id. A NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Alert readEntity(Cursor cursor, int offset) {
        // NOT NULL columns 1, 3 and 4 are read directly. Nullable columns 0, 2, 5 and 6 map SQL
        // NULL to Java null.
        Alert entity = new Alert( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // weatherEntityId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.getLong(offset + 3), // time
            cursor.getLong(offset + 4), // expires
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // uri
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Alert entity, int offset) {
        // Refreshes an existing instance field by field, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWeatherEntityId(cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setExpires(cursor.getLong(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUri(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Alert entity, long rowId) {
        // Copies the inserted row id into the entity, so getKey returns it and hasKey becomes
        // true.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Alert entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Alert entity) {
        // Dereferences entity without a null check, so null input throws, unlike getKey.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True allows AbstractDao to change Alert instances in place, as the three-argument
        // readEntity does.
        return true;
    }
    
    /** Internal query to resolve the "weatherEntity_Alerts" to-many relationship of WeatherEntity. */
    public List<Alert> _queryWeatherEntity_Alerts(long weatherEntityId) {
        // The lock keeps two threads from both seeing null and each building and storing the
        // shared query.
        synchronized (this) {
            if (weatherEntity_AlertsQuery == null) {
                QueryBuilder<Alert> queryBuilder = queryBuilder();
                // The null is a placeholder parameter at index 0, set by setParameter below. No
                // ordering is set, so the order of the returned alerts is not specified here.
                queryBuilder.where(Properties.WeatherEntityId.eq(null));
                weatherEntity_AlertsQuery = queryBuilder.build();
            }
        }
        // A per-thread copy means the parameter set next does not change the query another thread
        // is running.
        Query<Alert> query = weatherEntity_AlertsQuery.forCurrentThread();
        query.setParameter(0, weatherEntityId);
        // Returns an empty list when no alert has that weatherEntityId.
        return query.list();
    }

    /**
     * Null until the first call to _queryWeatherEntity_Alerts, which builds it once; the same
     * instance is reused afterwards.
     */
    private Query<Alert> weatherEntity_AlertsQuery;

}
