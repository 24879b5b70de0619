package com.studio.weather.data.models.location;

import com.studio.weather.data.models.DaoSession;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * A cached place search (table "SEARCH_ADDRESS"): the search text as key, its results as a to-many
 * relation.
 */
public class SearchAddress {

    private Long id;
    /**
     * The search text; a later search with the same text can be answered from this row.
     */
    private String key;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SearchAddressDao myDao;

    /**
     * Stays null until getResults first loads it; once set, the list is kept and never queried
     * again.
     */
    private List<SearchAddressEntity> results;

    public SearchAddress() {
    }

    public SearchAddress(Long id) {
        this.id = id;
    }

    public SearchAddress(Long id, String key) {
        this.id = id;
        this.key = key;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao always follows daoSession; passing null detaches both.
        myDao = daoSession != null ? daoSession.getSearchAddressDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<SearchAddressEntity> getResults() {
        // The query runs outside the lock, so two threads may both load, but only the first list
        // stored is kept and returned.
        if (results == null) {
            final DaoSession daoSession = this.daoSession;
            // An object built with new and never inserted or loaded has no session and fails here.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SearchAddressEntityDao targetDao = daoSession.getSearchAddressEntityDao();
            List<SearchAddressEntity> resultsNew = targetDao._querySearchAddress_Results(id);
            synchronized (this) {
                if(results == null) {
                    results = resultsNew;
                }
            }
        }
        return results;
    }

}
