/*
 * Reads and writes the app's greenDAO tables through one DaoSession: addresses (a current-location
 * row, an ad placeholder row and user-added rows), app settings, famous and local city lists,
 * cached address searches and weather snapshots. A snapshot is a WeatherEntity graph of Currently,
 * Hourly with DataHour rows, Daily with DataDay rows, and Alerts. replaceWeatherEntity saves the
 * parents before their children so the new ids can be stamped onto the child rows, and
 * deleteWeatherEntity removes such a graph. Many reads call detachAll first so results are rebuilt
 * from the database rather than from the DAO's identity scope. Adding or removing an address
 * toggles the selected flag of the famous city at exactly the same coordinates.
 */
package com.studio.weather.data.cache;

import android.content.Context;

import app.util.AppUtils;
import app.util.DebugLog;

import com.innovative.weather.live.pro.R;
import com.studio.weather.core.events.AppEvent;
import com.studio.weather.core.events.MessageEvent;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.AddressDao;
import com.studio.weather.data.models.AppSettings;
import com.studio.weather.data.models.DaoSession;
import com.studio.weather.data.models.FamousCity;
import com.studio.weather.data.models.FamousCityDao;
import com.studio.weather.data.models.LocalCity;
import com.studio.weather.data.models.LocalCityDao;
import com.studio.weather.data.models.location.SearchAddress;
import com.studio.weather.data.models.location.SearchAddressDao;
import com.studio.weather.data.models.location.SearchAddressEntity;
import com.studio.weather.data.models.weather.Alert;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.Daily;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.Hourly;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.models.weather.WeatherEntityDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store for addresses, settings, city lists, search results and weather snapshots, built on
 * the DAO session. Most changes post a MessageEvent on the default EventBus after the write, so
 * listeners should read again only after the event.
 */
public class WeatherCache {
    /**
     * Used only to read the localized label for a new current-location address.
     */
    private Context context;
    /**
     * Source of every DAO. Some methods check it for null; the others assume it is set.
     */
    private DaoSession daoSession;


    public WeatherCache(Context context, DaoSession daoSession) {
        this.context = context;
        this.daoSession = daoSession;
    }

    /**
     * Inserts an AppSettings row with whatever defaults its constructor gives. getAppSettings
     * calls it only when the table is empty.
     */
    private void insertDefaultSettings() {
        AppSettings appSettings = new AppSettings();
        this.daoSession.getAppSettingsDao().insert(appSettings);

    }

    /**
     * The order is delete, then clear the famous city's selected flag at the same latitude and
     * longitude, then post the list event.
     */
    public void removeAddress(Address address) {
        this.daoSession.getAddressDao().delete(address);
        this.deselectFamousCity(address.getLatitude(), address.getLongitude());
        EventBus.getDefault().post(new MessageEvent(AppEvent.ADDRESS_LIST_CHANGED));
    }

    public void addAddress(Address address) {
        AbstractDao addressDao = this.daoSession.getAddressDao();
        // Stamped before the insert because getSavedAddresses orders by this value, so a new
        // address lists last.
        address.setCreated(System.currentTimeMillis());
        addressDao.insert(address);
        this.selectFamousCity(address.getLatitude(), address.getLongitude());
        EventBus.getDefault().post(new MessageEvent(AppEvent.ADDRESS_LIST_CHANGED));
    }

    /**
     * Returns null for an unknown id and also when getAddress fails, because that failure is
     * turned into null.
     */
    public WeatherEntity getWeatherByAddressId(long addressId) {
        Address address = this.getAddress(addressId);
        return address == null ? null : address.getWeatherEntity();
    }

    /**
     * Returns only user-added addresses: it leaves out the current-location row, the ad row and
     * inactive rows. They are listed oldest first by creation time.
     */
    public List<Address> getSavedAddresses() {
        AbstractDao addressDao = this.daoSession.getAddressDao();
        // Clears the cached entities so rows changed through other paths are read fresh.
        addressDao.detachAll();

        QueryBuilder<Address> addrQueryBuilder = addressDao.queryBuilder();
        addrQueryBuilder.where(
                AddressDao.Properties.IsCurrentAddress.eq(false),
                AddressDao.Properties.IsAds.eq(false),
                AddressDao.Properties.IsActive.eq(true)
        );
        addrQueryBuilder.orderAsc(AddressDao.Properties.Created);
        List<Address> addresses = addrQueryBuilder.build().list();
        // Falls back to an empty list so callers can iterate without a null check.
        return addresses != null ? addresses : new ArrayList<Address>();
    }

