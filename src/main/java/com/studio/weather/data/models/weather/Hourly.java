package com.studio.weather.data.models.weather;

import com.studio.weather.data.models.DaoSession;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * The "hourly" block of a forecast (table "HOURLY"): its summary and icon, and its DataHour rows.
 */
public class Hourly {

    /**
     * Null until inserted; HourlyDao sets it from the new row id.
     */
    private Long id;
    private String summary;
    private String icon;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient HourlyDao myDao;

    /** The forecast JSON's "hourly.data"; loaded from DataHour rows on first getData() once stored. */
    public List<DataHour> data;

    public Hourly() {
    }

    public Hourly(Long id) {
        this.id = id;
    }

    public Hourly(Long id, String summary, String icon) {
        this.id = id;
        this.summary = summary;
        this.icon = icon;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getHourlyDao() : null;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DataHour> getData() {
        // Loaded only while null. After that the same list is returned, so DataHour rows stored
        // later are not seen, and a list already set from the forecast JSON is never replaced by
        // stored rows.
        if (data == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DataHourDao targetDao = daoSession.getDataHourDao();
            // id is unboxed into a long parameter, so this throws NullPointerException for an
            // Hourly that was never stored.
            List<DataHour> dataNew = targetDao._queryHourly_Data(id);
            // Two threads may both run the query; only the first result is kept, so every caller
            // sees the same list.
            synchronized (this) {
                if (data == null) {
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
