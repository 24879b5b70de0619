package com.studio.weather.data.models.weather;

import com.studio.weather.data.models.DaoSession;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * The "daily" block of a forecast (table "DAILY"): its summary and icon, and its DataDay rows.
 */
public class Daily {

    private Long id;
    private String summary;
    private String icon;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DailyDao myDao;

    /** The forecast JSON's "daily.data"; loaded from DataDay rows on first getData() once stored. */
    public List<DataDay> data;

    public Daily() {
    }

    public Daily(Long id) {
        this.id = id;
    }

    public Daily(Long id, String summary, String icon) {
        this.id = id;
        this.summary = summary;
        this.icon = icon;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, leaving the entity detached.
        myDao = daoSession != null ? daoSession.getDailyDao() : null;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DataDay> getData() {
        // The query runs outside the lock, so two threads may both query. Only the first result is
        // kept, and every caller then gets that same list.
        if (data == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Only a Daily loaded or inserted through DailyDao gets a session; a Daily built
                // with new fails here until it is attached.
                throw new DaoException("Entity is detached from DAO context");
            }
            DataDayDao targetDao = daoSession.getDataDayDao();
            List<DataDay> dataNew = targetDao._queryDaily_Data(id);
            synchronized (this) {
                if (data == null) {
                    // Once cached, the list is never reloaded. DataDay rows added later appear
                    // only after data is set back to null.
                    data = dataNew;
                }
            }
        }
        return data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
