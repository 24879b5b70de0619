/*
 * Drives the lock-screen view: it chooses which address to show, shows that address's cached
 * weather, and fetches fresh weather when the cache has none. loadAddresses picks the address and
 * calls updateWeather, which reads the cache and falls back to fetchWeather. fetchWeather either
 * asks LocationFetcher for coordinates, with results coming back through onAddressId or onError,
 * or asks WeatherLoader for weather, with results coming back through onSuccess or onFailure. The
 * isFetching flag is shared by all of these and allows one request at a time. The constructor
 * subscribes to EventBus so WEATHER_DATA_CHANGED events for the shown address reload it, and
 * clearListener unsubscribes.
 */
package com.studio.weather.ui.lockscreen;

import android.content.Context;
import android.content.Intent;

import app.util.DebugLog;

import com.studio.weather.core.DatabaseManager;
import com.studio.weather.core.events.AppEvent;
import com.studio.weather.core.events.MessageEvent;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.network.WeatherCallback;
import com.studio.weather.geocoding.WeatherLoader;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.location.LocationCallback;
import com.studio.weather.location.LocationFetcher;
import com.studio.weather.base.ListenerHolder;
import com.studio.weather.services.CheckLockScreenStateService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockScreenPresenter extends ListenerHolder<LockScreenView> implements LocationCallback, WeatherCallback {

    private final LocationFetcher addressLocator;
    private final WeatherLoader weatherLoader;
    /**
     * Replaced wholesale by loadAddresses with the repository's non-ad addresses.
     */
    private List<Address> addresses = new ArrayList<>();
    private WeatherCache repository;
    /**
     * Stays 0 until loadAddresses picks an address, and it is the key for every cache lookup and
     * event match.
     */
    private long currentAddressId = 0L;
    private Address currentAddress;
    private WeatherEntity currentWeather;
    private boolean isFetching = false;
    private Context context;

    public LockScreenPresenter(Context context) {
        this.context = context;
        // The database is initialised before getCache so the repository comes from a ready
        // manager.
        DatabaseManager.getInstance().initIfNeeded(context);
        this.repository = DatabaseManager.getInstance().getCache();
        this.weatherLoader = new WeatherLoader(context, this);
        this.addressLocator = new LocationFetcher(context, this, repository);
        // The subscription lasts until clearListener unregisters it, so clearListener must be
        // called when the view goes away.
        EventBus.getDefault().register(this);
    }

    /**
     * The cache wins: a network fetch starts only when no weather is stored for currentAddressId,
     * so cached data is not refreshed here.
     */
    private void updateWeather() {
        loadWeatherData();
        if (currentWeather == null) {
            fetchWeather();
        }
    }

    /**
     * currentWeather is overwritten even with null on a cache miss, but if the lookup throws, the
     * assignment is skipped and the previous value stays.
     */
    private void loadWeatherData() {
        try {
            currentWeather = repository.getWeatherByAddressId(currentAddressId);
            if (currentWeather != null) {
                if (getListener() != null) {
                    getListener().setWeatherData(currentWeather);
                }
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    public void setLockScreenEnabled(boolean enabled) {
        SettingsPreferences.setLockScreenEnabled(context, enabled);
        // Disabling also stops the check service, while enabling only stores the preference.
        if (!enabled) {
            context.stopService(new Intent(context, CheckLockScreenStateService.class));
        }
    }

    public void setDailyNotificationEnabled(boolean enabled) {
        SettingsPreferences.setDailyNotificationEnabled(context, enabled);
    }

    public void setOngoingNotificationEnabled(boolean enabled) {
        SettingsPreferences.setOngoingNotificationEnabled(context, enabled);
    }

    /**
     * Needs loadAddresses to have set currentAddress first, because it is dereferenced without a
     * null check.
     */
    public void locateCurrentAddress() {
        if (currentAddress.getIsCurrentAddress()) {
            addressLocator.fetchLocation(context);
        }
    }

    /**
     * Nothing happens without an attached view. Example: if the stored displayed location is 5 and
     * address 5 exists, it is shown. If the stored value is 0 or the address is gone, the first
     * list entry is shown. If the list is empty, the empty state is shown.
     */
    public void loadAddresses() {
        addresses = repository.getNonAdAddresses();
        if (addresses != null) {
            if (getListener() != null) {
                long locationDisplayed = SettingsPreferences.getLocationDisplayed(context);
                if (locationDisplayed != 0) {
                    Address address = repository.getAddress(locationDisplayed);
                    if (address != null) {
                        currentAddress = address;
                        currentAddressId = currentAddress.getId();
                        getListener().setAddress(currentAddress);
                        updateWeather();
                        return;
                    }
                }
                if (addresses.size() > 0) {
                    currentAddress = addresses.get(0);
                    currentAddressId = currentAddress.getId();
                    getListener().setAddress(currentAddress);
                    updateWeather();
                } else {
                    getListener().showEmptyState();
                }
            }
        }
    }

    public void fetchWeather() {
        DebugLog.error("");
        // isFetching stops a second request while one is still running. It is reset by onSuccess
        // and onFailure, and by onAddressId and onError when the location lookup ends.
        if (!isFetching && currentAddress != null) {
            isFetching = true;
            // A current-location entry without coordinates has to be located first
            if (currentAddress.getIsCurrentAddress() && currentAddress.getLongitude() == 0 && currentAddress.getLatitude() == 0) {
                addressLocator.fetchLocation(context);
            } else {
                weatherLoader.loadWeather(currentAddressId, currentAddress.getLatitude(), currentAddress.getLongitude(), true);
            }
        } else if (!isFetching) {
            if (getListener() != null) {
                getListener().stopRefreshing();
            }
        }
    }

    @Override
    public void onAddressId(long addressId) {
        // The location is known now, so updateWeather may fetch its weather.
        isFetching = false;
        if (getListener() != null) {
            // The address is re-read under currentAddressId rather than the passed addressId, so
            // the view gets the stored entry with its newly filled coordinates.
            currentAddress = repository.getAddress(currentAddressId);
            if (currentAddress != null) {
                getListener().setAddress(currentAddress);
                updateWeather();
            }
        }
    }

    @Override
    public void onError(Exception e) {
        isFetching = false;
        if (getListener() != null) {
            getListener().stopRefreshing();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.type == AppEvent.WEATHER_DATA_CHANGED) {
            // An address id of 0 is ignored. A nonzero one is matched against the current
            // address id, so only changes to the shown address refresh the view.
            if (getListener() != null && event.addressId != 0 && event.addressId == currentAddressId) {
                DebugLog.debug("[WEATHER_DATA_CHANGED]: " + currentAddress.getFormattedAddress());
                // Re-reading picks up any changed fields of the address before it is pushed to the
                // view again.
                currentAddress = repository.getAddress(currentAddressId);
                getListener().setAddress(currentAddress);
                updateWeather();
            }
        }
    }

    @Override
    public void attachView(LockScreenView listener) {
        super.attachView(listener);
        // Without a repository there is nothing to load, so the view goes straight to the empty
        // state.
        if (repository == null) {
            if (getListener() != null) {
                getListener().showEmptyState();
            }
        }
    }

    @Override
    public void onSuccess(String message, long addressId) {
        isFetching = false;
        if (getListener() != null) {
            getListener().stopRefreshing();
        }
        // Reading the cache again pushes whatever weather is now stored for currentAddressId to
        // the view.
        loadWeatherData();
    }

    @Override
    public void onFailure(String message, long addressId) {
        DebugLog.error("onGetWeatherError");
        isFetching = false;
        if (getListener() != null) {
            getListener().stopRefreshing();
        }
        loadWeatherData();
        // The empty state appears only when the cache also has nothing, so a failed refresh leaves
        // older weather on screen.
        if (currentWeather == null && getListener() != null) {
            getListener().showEmptyState();
        }
    }

    public void onRefreshAction(String action) {
        // Any other action string is ignored. Stored weather is shown first, then a fetch is
        // attempted.
        if (action.equals("com.innovative.weather.live.pro.REFRESH_WEATHER_ENTITY")) {
            loadWeatherData();
            fetchWeather();
        }
    }

    @Override
    public void clearListener() {
        super.clearListener();
        // Pairs with the registration in the constructor.
        EventBus.getDefault().unregister(this);
    }
}
