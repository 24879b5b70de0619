/*
 * Maps Hourly entities to the three-column HOURLY table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes id, summary and icon into
 * statement parameters 1 to 3, and the readEntity pair reads them back from cursor offsets 0 to 2,
 * following the Properties ordinals. Unlike DataHourDao, it keeps the DaoSession and passes it to
 * every entity it attaches, which is what lets Hourly.getData load its DataHour rows later.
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
 * DAO for table "HOURLY".
*/
public class HourlyDao extends AbstractDao<Hourly, Long> {

    public static final String TABLENAME = "HOURLY";

    /**
     * Properties of entity Hourly.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the column positions used by createTable, by readEntity, and,
         * shifted up by one, by bindValues; they must change together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Summary = new Property(1, String.class, "summary", false, "SUMMARY");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attached entities then receive a null session.
     */
    private DaoSession daoSession;


    public HourlyDao(DaoConfig config) {
        super(config);
    }
    
    public HourlyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // summary and icon may hold NULL; the integer primary key gets a new value from
        // AUTOINCREMENT when bindValues leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"HOURLY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SUMMARY\" TEXT," + // 1: summary
                "\"ICON\" TEXT);"); // 2: icon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOURLY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Hourly entity) {
        // Clearing first means a null summary or icon leaves its parameter NULL instead of keeping
        // a value from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(2, summary);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Hourly entity) {
        // Mirrors the DatabaseStatement overload exactly; a change to one must be made to the
        // other as well.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(2, summary);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
    }

    @Override
    protected final void attachEntity(Hourly entity) {
        // The base class registers the entity first, then the session is handed on; without it,
        // Hourly.getData throws a DaoException on its first call.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Hourly readEntity(Cursor cursor, int offset) {
        // All three columns may be NULL in the cursor, so each one is read through an isNull
        // check.
        Hourly entity = new Hourly( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // summary
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // icon
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Hourly entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSummary(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Hourly entity, long rowId) {
        // Stores the AUTOINCREMENT row id in the entity; that id is what getData passes to
        // DataHourDao._queryHourly_Data to find this block's rows.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Hourly entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Hourly entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
