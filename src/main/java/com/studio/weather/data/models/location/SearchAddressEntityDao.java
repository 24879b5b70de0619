/*
 * Stores SearchAddressEntity rows in SEARCH_ADDRESS_ENTITY. Each row holds a nullable Long id, a
 * required SEARCH_ADDRESS_ID link, optional address and country names, and required latitude and
 * longitude. bindValues and readEntity mirror each other by column position: statement parameter n
 * corresponds to cursor column offset+n-1. _querySearchAddress_Results returns the rows linked to
 * one SearchAddress id, sorted by address name. It builds its query once under a lock and stores
 * it in a field, then runs a per-thread copy on each call. No session is stored, and this DAO does
 * not override attachEntity.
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
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "SEARCH_ADDRESS_ENTITY".
*/
public class SearchAddressEntityDao extends AbstractDao<SearchAddressEntity, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "SEARCH_ADDRESS_ENTITY";

    /**
     * Properties of entity SearchAddressEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive long mapped to a NOT NULL column. It is the value
         * _querySearchAddress_Results filters on, tying each row to a SearchAddress id.
         */
        public final static Property SearchAddressId = new Property(1, long.class, "searchAddressId", false, "SEARCH_ADDRESS_ID");
        public final static Property Address_name = new Property(2, String.class, "address_name", false, "ADDRESS_NAME");
        public final static Property Country_name = new Property(3, String.class, "country_name", false, "COUNTRY_NAME");
        /**
         * Latitude and longitude are primitive doubles in NOT NULL columns, so they are always
         * written and read, never null.
         */
        public final static Property Latitude = new Property(4, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(5, double.class, "longitude", false, "LONGITUDE");
    }


    public SearchAddressEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SearchAddressEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // For example, ifNotExists true yields CREATE TABLE IF NOT EXISTS "SEARCH_ADDRESS_ENTITY"
        // (...) with six columns in the order of Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_ADDRESS_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SEARCH_ADDRESS_ID\" INTEGER NOT NULL ," + // 1: searchAddressId
                "\"ADDRESS_NAME\" TEXT," + // 2: address_name
                "\"COUNTRY_NAME\" TEXT," + // 3: country_name
                "\"LATITUDE\" REAL NOT NULL ," + // 4: latitude
                "\"LONGITUDE\" REAL NOT NULL );"); // 5: longitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_ADDRESS_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchAddressEntity entity) {
        // Clearing is needed because the statement is reused. A null name skipped below would
        // otherwise keep the previous entity's bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving a null id unbound inserts NULL, so SQLite assigns the next AUTOINCREMENT key,
        // which updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound, because the value is a primitive and the column is NOT NULL.
        stmt.bindLong(2, entity.getSearchAddressId());
 
        String address_name = entity.getAddress_name();
        // Null names are left unbound and stored as NULL, which both TEXT columns allow.
        if (address_name != null) {
            stmt.bindString(3, address_name);
        }
 
        String country_name = entity.getCountry_name();
        if (country_name != null) {
            stmt.bindString(4, country_name);
        }
        // Parameters 5 and 6 correspond to columns offset+4 and offset+5 in readEntity.
        stmt.bindDouble(5, entity.getLatitude());
        stmt.bindDouble(6, entity.getLongitude());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchAddressEntity entity) {
        // Same binding as the DatabaseStatement overload; any column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSearchAddressId());
 
        String address_name = entity.getAddress_name();
        if (address_name != null) {
            stmt.bindString(3, address_name);
        }
 
        String country_name = entity.getCountry_name();
        if (country_name != null) {
            stmt.bindString(4, country_name);
        }
        stmt.bindDouble(5, entity.getLatitude());
        stmt.bindDouble(6, entity.getLongitude());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id. A NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchAddressEntity readEntity(Cursor cursor, int offset) {
        // Columns 1, 4 and 5 are read without null checks because they are NOT NULL. Columns 0, 2
        // and 3 map SQL NULL to Java null.
        SearchAddressEntity entity = new SearchAddressEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // searchAddressId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // address_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // country_name
            cursor.getDouble(offset + 4), // latitude
            cursor.getDouble(offset + 5) // longitude
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchAddressEntity entity, int offset) {
        // Overwrites every field of an existing instance, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSearchAddressId(cursor.getLong(offset + 1));
        entity.setAddress_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCountry_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatitude(cursor.getDouble(offset + 4));
        entity.setLongitude(cursor.getDouble(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SearchAddressEntity entity, long rowId) {
        // After insert, the entity carries its new row id, so hasKey becomes true.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchAddressEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SearchAddressEntity entity) {
        // Dereferences entity without a null check, unlike getKey.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True allows AbstractDao to change entities in place, as the three-argument readEntity
        // does.
        return true;
    }
    
    /** Internal query to resolve the "searchAddress_Results" to-many relationship of SearchAddress. */
    public List<SearchAddressEntity> _querySearchAddress_Results(long searchAddressId) {
        // The lock lets only one thread build and store the shared query. Without it, two threads
        // could both see null and build it twice.
        synchronized (this) {
            if (searchAddress_ResultsQuery == null) {
                QueryBuilder<SearchAddressEntity> queryBuilder = queryBuilder();
                // The null is a placeholder parameter at index 0, and setParameter below fills it in
                // on each call.
                queryBuilder.where(Properties.SearchAddressId.eq(null));
                // Sorts ascending by ADDRESS_NAME, with T as the query builder's alias for this
                // table. Under SQLite ordering, rows with a NULL name come first.
                queryBuilder.orderRaw("T.'ADDRESS_NAME' ASC");
                searchAddress_ResultsQuery = queryBuilder.build();
            }
        }
        // A per-thread copy keeps the parameter set below from affecting other threads that use
        // the same cached query.
        Query<SearchAddressEntity> query = searchAddress_ResultsQuery.forCurrentThread();
        query.setParameter(0, searchAddressId);
        // Returns an empty list when no row has that searchAddressId.
        return query.list();
    }

    /**
     * Null until the first call to _querySearchAddress_Results, which builds it once; it is reused
     * afterwards.
     */
    private Query<SearchAddressEntity> searchAddress_ResultsQuery;

}
