/*
 * Maps WeatherEntity objects to rows of the WEATHER_ENTITY table on top of greenDAO's AbstractDao,
 * whose base code calls these hooks to read cursors, bind statements and manage keys. Cursor
 * columns are read at zero-based indices 0 to 12 from a given offset, while statement parameters
 * are bound at one-based positions 1 to 13, in the same order as the CREATE TABLE columns and the
 * Properties list. Deep loading builds one SELECT that LEFT JOINs the currently, hourly and daily
 * tables, then slices each row into the entity plus up to three related objects by column offsets,
 * using the DaoSession for the other DAOs.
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
import org.greenrobot.greendao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

// This class is responsible for all database operations related to the respective entity, which is WeatherEntity.
public class WeatherEntityDao extends AbstractDao<WeatherEntity, Long> {

    /**
     * createTable, dropTable and getSelectDeep spell this name out literally, so a rename must
     * change them too.
     */
    public static final String TABLENAME = "WEATHER_ENTITY";

    /**
     * Set only by the two-argument constructor; attachEntity and the deep-loading methods use it,
     * so they need a DAO built with a session.
     */
    private DaoSession daoSession;


    public WeatherEntityDao(DaoConfig config) {
        super(config);
    }
    
    public WeatherEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only TIMEZONE and LANGUAGE may be NULL; every other column is NOT NULL, matching the
        // primitive fields that bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"WEATHER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CURRENTLY_ID\" INTEGER NOT NULL ," + // 1: currentlyId
                "\"HOURLY_ID\" INTEGER NOT NULL ," + // 2: hourlyId
                "\"DAILY_ID\" INTEGER NOT NULL ," + // 3: dailyId
                "\"ADDRESS_ID\" INTEGER NOT NULL ," + // 4: addressId
                "\"UPDATED\" INTEGER NOT NULL ," + // 5: updated
                "\"TIMEZONE\" TEXT," + // 6: timezone
                "\"OFFSET\" REAL NOT NULL ," + // 7: offset
                "\"LONGITUDE\" REAL NOT NULL ," + // 8: longitude
                "\"LATITUDE\" REAL NOT NULL ," + // 9: latitude
                "\"LANGUAGE\" TEXT," + // 10: language
                "\"IS_HOURLY_BY_TIME\" INTEGER NOT NULL ," + // 11: isHourlyByTime
                "\"TIME_HOURLY_BY_TIME\" INTEGER NOT NULL );"); // 12: timeHourlyByTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEATHER_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(WeatherEntity entity) {
        super.attachEntity(entity);
        // Gives every entity attached through this DAO a reference to the session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id; a SQL NULL becomes a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WeatherEntity readEntity(Cursor cursor, int offset) {
        // Reads thirteen consecutive columns starting at offset, so the same code works when these
        // columns sit later in a wider joined row. Nullable TEXT columns map SQL NULL to null, and
        // any non-zero IS_HOURLY_BY_TIME reads as true.
        WeatherEntity entity = new WeatherEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // currentlyId
            cursor.getLong(offset + 2), // hourlyId
            cursor.getLong(offset + 3), // dailyId
            cursor.getLong(offset + 4), // addressId
            cursor.getLong(offset + 5), // updated
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // timezone
            cursor.getFloat(offset + 7), // offset
            cursor.getDouble(offset + 8), // longitude
            cursor.getDouble(offset + 9), // latitude
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // language
            cursor.getShort(offset + 11) != 0, // isHourlyByTime
            cursor.getLong(offset + 12) // timeHourlyByTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WeatherEntity entity, int offset) {
        // Refills an existing entity in place with the same column order and null handling as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCurrentlyId(cursor.getLong(offset + 1));
        entity.setHourlyId(cursor.getLong(offset + 2));
        entity.setDailyId(cursor.getLong(offset + 3));
        entity.setAddressId(cursor.getLong(offset + 4));
        entity.setUpdated(cursor.getLong(offset + 5));
        entity.setTimezone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // The float offset is widened to double by bindValues and narrowed back here, so the value
        // comes back unchanged.
        entity.setOffset(cursor.getFloat(offset + 7));
        entity.setLongitude(cursor.getDouble(offset + 8));
        entity.setLatitude(cursor.getDouble(offset + 9));
        entity.setLanguage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsHourlyByTime(cursor.getShort(offset + 11) != 0);
        entity.setTimeHourlyByTime(cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WeatherEntity entity, long rowId) {
        // The new rowid becomes the entity's id, so the same object can be updated or deleted
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WeatherEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WeatherEntity entity) {
        // An entity with no id is treated as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Deep SELECT text, built on first use and reused for every later deep query.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Columns come in the order T (this table), T0 currently, T1 hourly, T2 daily;
            // loadCurrentDeep walks each row in the same order, so the two must change together.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getCurrentlyDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getHourlyDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getDailyDao().getAllColumns());
            // LEFT JOINs keep a weather row even when a related row is missing; that row's joined
            // columns then come back as NULL.
            builder.append(" FROM WEATHER_ENTITY T");
            builder.append(" LEFT JOIN CURRENTLY T0 ON T.\"CURRENTLY_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN HOURLY T1 ON T.\"HOURLY_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN DAILY T2 ON T.\"DAILY_ID\"=T2.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected WeatherEntity loadCurrentDeep(Cursor cursor, boolean lock) {
        WeatherEntity entity = loadCurrent(cursor, 0, lock);
        // Offsets advance by each table's column count: with this table's 13 columns, currently
        // starts at index 13, and hourly at 13 plus the currently column count.
        int offset = getAllColumns().length;

        Currently currently = loadCurrentOther(daoSession.getCurrentlyDao(), cursor, offset);
        // A null result, such as when the left join found no currently row, leaves that relation
        // unset.
        if (currently != null) {
            entity.setCurrently(currently);
        }
        offset += daoSession.getCurrentlyDao().getAllColumns().length;

        Hourly hourly = loadCurrentOther(daoSession.getHourlyDao(), cursor, offset);
        if (hourly != null) {
            entity.setHourly(hourly);
        }
        offset += daoSession.getHourlyDao().getAllColumns().length;

        Daily daily = loadCurrentOther(daoSession.getDailyDao(), cursor, offset);
        if (daily != null) {
            entity.setDaily(daily);
        }

        return entity;    
    }
    
    public WeatherEntity loadDeep(Long key) {
        // Loading by key assumes a single-column primary key, here _id.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds the primary-key condition on alias T with a ? placeholder, bound below to the key's
        // decimal string.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
    
            // A second row for one key is treated as an error rather than silently taking the
            // first.
            if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
    
            // lock is true here because, unlike loadAllDeepFromCursor, no identity-scope lock is
            // held around this single read.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new WeatherEntity objects. */
    public List<WeatherEntity> loadAllDeepFromCursor(Cursor cursor) {
        // Sizing the list to the row count avoids growth in the loop; an empty cursor returns an
        // empty list without touching the identity scope.
        int count = cursor.getCount();
        List<WeatherEntity> list = new ArrayList<WeatherEntity>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch with room for count entries,
            // so each row loads with lock false; the finally block releases the lock even if a row
            // fails.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor after reading, whether or not reading throws.
     */
    protected List<WeatherEntity> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<WeatherEntity> queryDeep(String where, String... selectionArg) {
        // where is appended as-is after the deep SELECT, so it must start with a keyword such as
        // WHERE and name columns through the aliases T, T0, T1 and T2, for example WHERE
        // T."ADDRESS_ID"=? with the address id as the one argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    /**
     * Statement positions are one-based, so the column at Properties ordinal n binds at position n
     * + 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WeatherEntity entity) {
        // Clearing first leaves skipped parameters NULL; without it a null id, timezone or
        // language would keep the previous entity's value on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so the database assigns one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCurrentlyId());
        stmt.bindLong(3, entity.getHourlyId());
        stmt.bindLong(4, entity.getDailyId());
        stmt.bindLong(5, entity.getAddressId());
        stmt.bindLong(6, entity.getUpdated());
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(7, timezone);
        }
        stmt.bindDouble(8, entity.getOffset());
        stmt.bindDouble(9, entity.getLongitude());
        stmt.bindDouble(10, entity.getLatitude());
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(11, language);
        }
        // Stored as 1 or 0, matching the non-zero test in readEntity.
        stmt.bindLong(12, entity.getIsHourlyByTime() ? 1L: 0L);
        stmt.bindLong(13, entity.getTimeHourlyByTime());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; the two must
     * be kept in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WeatherEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCurrentlyId());
        stmt.bindLong(3, entity.getHourlyId());
        stmt.bindLong(4, entity.getDailyId());
        stmt.bindLong(5, entity.getAddressId());
        stmt.bindLong(6, entity.getUpdated());
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(7, timezone);
        }
        stmt.bindDouble(8, entity.getOffset());
        stmt.bindDouble(9, entity.getLongitude());
        stmt.bindDouble(10, entity.getLatitude());
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(11, language);
        }
        stmt.bindLong(12, entity.getIsHourlyByTime() ? 1L: 0L);
        stmt.bindLong(13, entity.getTimeHourlyByTime());
    }

    /** Properties of entity WeatherEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the column's zero-based cursor index; the fourth argument marks Id
         * as the only primary key, and the last is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CurrentlyId = new Property(1, long.class, "currentlyId", false, "CURRENTLY_ID");
        public final static Property HourlyId = new Property(2, long.class, "hourlyId", false, "HOURLY_ID");
        public final static Property DailyId = new Property(3, long.class, "dailyId", false, "DAILY_ID");
        public final static Property AddressId = new Property(4, long.class, "addressId", false, "ADDRESS_ID");
        public final static Property Updated = new Property(5, long.class, "updated", false, "UPDATED");
        public final static Property Timezone = new Property(6, String.class, "timezone", false, "TIMEZONE");
        public final static Property Offset = new Property(7, float.class, "offset", false, "OFFSET");
        public final static Property Longitude = new Property(8, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(9, double.class, "latitude", false, "LATITUDE");
        public final static Property Language = new Property(10, String.class, "language", false, "LANGUAGE");
        public final static Property IsHourlyByTime = new Property(11, boolean.class, "isHourlyByTime", false, "IS_HOURLY_BY_TIME");
        public final static Property TimeHourlyByTime = new Property(12, long.class, "timeHourlyByTime", false, "TIME_HOURLY_BY_TIME");
    }

}
