/*
 * Stores SearchAddress objects, each a nullable Long id and a text key, in the SEARCH_ADDRESS
 * table through greenDAO's AbstractDao. createTable and dropTable manage the schema. bindValues
 * writes an entity into a prepared statement using 1-based parameter indexes. readKey and
 * readEntity read it back from a cursor using 0-based column offsets, so both sides must follow
 * the column order given in Properties. When the DaoSession constructor is used, the session is
 * kept and handed to each entity the base class attaches.
 */
package com.studio.weather.data.models.location;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.studio.weather.data.models.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SEARCH_ADDRESS".
*/
public class SearchAddressDao extends AbstractDao<SearchAddress, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SEARCH_ADDRESS";

    /**
     * Properties of entity SearchAddress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal that readEntity adds to the cursor
         * offset. The true flag marks "_id" as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The column is declared UNIQUE, so inserting a second row with the same non-null key
         * violates the constraint.
         */
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
    }

    /**
     * Stays null when the single-argument constructor is used, so attachEntity then passes null to
     * the entity.
     */
    private DaoSession daoSession;


    public SearchAddressDao(DaoConfig config) {
        super(config);
    }
    
    public SearchAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "SEARCH_ADDRESS"
        // (...). With false, creating the table a second time fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_ADDRESS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT UNIQUE );"); // 1: key
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_ADDRESS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchAddress entity) {
        // The statement is reused across entities, so clearing first makes a skipped null field
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound and so is NULL, which lets the AUTOINCREMENT primary key
        // assign a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchAddress entity) {
        // Mirrors the DatabaseStatement overload above; any column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
    }

    @Override
    protected final void attachEntity(SearchAddress entity) {
        super.attachEntity(entity);
        // Gives the entity the session it was loaded through.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this read from a cursor where this entity's columns do not start at 0.
        // Column offset+0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchAddress readEntity(Cursor cursor, int offset) {
        SearchAddress entity = new SearchAddress( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // key
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchAddress entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SearchAddress entity, long rowId) {
        // Copies the row id returned by the insert into the entity, so getId and hasKey report it
        // as stored afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchAddress entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SearchAddress entity) {
        // Unlike getKey, this dereferences entity directly, so a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
 
}
