/*
 * greenDAO entity whose fields map in order to the columns 0 to 14 that AddressDao reads and
 * binds, so adding or moving a field means changing both. The DAO gives each loaded or inserted
 * instance its DaoSession through __setDaoSession. getWeatherEntity needs that session to load the
 * linked WeatherEntity by weatherEntityId, and caches the result with the key it was loaded for.
 * setWeatherEntity sets the object, the id and that cached key together.
 */
package com.studio.weather.data.models;

import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.models.weather.WeatherEntityDao;

import org.greenrobot.greendao.DaoException;

/**
 * A saved place (table "ADDRESS"), the current-location row or the ad page's row. Also the Gson
 * target of the IP lookup reply, so city, country, country_code, latitude and longitude keep its
 * keys.
 */
public class Address {

    /**
     * Null until the row is inserted; AddressDao then stores the new row id here, and a null id is
     * bound as NULL so SQLite picks one.
     */
    private Long id;
    private String formattedAddress;
    private String country;
    private String country_code;
    private String city;
    private double latitude;
    private double longitude;
    private long created;
    private long updated;
    /** 1 = current location, 2 = a saved place, 3 = the ad row: lists are ordered by it. */
    private int priority = 2;
    private boolean isCurrentAddress;
    private boolean isAds;
    /** Every list reads active rows only, and no insert of a place sets it. */
    private boolean isActive = true;
    private boolean fromLocationService;
    /**
     * Id of the linked weather row; null when no weather is linked.
     */
    private Long weatherEntityId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AddressDao myDao;

    private WeatherEntity weatherEntity;
    /**
     * Key the cached weatherEntity was loaded for; null means not yet resolved.
     */
    private transient Long weatherEntity__resolvedKey;

    /**
     * Empty instance for Gson and for new places; priority and isActive keep their field defaults
     * 2 and true.
     */
    public Address() {
    }

    public Address(Long id) {
        this.id = id;
    }

    /**
     * Used by AddressDao.readEntity with the arguments in column order.
     */
    public Address(Long id, String formattedAddress, String country, String country_code, String city, double latitude,
            double longitude, long created, long updated, int priority, boolean isCurrentAddress, boolean isAds,
            boolean isActive, boolean fromLocationService, Long weatherEntityId) {
        this.id = id;
        this.formattedAddress = formattedAddress;
        this.country = country;
        this.country_code = country_code;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.created = created;
        this.updated = updated;
        this.priority = priority;
        this.isCurrentAddress = isCurrentAddress;
        this.isAds = isAds;
        this.isActive = isActive;
        this.fromLocationService = fromLocationService;
        this.weatherEntityId = weatherEntityId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, detaching the instance.
        myDao = daoSession != null ? daoSession.getAddressDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean getIsCurrentAddress() {
        return isCurrentAddress;
    }

    public void setIsCurrentAddress(boolean isCurrentAddress) {
        this.isCurrentAddress = isCurrentAddress;
    }

    public boolean getIsAds() {
        return isAds;
    }

    public void setIsAds(boolean isAds) {
        this.isAds = isAds;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean getFromLocationService() {
        return fromLocationService;
    }

    public void setFromLocationService(boolean fromLocationService) {
        this.fromLocationService = fromLocationService;
    }

    public Long getWeatherEntityId() {
        return weatherEntityId;
    }

    public void setWeatherEntityId(Long weatherEntityId) {
        this.weatherEntityId = weatherEntityId;
    }

    /** To-one relationship, resolved on first access. */
    public WeatherEntity getWeatherEntity() {
        Long __key = this.weatherEntityId;
        // Reloads when nothing is resolved yet or weatherEntityId changed since: after resolving
        // key 5, setWeatherEntityId(7) makes the next call load 7. A null key is stored as a
        // resolved null, so with no linked weather every call goes to the DAO again.
        if (weatherEntity__resolvedKey == null || !weatherEntity__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Instances made with new and never inserted or loaded have no session and land
                // here.
                throw new DaoException("Entity is detached from DAO context");
            }
            WeatherEntityDao targetDao = daoSession.getWeatherEntityDao();
            WeatherEntity weatherEntityNew = targetDao.load(__key);
            // The load runs outside the lock; only the cached value and its key are updated under
            // it, so the two are always set together.
            synchronized (this) {
                weatherEntity = weatherEntityNew;
                weatherEntity__resolvedKey = __key;
            }
        }
        return weatherEntity;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setWeatherEntity(WeatherEntity weatherEntity) {
        synchronized (this) {
            this.weatherEntity = weatherEntity;
            // An entity without an id yet gives a null key, so the next getWeatherEntity loads
            // again and replaces it.
            weatherEntityId = weatherEntity == null ? null : weatherEntity.getId();
            weatherEntity__resolvedKey = weatherEntityId;
        }
    }

}
