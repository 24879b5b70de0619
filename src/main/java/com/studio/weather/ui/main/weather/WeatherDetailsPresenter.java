/*
 * Drives one weather page. The host sets the address id (and the index used in logs) and calls
 * reloadAddress. That reads the address from the cache, sends it and its forecast to the view, and
 * refreshes when a forecast exists. refreshWeatherData either calls WeatherLoader directly, or
 * first asks LocationFetcher for the device position when the current-location address has no
 * coordinates; onAddressId then starts the load. Load results come back through onSuccess and
 * onFailure. Those, and EventBus weather events, re-read the cache into the view, while setting
 * events map to the view's refresh methods.
 */
package com.studio.weather.ui.main.weather;

import android.app.AlarmManager;
import android.content.Context;

import app.util.DebugLog;

import com.studio.weather.base.ListenerHolder;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.core.events.AppEvent;
import com.studio.weather.core.events.EventHolder;
import com.studio.weather.core.events.MessageEvent;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.data.models.Address;
import com.studio.weather.geocoding.WeatherLoader;
import com.studio.weather.location.LocationCallback;
import com.studio.weather.location.LocationFetcher;
import com.studio.weather.network.WeatherCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One weather page: shows the address and its cached forecast, fetches the forecast when it is
 * missing, older than 15 minutes or stale, and follows the settings. Registered on EventBus until
 * clearListener().
 */
public class WeatherDetailsPresenter extends ListenerHolder<WeatherDetailsMvpView> implements WeatherCallback, LocationCallback {

    /**
     * Set by reloadAddress from the address; an ad page gets its address but never a forecast or a
     * refresh.
     */
    public boolean isAds;
    /**
     * Selects the locate-first path in refreshWeatherData when the address has no coordinates.
     */
    public boolean isCurrentAddress;
    private final Context context;
    private final WeatherCache cache;
    private final WeatherLoader loader;
    /**
     * Created on the first locate and reused for later ones.
     */
    private LocationFetcher locationFetcher;
    /**
     * Must be set before reloadAddress; it stays 0 otherwise.
     */
    private long addressId;
    /**
     * Only appears in the debug log line.
     */
    private int locationIndex;
    private Address address;

    public WeatherDetailsPresenter(Context context) {
        this.context = context;
        // The cache must be initialised before getCache() is used on the next line.
        DatabaseManager.getInstance().initIfNeeded(context);
        this.cache = DatabaseManager.getInstance().getCache();
        this.loader = new WeatherLoader(context, this);
        // Registered for its whole life; clearListener is the only place that unregisters, so
        // every presenter must be cleared.
        EventBus.getDefault().register(this);
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public void setLocationIndex(int locationIndex) {
        this.locationIndex = locationIndex;
    }

    public Address getAddress() {
        return address;
    }

    /** Shows the address, then its cached forecast (fetched when needed), or asks for one. */
    public void reloadAddress() {
        address = cache.getAddress(addressId);
        // The field is overwritten before the check, so a missing address leaves it null and later
        // refreshes return early.
        if (address == null || !hasListener()) return;
        DebugLog.debug("[" + locationIndex + "]: " + address.getFormattedAddress());
        isAds = address.getIsAds();
        isCurrentAddress = address.getIsCurrentAddress();
        getListener().setAddress(address);
        if (isAds) return;
        // May pass null; the view shows an address without a forecast in that case.
        getListener().setWeatherEntity(address.getWeatherEntity());
        // A refresh runs only when a cached forecast already exists.
        if (address.getWeatherEntity() != null) {
            refreshWeatherData();
        }
    }

    /** Hands the address's cached forecast to the page, when it has one. */
    public void showWeatherEntity() {
        Address cached = cache.getAddress(addressId);
        // When the cache has nothing to show, the previous address and the view stay as they are.
        if (cached == null || cached.getWeatherEntity() == null || !hasListener()) return;
        address = cached;
        getListener().setAddress(cached);
        getListener().setWeatherEntity(cached.getWeatherEntity());
    }

    /** Loads the forecast, from the web service unless the cached one is fresh; a current location without coordinates is located first. */
    public void refreshWeatherData() {
        if (address == null) return;
        // Coordinates of exactly 0,0 are taken to mean "not located yet".
        if (isCurrentAddress && address.getLatitude() == 0 && address.getLongitude() == 0) {
            if (locationFetcher == null) {
                locationFetcher = new LocationFetcher(context, this, cache);
            }
            locationFetcher.fetchLocation(context);
        } else {
            // This path passes true as the last argument; the path after locating passes false.
            loader.loadWeather(addressId, address.getLatitude(), address.getLongitude(), true);
        }
    }

    @Override
    public void onSuccess(String weather, long addressId) {
        // The weather string is ignored; the page is refreshed from the cache.
        showWeatherEntity();
        endRefresh();
    }

    /** The page keeps what it shows. */
    @Override
    public void onFailure(String weather, long addressId) {
        endRefresh();
    }

    /** Stops the pull-to-refresh indicator; the next refresh is in 15 minutes. */
    private void endRefresh() {
        // With no view attached neither happens, so no further automatic refresh is requested.
        if (hasListener()) {
            getListener().hideProgress();
            getListener().scheduleRefresh(AlarmManager.INTERVAL_FIFTEEN_MINUTES);
        }
    }

    @Override
    public void onAddressId(long addressId) {
        // Uses this page's id rather than the callback argument. It re-reads the address from the
        // cache the fetcher was given, so the coordinates loaded are the cached ones.
        address = cache.getAddress(this.addressId);
        if (address != null) {
            loader.loadWeather(this.addressId, address.getLatitude(), address.getLongitude(), false);
        }
    }

    @Override
    public void onError(Exception exception) {
        // After a failed locate no refresh is scheduled, unlike endRefresh.
        if (hasListener()) {
            getListener().hideProgress();
            getListener().onLocationNotFound();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherChanged(MessageEvent event) {
        // Events for other pages' addresses are ignored.
        if (event.type == AppEvent.WEATHER_DATA_CHANGED && event.addressId == addressId) {
            showWeatherEntity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingChanged(EventHolder holder) {
        // Events can still arrive while no view is attached; they are dropped.
        WeatherDetailsMvpView view = getListener();
        if (view == null) return;
        switch (holder.event) {
            case TEMPERATURE_UNIT_CHANGED: view.refreshTemperatureUnit(); break;
            case WIND_SPEED_UNIT_CHANGED: view.refreshWindSpeedUnit(); break;
            // Unit and format changes of pressure, and likewise of precipitation, both lead to the
            // same refresh.
            case PRESSURE_UNIT_CHANGED: case PRESSURE_FORMAT_CHANGED: view.refreshPressureUnit(); break;
            case PRECIPITATION_UNIT_CHANGED: case PRECIPITATION_FORMAT_CHANGED: view.refreshPrecipitationUnit(); break;
            case TIME_FORMAT_CHANGED: view.refreshTimeFormat(); break;
            case DARK_BACKGROUND_ENABLE: view.applyDarkBackground(); break;
            default: break;
        }
    }

    @Override
    public void clearListener() {
        // Unregistering stops further events, which would otherwise find no view.
        super.clearListener();
        EventBus.getDefault().unregister(this);
    }
}
