/*
 * Holds one stored forecast row and resolves its parts lazily through a DaoSession. currentlyId,
 * hourlyId and dailyId are foreign keys for to-one links, each loaded through the matching DAO on
 * the first getter call and again whenever the key field no longer equals the key last resolved.
 * alerts is a to-many list fetched once by this entity's id and then kept. The session arrives
 * through __setDaoSession, and any getter that has to load throws DaoException while the session
 * is null.
 */
package com.studio.weather.data.models.weather;

import com.studio.weather.data.models.DaoSession;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * A stored forecast for one address (table "WEATHER_ENTITY"), and the Gson target of the forecast
 * JSON: latitude, longitude, timezone, offset (hours), currently, hourly, daily and alerts keep its keys.
 */
public class WeatherEntity {

    /**
     * Null until the row is inserted; getAlerts looks up alerts by this id.
     */
    private Long id;
    /**
     * The foreign keys are primitive longs, so an unset one is 0 rather than null, and its getter
     * then tries to load the row whose key is 0.
     */
    private long currentlyId;
    private long hourlyId;
    private long dailyId;
    private long addressId;
    private long updated;
    private String timezone;
    private float offset;
    private double longitude;
    private double latitude;
    private String language;
    private boolean isHourlyByTime;
    private long timeHourlyByTime;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient WeatherEntityDao myDao;

    /** The forecast JSON's blocks; read directly when a parsed forecast is stored. */
    public Currently currently;
    /**
     * The currentlyId that the currently field was last loaded or set for; null means it was never
     * resolved. getCurrently compares this with currentlyId to tell whether the key has changed.
     */
    private transient Long currently__resolvedKey;

    public Hourly hourly;
    /**
     * Plays the same role for hourly and hourlyId.
     */
    private transient Long hourly__resolvedKey;

    public Daily daily;
    private transient Long daily__resolvedKey;

    /**
     * getAlerts fills this once and never refreshes it afterwards.
     */
    public List<Alert> alerts;

    public WeatherEntity() {
    }

    public WeatherEntity(Long id) {
        this.id = id;
    }

    /**
     * Takes only column values; the relation objects stay unresolved until their getters run.
     */
    public WeatherEntity(Long id, long currentlyId, long hourlyId, long dailyId, long addressId, long updated, String timezone, float offset, double longitude, double latitude, String language, boolean isHourlyByTime, long timeHourlyByTime) {
        this.id = id;
        this.currentlyId = currentlyId;
        this.hourlyId = hourlyId;
        this.dailyId = dailyId;
        this.addressId = addressId;
        this.updated = updated;
        this.timezone = timezone;
        this.offset = offset;
        this.longitude = longitude;
        this.latitude = latitude;
        this.language = language;
        this.isHourlyByTime = isHourlyByTime;
        this.timeHourlyByTime = timeHourlyByTime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null too, and any relation getter that
        // needs to load will throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getWeatherEntityDao() : null;
    }

    /** To-one relationship, resolved on first access. */
    public Currently getCurrently() {
        // The key is read once, so the load and the resolved key stored below agree even if
        // currentlyId changes in the meantime.
        long __key = this.currentlyId;
        // For example, after a load for key 5, setCurrentlyId(7) makes the resolved key 5 differ
        // from 7, so the next call reloads; calling again with 7 then returns the cached object
        // without a query.
        if (currently__resolvedKey == null || !currently__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CurrentlyDao targetDao = daoSession.getCurrentlyDao();
            // The load runs outside the lock; the lock only keeps the object and its resolved key
            // updated together.
            Currently currentlyNew = targetDao.load(__key);
            synchronized (this) {
                currently = currentlyNew;
                currently__resolvedKey = __key;
            }
        }
        return currently;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setCurrently(Currently currently) {
        // Null is refused because currentlyId is a non-null long, so there is no way to clear the
        // link through this setter.
        if (currently == null) {
            throw new DaoException("To-one property 'currentlyId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.currently = currently;
            // Setting the key and the resolved key together means the next getCurrently returns
            // this object without a database load.
            currentlyId = currently.getId();
            currently__resolvedKey = currentlyId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Hourly getHourly() {
        // Same scheme as getCurrently, keyed by hourlyId and loaded through HourlyDao, whose
        // attachEntity hands the session to the loaded Hourly so that its own getData can run.
        long __key = this.hourlyId;
        if (hourly__resolvedKey == null || !hourly__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HourlyDao targetDao = daoSession.getHourlyDao();
            Hourly hourlyNew = targetDao.load(__key);
            synchronized (this) {
                hourly = hourlyNew;
                hourly__resolvedKey = __key;
            }
        }
        return hourly;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setHourly(Hourly hourly) {
        // As for currently, a null hourly is refused, and a given one becomes the cached, resolved
        // object for its id.
        if (hourly == null) {
            throw new DaoException("To-one property 'hourlyId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.hourly = hourly;
            hourlyId = hourly.getId();
            hourly__resolvedKey = hourlyId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Daily getDaily() {
        // The same scheme again, for dailyId through DailyDao.
        long __key = this.dailyId;
        if (daily__resolvedKey == null || !daily__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DailyDao targetDao = daoSession.getDailyDao();
            Daily dailyNew = targetDao.load(__key);
            synchronized (this) {
                daily = dailyNew;
                daily__resolvedKey = __key;
            }
        }
        return daily;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDaily(Daily daily) {
        if (daily == null) {
            throw new DaoException("To-one property 'dailyId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.daily = daily;
            dailyId = daily.getId();
            daily__resolvedKey = dailyId;
        }
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Alert> getAlerts() {
        // Unlike the to-one getters, this ignores later changes to id once a list is cached; the
        // inner null check keeps the first list when two threads load at the same time.
        if (alerts == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AlertDao targetDao = daoSession.getAlertDao();
            // Alert rows are found by this entity's own id, not by one of its key fields.
            List<Alert> alertsNew = targetDao._queryWeatherEntity_Alerts(id);
            synchronized (this) {
                if (alerts == null) {
                    alerts = alertsNew;
                }
            }
        }
        return alerts;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCurrentlyId() {
        return currentlyId;
    }

    public void setCurrentlyId(long currentlyId) {
        this.currentlyId = currentlyId;
    }

    public long getHourlyId() {
        return hourlyId;
    }

    public void setHourlyId(long hourlyId) {
        this.hourlyId = hourlyId;
    }

    public long getDailyId() {
        return dailyId;
    }

    public void setDailyId(long dailyId) {
        this.dailyId = dailyId;
    }

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean getIsHourlyByTime() {
        return isHourlyByTime;
    }

    public void setIsHourlyByTime(boolean isHourlyByTime) {
        this.isHourlyByTime = isHourlyByTime;
    }

    public long getTimeHourlyByTime() {
        return timeHourlyByTime;
    }

    public void setTimeHourlyByTime(long timeHourlyByTime) {
        this.timeHourlyByTime = timeHourlyByTime;
    }

}