    /**
     * Returns the first settings row. On an empty table it inserts defaults and reads them back,
     * so a fresh install gets a row on its first call.
     */
    public AppSettings getAppSettings() {
        AbstractDao appSettingsDao = this.daoSession.getAppSettingsDao();
        appSettingsDao.detachAll();

        QueryBuilder<AppSettings> queryBuilder = appSettingsDao.queryBuilder();
        List<AppSettings> settings = queryBuilder.build().list();

        AppSettings ret = null;
        if (settings != null && !settings.isEmpty())
            ret = settings.get(0);
        if (ret == null) {
            this.insertDefaultSettings();

            queryBuilder = appSettingsDao.queryBuilder();

            // unique() suits this case: the table held no rows before the insert, so it now holds
            // exactly one.
            ret = queryBuilder.build().unique();
        }
        return ret;
    }


    /**
     * Returns the current-location row only while it is active. It gives the first match, or null
     * when there is none or the query fails.
     */
    public Address getActiveCurrentAddress() {
        try {
            AbstractDao addressDao = this.daoSession.getAddressDao();

            QueryBuilder<Address> queryBuilder = addressDao.queryBuilder();
            queryBuilder.where(
                    AddressDao.Properties.IsCurrentAddress.eq(true),
                    AddressDao.Properties.IsActive.eq(true)
            );

            List<Address> addresses = queryBuilder.build().list();

            return addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like getActiveCurrentAddress, but ignores the active flag, so it also finds a deactivated
     * current-location row.
     */
    public Address getCurrentAddress() {
        try {
            AbstractDao addressDao = this.daoSession.getAddressDao();

            QueryBuilder<Address> queryBuilder = addressDao.queryBuilder();
            queryBuilder.where(
                    AddressDao.Properties.IsCurrentAddress.eq(true)
            );

            List<Address> addresses = queryBuilder.build().list();

            return addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the cities sorted by name in ascending order.
     */
    public List<FamousCity> getFamousCities() {
        AbstractDao famousCityDao = this.daoSession.getFamousCityDao();
        QueryBuilder<FamousCity> cityQueryBuilder = famousCityDao.queryBuilder();
        cityQueryBuilder.orderAsc(FamousCityDao.Properties.Address_name);
        return cityQueryBuilder.list();
    }

    /**
     * Applies no sort, so the order is whatever the table query returns.
     */
    public List<LocalCity> getLocalCities() {
        AbstractDao localCityDao = this.daoSession.getLocalCityDao();
        QueryBuilder<LocalCity> cityQueryBuilder = localCityDao.queryBuilder();
        return cityQueryBuilder.list();
    }

    /**
     * Keeps the row and only clears its active flag, so it drops out of the active-only queries.
     * activateCurrentAddress undoes this. The event is posted only when an active row was found.
     */
    public void deactivateCurrentAddress() {
        try {
            Address address = getActiveCurrentAddress();
            if (address != null) {
                DebugLog.debug("");
                address.setIsActive(false);
                AbstractDao addressDao = this.daoSession.getAddressDao();
                addressDao.detachAll();
                addressDao.update(address);

                EventBus.getDefault().post(new MessageEvent(AppEvent.ADDRESS_LIST_CHANGED));
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    /**
     * Inserts the ad placeholder at most once. The event is posted only when a row is inserted.
     */
    public void addAdsAddress() {
        AbstractDao addressDao = this.daoSession.getAddressDao();
        QueryBuilder<Address> addrQueryBuilder = addressDao.queryBuilder();
        addrQueryBuilder.where(
                AddressDao.Properties.IsAds.eq(true)
        );

        // greenDAO's unique() expects at most one match. Inserting only when there is none keeps
        // the ad row single.
        if (addrQueryBuilder.unique() != null) return;

        Address address = new Address();
        address.setCreated(System.currentTimeMillis());
        address.setIsActive(true);
        // Priority 3 sorts the ad after the current location (priority 1) in lists ordered by
        // priority.
        address.setPriority(3);
        address.setIsAds(true);

        addressDao.insert(address);

        EventBus.getDefault().post(new MessageEvent(AppEvent.ADDRESS_LIST_CHANGED));

    }

    /**
     * Creates the current-location row with the localized label and coordinates 0,0.
     * updateCurrentLocation reads 0,0 as "no position yet", so any source may fill it in. This
     * posts CURRENT_LOCATION_DATA_CHANGED, not the list event.
     */
    public void addCurrentLocationAddress() {
        Address address = new Address();
        address.setPriority(1);
        address.setIsCurrentAddress(true);
        address.setUpdated(System.currentTimeMillis());
        address.setCreated(System.currentTimeMillis());
        address.setFormattedAddress(context.getString(R.string.lbl_current_location));
        address.setLatitude(0);
        address.setLongitude(0);

        this.daoSession.getAddressDao().insert(address);
        EventBus.getDefault().post(new MessageEvent(AppEvent.CURRENT_LOCATION_DATA_CHANGED));
    }

    /**
     * Resets the updated time of every snapshot to 0 and removes the snapshots that belong to a
     * single hour slot. Does nothing without a session, and logs and swallows errors.
     */
    public void expireWeatherEntities() {
        if (this.daoSession != null) {
            try {
                List<WeatherEntity> weathers = this.daoSession.getWeatherEntityDao().loadAll();
                List<WeatherEntity> removeEntities = new ArrayList<>();
                for (WeatherEntity entity : weathers) {
                    entity.setUpdated(0);
                    if (entity.getIsHourlyByTime())
                        removeEntities.add(entity);
                }

                // The update runs first and covers every snapshot, including those deleted on the
                // next line. Each call is its own transaction.
                this.daoSession.getWeatherEntityDao().updateInTx(weathers);
                this.daoSession.getWeatherEntityDao().deleteInTx(removeEntities);
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }
    }


    /**
     * Lists every active address except the ad row, with the current location included, in
     * ascending priority order.
     */
    public List<Address> getNonAdAddresses() {
        AbstractDao addressDao = this.daoSession.getAddressDao();
        addressDao.detachAll();

        QueryBuilder<Address> addrQueryBuilder = addressDao.queryBuilder();
        addrQueryBuilder.where(
                AddressDao.Properties.IsAds.eq(false),
                AddressDao.Properties.IsActive.eq(true)
        );
        addrQueryBuilder.orderAsc(AddressDao.Properties.Priority);
        List<Address> addresses = addrQueryBuilder.build().list();
        return addresses != null ? addresses : new ArrayList<Address>();
    }

    /**
     * With no current-location row, it creates one (priority 1) and posts the list event. With a
     * row, it overwrites the name, position, source flag and time, then posts
     * CURRENT_LOCATION_DATA_CHANGED. A null address or country throws, and the catch swallows it,
     * so nothing is stored.
     */
    public void updateCurrentLocation(String address, String country, double lat, double lon, boolean fromNativeLocationService) {
        try {
            if (daoSession != null) {
                Address currentAddress = this.getCurrentAddress();
                DebugLog.debug("Update: " + address);
                if (currentAddress != null) {
                    // An empty name, or the same name as stored, ends the call with no write and
                    // no event, even if the coordinates differ. For example, a stored "Paris"
                    // updated again with "Paris" is skipped.
                    if (address.isEmpty() || currentAddress.getFormattedAddress().equals(address)) return;
                    // Other sources may only fill in a position that has not been set yet
                    if (!fromNativeLocationService) {
                        // For example, a stored position of 48.85, 2.35 rejects a non-native
                        // update, while the 0,0 placeholder accepts it.
                        if (currentAddress.getLatitude() != 0 || currentAddress.getLongitude() != 0)
                            return;
                    }
                    currentAddress.setFormattedAddress(address);
                    currentAddress.setLatitude(lat);
                    currentAddress.setLongitude(lon);
                    currentAddress.setFromLocationService(fromNativeLocationService);
                    currentAddress.setUpdated(System.currentTimeMillis());
                    // An empty country leaves the stored country unchanged.
                    if (!country.isEmpty())
                        currentAddress.setCountry(country);
                    this.daoSession.getAddressDao().update(currentAddress);
                    EventBus.getDefault().post(new MessageEvent(AppEvent.CURRENT_LOCATION_DATA_CHANGED));
                } else {
                    currentAddress = new Address();
                    currentAddress.setPriority(1);
                    currentAddress.setIsCurrentAddress(true);
                    currentAddress.setUpdated(System.currentTimeMillis());
                    currentAddress.setCreated(System.currentTimeMillis());
                    currentAddress.setFormattedAddress(address);
                    currentAddress.setLatitude(lat);
                    currentAddress.setLongitude(lon);
                    currentAddress.setFromLocationService(fromNativeLocationService);
                    if (!country.isEmpty())
                        currentAddress.setCountry(country);
                    // save inserts here because the new object has no id yet.
                    this.daoSession.getAddressDao().save(currentAddress);
                    // This posts the list event rather than the location event, because a row has
                    // been added to the address list.
                    EventBus.getDefault().post(new MessageEvent(AppEvent.ADDRESS_LIST_CHANGED));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the country code of the current location while it stands at these coordinates, i.e.
     * when the IP lookup that gave the code also gave its position (the first-run units read it).
     */
    public void setCurrentCountryCode(double lat, double lon, String countryCode) {
        Address currentAddress = this.getCurrentAddress();
        // The coordinates are compared as exact doubles, so 48.8566 and 48.85660001 do not match.
        // No event is posted.
        if (currentAddress != null && currentAddress.getLatitude() == lat && currentAddress.getLongitude() == lon) {
            currentAddress.setCountry_code(countryCode);
            this.daoSession.getAddressDao().update(currentAddress);
        }
    }

    /**
     * Returns the first address linked to the snapshot id, or null when there is none or the query
     * fails.
     */
    public Address getAddressByWeatherEntityId(long entityId) {
        Address address = null;
        try {
            AbstractDao addressDao = this.daoSession.getAddressDao();
            addressDao.detachAll();

            QueryBuilder<Address> queryBuilder = addressDao.queryBuilder();
            queryBuilder.where(
                    AddressDao.Properties.WeatherEntityId.eq(entityId)
            );

            List<Address> addresses = queryBuilder.build().list();

            if (addresses != null && !addresses.isEmpty())
                address = addresses.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return address;
    }

    /**
     * Does a substring match: the keyword "Par" becomes the pattern "%par%". A % or _ inside the
     * keyword acts as a LIKE wildcard.
     */
    public List<LocalCity> searchLocalCities(String keyword) {
        AbstractDao localCityDao = this.daoSession.getLocalCityDao();
        QueryBuilder<LocalCity> cityQueryBuilder = localCityDao.queryBuilder();
        cityQueryBuilder.where(
                LocalCityDao.Properties.Search_name.like("%" + keyword.toLowerCase() + "%")
        );
        return cityQueryBuilder.list();
    }

    /**
     * Uses the same substring pattern as searchLocalCities, but against the famous-city table.
     */
    public List<FamousCity> searchFamousCities(String keyword) {
        AbstractDao famousCityDao = this.daoSession.getFamousCityDao();
        QueryBuilder<FamousCity> cityQueryBuilder = famousCityDao.queryBuilder();
        cityQueryBuilder.where(
                FamousCityDao.Properties.Search_name.like("%" + keyword.toLowerCase() + "%")
        );
        return cityQueryBuilder.list();
    }

    /**
     * First it deletes the address's full-day snapshots through deleteWeatherEntity; a failure
     * there is printed and the save goes on. Hour-slot snapshots are kept. Then it saves
     * currently, hourly, daily, the entity and the alerts. currently, hourly, daily and their data
     * lists must be non-null.
     */
    private void replaceWeatherEntity(long addressId, WeatherEntity weatherEntity) {
        AbstractDao weatherEntityDao = this.daoSession.getWeatherEntityDao();

        try {
            QueryBuilder<WeatherEntity> weatherQueryBuilder = weatherEntityDao.queryBuilder();
            weatherQueryBuilder.where(
                    WeatherEntityDao.Properties.AddressId.eq(addressId),
                    WeatherEntityDao.Properties.IsHourlyByTime.eq(false)
            );
            List<WeatherEntity> weathers = weatherQueryBuilder.build().list();
            if (weathers != null && !weathers.isEmpty()) {
                for (WeatherEntity w : weathers)
                    this.deleteWeatherEntity(w);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        AbstractDao currentlyDao = this.daoSession.getCurrentlyDao();
        Currently currently = weatherEntity.currently;
        // Saved before setCurrently so the row has an id for the entity to link to.
        currentlyDao.save(currently);
        weatherEntity.setCurrently(currently);

        AbstractDao hourlyDao = this.daoSession.getHourlyDao();
        Hourly hourly = weatherEntity.hourly;
        hourlyDao.save(hourly);
        weatherEntity.setHourly(hourly);
        // save datahours
        AbstractDao dataHourDao = this.daoSession.getDataHourDao();
        List<DataHour> hourlyData = hourly.data;
        for (DataHour dh : hourlyData) {
            // The parent id exists only after the hourly save above, so each DataHour is stamped
            // after it.
            dh.setHourlyId(hourly.getId());
        }
        dataHourDao.saveInTx(hourlyData);

        AbstractDao dailyDao = this.daoSession.getDailyDao();
        Daily daily = weatherEntity.daily;
        dailyDao.save(daily);
        weatherEntity.setDaily(daily);
        // save datadays
        AbstractDao dataDayDao = this.daoSession.getDataDayDao();
        List<DataDay> dailyData = daily.data;
        // Each DataDay is stamped with the daily id for the same reason.
        for (DataDay dd : dailyData) {
            dd.setDailyId(daily.getId());
        }
        dataDayDao.saveInTx(dailyData);

        weatherEntity.setUpdated(System.currentTimeMillis());
        // The address id set here is what the next replace queries on when it deletes this
        // snapshot.
        weatherEntity.setAddressId(addressId);
        weatherEntityDao.save(weatherEntity);

        // Save alerts
        List<Alert> alerts = weatherEntity.alerts;
        if (alerts != null) {
            // Alerts are stamped after the entity save, because that save gives the entity its id.
            for (int i = 0; i < alerts.size(); i++)
                alerts.get(i).setWeatherEntityId(weatherEntity.getId());

            this.daoSession.getAlertDao().saveInTx(alerts);
        }
    }


    /**
     * Matches the formatted address exactly and returns the first match, or null.
     */
    public Address getAddressByFormattedAddress(String streetAddress) {

        AbstractDao addressDao = this.daoSession.getAddressDao();
        addressDao.detachAll();
        QueryBuilder<Address> queryBuilder = addressDao.queryBuilder();
        queryBuilder.where(
                AddressDao.Properties.FormattedAddress.eq(streetAddress)

        );
        List<Address> addresses = queryBuilder.build().list();
        if (!AppUtils.isNullOrEmpty(addresses)) {
            return addresses.get(0);
        }
        return null;
    }


    /**
     * Lists every active row, including the current location and the ad, in ascending priority
     * order.
     */
    public List<Address> getActiveAddresses() {
        AbstractDao addressDao = this.daoSession.getAddressDao();
        addressDao.detachAll();

        QueryBuilder<Address> addrQueryBuilder = addressDao.queryBuilder();
        addrQueryBuilder.where(
                AddressDao.Properties.IsActive.eq(true)
        );
        addrQueryBuilder.orderAsc(AddressDao.Properties.Priority);
        List<Address> addresses = addrQueryBuilder.build().list();

        return addresses != null ? addresses : new ArrayList<Address>();
    }

    /**
     * Does nothing for an unknown address id. The event carries the address id, so
     * listeners can tell which address changed.
     */
    public void setAddressWeather(long addressId, WeatherEntity weatherEntity) {
        Address address = this.getAddress(addressId);
        if (address != null) {
            DebugLog.debug("address: " + address.getFormattedAddress());
            this.replaceWeatherEntity(addressId, weatherEntity);
            // Linking the snapshot and updating the row stores the new weather reference on the
            // address.
            address.setWeatherEntity(weatherEntity);

            this.daoSession.getAddressDao().update(address);

            MessageEvent event = new MessageEvent(AppEvent.WEATHER_DATA_CHANGED);
            event.setAddressId(address.getId());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Reactivates the current-location row or, when none exists, creates the placeholder. Both
     * paths post the list event, so the create path posts CURRENT_LOCATION_DATA_CHANGED first and
     * then ADDRESS_LIST_CHANGED.
     */
    public void activateCurrentAddress() {
        try {
            DebugLog.debug("");
            AbstractDao addressDao = this.daoSession.getAddressDao();
            addressDao.detachAll();

            QueryBuilder<Address> addrQueryBuilder = addressDao.queryBuilder();
            addrQueryBuilder.where(
                    AddressDao.Properties.IsCurrentAddress.eq(true)
            );
            List<Address> addresses = addrQueryBuilder.build().list();

            Address currentAddress = addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
            if (currentAddress != null) {
                currentAddress.setIsActive(true);
                addressDao.update(currentAddress);
            } else {
                this.addCurrentLocationAddress();
            }

            EventBus.getDefault().post(new MessageEvent(AppEvent.ADDRESS_LIST_CHANGED));
        } catch (Exception e) {
            DebugLog.error(e);
        }

    }

    /**
     * Looks up the snapshot for one address and an exact hour-slot time. Returns the first match,
     * or null when there is none or no session.
     */
    public WeatherEntity getHourlyWeatherByTime(long addressId, long hourlyTime) {
        if (this.daoSession != null) {
            AbstractDao weatherEntityDao = this.daoSession.getWeatherEntityDao();

            QueryBuilder<WeatherEntity> weatherQueryBuilder = weatherEntityDao.queryBuilder();
            weatherQueryBuilder.where(
                    WeatherEntityDao.Properties.IsHourlyByTime.eq(true),
                    WeatherEntityDao.Properties.AddressId.eq(addressId),
                    WeatherEntityDao.Properties.TimeHourlyByTime.eq(hourlyTime)
            );
            List<WeatherEntity> weathers = weatherQueryBuilder.build().list();
            return weathers != null && !weathers.isEmpty() ? weathers.get(0) : null;
        }
        return null;
    }

    /**
     * Loads by primary key. Returns null for an unknown id or when an error is logged.
     */
    public Address getAddress(long addressId) {
        try {
            AbstractDao addressDao = this.daoSession.getAddressDao();
            addressDao.detachAll();
            return (Address) addressDao.load(addressId);
        } catch (Exception e) {
            DebugLog.error(e);
        }
        return null;
    }

    /**
     * Coordinates must be equal as exact doubles. unique() expects at most one city at a point,
     * and no event is posted.
     */
    public void selectFamousCity(double latitude, double longitude) {
        AbstractDao famousCityDao = this.daoSession.getFamousCityDao();
        QueryBuilder<FamousCity> fcQueryBuilder = famousCityDao.queryBuilder();
        fcQueryBuilder.where(
                FamousCityDao.Properties.Latitude.eq(latitude),
                FamousCityDao.Properties.Longitude.eq(longitude));
        FamousCity famousCity = fcQueryBuilder.build().unique();
        if (famousCity != null) {
            famousCity.setSelected(true);
            famousCityDao.update(famousCity);
        }
    }

    /**
     * Saves a snapshot for one hour slot. Unlike replaceWeatherEntity, it does not delete an
     * earlier snapshot for the same slot and saves no daily data or alerts. The event carries the
     * address id.
     */
    public void saveHourlyWeatherByTime(long addressId, WeatherEntity weatherEntity) {
        // currently and hourly must be non-null. The caller must set the slot time, because
        // lookups match on it and it is not set here. The updated time is not changed here.
        AbstractDao weatherEntityDao = this.daoSession.getWeatherEntityDao();

        AbstractDao currentlyDao = this.daoSession.getCurrentlyDao();
        Currently currently = weatherEntity.currently;
        currentlyDao.save(currently);
        weatherEntity.setCurrently(currently);

        AbstractDao hourlyDao = this.daoSession.getHourlyDao();
        Hourly hourly = weatherEntity.hourly;
        hourlyDao.save(hourly);
        weatherEntity.setHourly(hourly);
        // save datahours
        AbstractDao dataHourDao = this.daoSession.getDataHourDao();
        List<DataHour> hourlyData = hourly.data;
        for (DataHour dh : hourlyData) {
            dh.setHourlyId(hourly.getId());
            // Each hour row is saved on its own, not in one transaction.
            dataHourDao.save(dh);
        }

        // This flag keeps replaceWeatherEntity's full-day query away from the snapshot and marks
        // it for deletion in expireWeatherEntities.
        weatherEntity.setIsHourlyByTime(true);
        weatherEntity.setAddressId(addressId);
        weatherEntityDao.save(weatherEntity);

        MessageEvent event = new MessageEvent(AppEvent.WEATHER_HOURLY_BY_TIME_DATA_CHANGED);
        event.setAddressId(addressId);
        EventBus.getDefault().post(event);

    }

    /**
     * Does a substring match on the lowercased text, so a stored key "new york" is found by
     * "york". The first match is returned. hasSearchAddress compares exactly instead.
     */
    public SearchAddress getSearchAddress(String searchText) {
        AbstractDao searchAddressDao = this.daoSession.getSearchAddressDao();
        try {
            QueryBuilder<SearchAddress> addrQueryBuilder = searchAddressDao.queryBuilder();
            addrQueryBuilder.where(
                    SearchAddressDao.Properties.Key.like("%" + searchText.toLowerCase() + "%")

            );
            List<SearchAddress> addresses = addrQueryBuilder.build().list();
            if (!AppUtils.isNullOrEmpty(addresses)) {
                return addresses.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Removes, in one transaction, the entity rows that match the address and the exact slot time.
     */
    public void deleteHourlyWeatherByTime(long addressId, long hourlyTimeSlot) {
        if (this.daoSession != null) {
            AbstractDao weatherEntityDao = this.daoSession.getWeatherEntityDao();

            QueryBuilder<WeatherEntity> weatherQueryBuilder = weatherEntityDao.queryBuilder();
            weatherQueryBuilder.where(
                    WeatherEntityDao.Properties.IsHourlyByTime.eq(true),
                    WeatherEntityDao.Properties.AddressId.eq(addressId),
                    WeatherEntityDao.Properties.TimeHourlyByTime.eq(hourlyTimeSlot)
            );
            List<WeatherEntity> weathers = weatherQueryBuilder.build().list();
            if (weathers != null && !weathers.isEmpty()) {
                this.daoSession.getWeatherEntityDao().deleteInTx(weathers);
            }
        }
    }

    /**
     * Deletes in this order: currently, day rows then daily, hour rows then hourly, alerts, and
     * the entity last. It reads the children through the getters and skips any that are null.
     */
    private void deleteWeatherEntity(WeatherEntity weatherEntity) {
        if (this.daoSession != null && weatherEntity != null) {
            AbstractDao currentlyDao = this.daoSession.getCurrentlyDao();
            Currently currently = weatherEntity.getCurrently();
            if (currently != null)
                currentlyDao.delete(currently);

            // Delete daily
            AbstractDao dataDayDao = this.daoSession.getDataDayDao();
            Daily daily = weatherEntity.getDaily();
            if (daily != null) {
                List<DataDay> dailyData = daily.getData();
                if (dailyData != null && !dailyData.isEmpty()) {
                    dataDayDao.deleteInTx(dailyData);
                }

                this.daoSession.getDailyDao().delete(daily);
            }

            // Delete hourly
            AbstractDao dataHourDao = this.daoSession.getDataHourDao();
            Hourly hourly = weatherEntity.getHourly();
            if (hourly != null) {
                List<DataHour> hourlyData = hourly.getData();
                if (hourlyData != null && !hourlyData.isEmpty()) {
                    dataHourDao.deleteInTx(hourlyData);
                }

                this.daoSession.getHourlyDao().delete(hourly);
            }

            // Delete alerts
            List<Alert> alerts = weatherEntity.getAlerts();
            if (alerts != null)
                this.daoSession.getAlertDao().deleteInTx(alerts);

            // Delete weather entity
            this.daoSession.getWeatherEntityDao().delete(weatherEntity);
        }
    }


    /**
     * The search is saved first so it has an id for each result entity to point to. On an error,
     * the rows saved before it stay stored.
     */
    public void saveSearchAddress(SearchAddress searchAddress, List<SearchAddressEntity> entities) {

        if (this.daoSession != null) {
            try {
                daoSession.getSearchAddressDao().save(searchAddress);
                if (entities != null && !entities.isEmpty()) {

                    AbstractDao entityDao = daoSession.getSearchAddressEntityDao();
                    for (SearchAddressEntity e : entities) {
                        e.setSearchAddressId(searchAddress.getId());
                        entityDao.save(e);
                    }
                }
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }
    }

    /**
     * Compares the text exactly, without lowercasing. It reports true, as if cached, when there is
     * no session or the query fails.
     */
    public boolean hasSearchAddress(String searchText) {
        if (this.daoSession != null) {
            AbstractDao searchAddressDao = this.daoSession.getSearchAddressDao();
            try {
                QueryBuilder<SearchAddress> addrQueryBuilder = searchAddressDao.queryBuilder();
                addrQueryBuilder.where(
                        SearchAddressDao.Properties.Key.eq(searchText)
                );
                List<SearchAddress> adds = addrQueryBuilder.build().list();
                return !AppUtils.isNullOrEmpty(adds);
            } catch (Exception e) {
                DebugLog.error(e);
                // Reports true on failure, the same as when no session exists.
                return true;
            }
        }
        return true;
    }

    /**
     * save inserts or updates by key. A failure is logged with the city name only.
     */
    public void saveFamousCity(FamousCity famousCity) {
        if (this.daoSession != null) {
            try {
                daoSession.getFamousCityDao().save(famousCity);
            } catch (Exception e) {
                DebugLog.debug("Exception: " + famousCity.getAddress_name());
            }
        }
    }

    /**
     * Behaves like saveFamousCity, but writes to the local-city table.
     */
    public void saveLocalCity(LocalCity localCity) {
        if(this.daoSession != null) {
            try {
                daoSession.getLocalCityDao().save(localCity);
            } catch (Exception e) {
                DebugLog.debug("Exception: " + localCity.getAddress_name());
            }
        }
    }

    /**
     * The same as setFamousCitySelected with false: an exact coordinate match, and no event.
     */
    public void deselectFamousCity(double latitude, double longitude) {
        AbstractDao famousCityDao = this.daoSession.getFamousCityDao();
        QueryBuilder<FamousCity> fcQueryBuilder = famousCityDao.queryBuilder();
        fcQueryBuilder.where(
                FamousCityDao.Properties.Latitude.eq(latitude),
                FamousCityDao.Properties.Longitude.eq(longitude));

        FamousCity famousCity = fcQueryBuilder.build().unique();
        if (famousCity != null) {
            famousCity.setSelected(false);
            famousCityDao.update(famousCity);
        }
    }

    /**
     * Sets the flag on the city whose coordinates match exactly, and does nothing when there is no
     * match.
     */
    public void setFamousCitySelected(double latitude, double longitude, boolean selected) {
        AbstractDao famousCityDao = this.daoSession.getFamousCityDao();
        QueryBuilder<FamousCity> fcQueryBuilder = famousCityDao.queryBuilder();
        fcQueryBuilder.where(
                FamousCityDao.Properties.Latitude.eq(latitude),
                FamousCityDao.Properties.Longitude.eq(longitude));
        FamousCity famousCity = fcQueryBuilder.build().unique();
        if (famousCity != null) {
            famousCity.setSelected(selected);
            famousCityDao.update(famousCity);
        }
    }

}
