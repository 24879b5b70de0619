/*
 * Drives the main weather screen: it copies the active addresses from the cache into a list it
 * pushes to the attached MainView, keeps the current-location address up to date, and picks
 * default units on first run. The constructor must run first: it makes sure the database cache
 * exists, registers a receiver for location-provider changes and subscribes to EventBus, and
 * clearListener undoes both. Address lookups report back through the callback methods, which hide
 * progress and on the first success choose Fahrenheit or mph from the address's country code.
 * ADDRESS_LIST_CHANGED events rebuild the list and refresh widgets.
 */
package com.studio.weather.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;

import app.util.AppUtils;
import app.util.DebugLog;
import app.util.Preferences;

import com.studio.weather.appwidgets.providers.WidgetRefresher;
import com.studio.weather.base.ListenerHolder;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.FamousCity;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.core.events.AppEvent;
import com.studio.weather.core.events.MessageEvent;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.preferences.SettingsApplier;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.db.remote.LocationCallback;
import com.studio.weather.geocoding.ApiKeyAddressLoader;
import com.studio.weather.location.LocationFetchListener;
import com.studio.weather.location.LocationFetcher;
import com.studio.weather.location.WeatherNewsPrefs;
import com.studio.weather.services.OngoingNotificationService;
import com.studio.weather.util.PlaceUtils;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.notification.OngoingNotification;
import com.studio.weather.util.helpers.CountryCodes;
import com.studio.weather.util.helpers.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPresenter extends ListenerHolder<MainView> implements LocationCallback, LocationFetchListener {

    private Context context;
    private WeatherCache addressManager;
    private LocationFetcher locationHelper;
    private ArrayList<Address> addresses = new ArrayList<>();

    /**
     * Runs when location providers change and only while the current-location setting is on: with
     * permission and GPS it fetches a fresh fix, otherwise it seeds the fetcher with the stored
     * address's coordinates if the fetcher has none yet, and in any remaining case it still asks
     * for a fix.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!SettingsPreferences.isCurrentLocationEnabled(MainPresenter.this.context)) {
                return;
            }
            Address address = addressManager.getActiveCurrentAddress();
            if (PermissionHelper.getInstance().hasLocationPermission(MainPresenter.this.context) && WeatherUtils.isGpsEnabled(MainPresenter.this.context)) {
                locationHelper.fetchLocation(MainPresenter.this.context);
            } else if (locationHelper.getLocation() == null && address != null) {
                // The Location object only carries the stored coordinates into the fetcher before
                // resolveAddress.
                Location location = new Location("");
                location.setLatitude(address.getLatitude());
                location.setLongitude(address.getLongitude());
                locationHelper.setLocation(location);
                locationHelper.resolveAddress();
            } else {
                locationHelper.fetchLocation(MainPresenter.this.context);
            }
        }
    };

    MainPresenter(Context context) {
        this.context = context;
        // Initialises the database on demand so the cache read below and the one in
        // scheduleWeatherUpdates are not null.
        if (DatabaseManager.getInstance().getCache() == null) {
            DatabaseManager.getInstance().init(this.context);
        }
        this.addressManager = DatabaseManager.getInstance().getCache();
        locationHelper = new LocationFetcher(this.context, this);
        // Paired with the unregister call in clearListener; the receiver stays active for the
        // presenter's whole life.
        this.context.registerReceiver(locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        // The first-time-use flag stays set until clearListener calls clearPendingFlag.
        if (isAddressSetupPending()) {
            addressManager.addAdsAddress();
        }
        // Applies the app settings stored in the cache as soon as the presenter is built.
        scheduleWeatherUpdates();
        EventBus.getDefault().register(this);
        // If the setting is off but the service is still running, the notification is cancelled so
        // the screen matches the setting.
        if (!SettingsPreferences.isOngoingNotificationEnabled(context) && AppUtils.isServiceRunning(context, OngoingNotificationService.class)) {
            OngoingNotification.cancelNotification(context);
        }
    }

    private void saveWindUnit(String windUnit) {
        SettingsPreferences.setWindSpeedUnit(context, windUnit);

    }

    /**
     * Expects a listener to be attached, since getListener is not null-checked here.
     */
    private void startOngoingNotificationIfEnabled() {
        if (SettingsPreferences.isOngoingNotificationEnabled(context))
            getListener().startOngoingNotification();
    }

    private boolean isFirstRun() {
        return SettingsPreferences.isFirstSettings(context);
    }

    private void scheduleWeatherUpdates() {
        SettingsApplier.applySettings(context, DatabaseManager.getInstance().getCache().getAppSettings());
    }

    private void markFirstRunDone() {
        SettingsPreferences.setFirstSettings(context, false);

    }

    /**
     * Does nothing when no listener is attached or no current address is stored.
     */
    public void importLocalCities() {
        if (getListener() != null) {
            Address address = addressManager.getActiveCurrentAddress();
            if (address != null) {
                String country = address.getCountry();
                PlaceUtils.importLocalCitiesFor(getListener().getContext(), country);
            }
        }

    }

    /**
     * Starts a network address lookup with this presenter as its callback, so the result comes
     * back through onSuccess, onFailure or the other callback methods.
     */
    void detectCurrentLocation() {
        if (isCurrentLocationEnabled() && getListener().isNetworkConnected()) {
            getListener().showLocating();
            new ApiKeyAddressLoader(this).resolveAddress(context);
        }
    }

    public void loadWeather() {
        // A fresh copy, so the list the view receives is this presenter's own and not the cache's.
        this.addresses = new ArrayList<>(addressManager.getActiveAddresses());
        startOngoingNotificationIfEnabled();

        if (isCurrentLocationEnabled()) {
            Address address = addressManager.getActiveCurrentAddress();
            // Latitude and longitude both 0 count as "no fix yet": with a network, a missing
            // address or one stored at 0, 0 starts detection; offline, the no-network dialog is
            // shown instead.
            if (getListener().isNetworkConnected()
                    && (address == null || (address.getLatitude() == 0 && address.getLongitude() == 0))) {
                detectCurrentLocation();
            } else if (!getListener().isNetworkConnected()) {
                // Reached without a network connection.
                getListener().showNoNetworkDialog();
            }
        }

        // Addresses are shown even while a lookup is pending or the device is offline.
        getListener().showAddresses(addresses);
        loadFamousCities();
        String newsFlag = Preferences.getString(context, "com.innovative.weather.live.proFLAG_SHOW_WEATHER_NEWS", "");
        // Only when the stored news flag reads back empty, which includes when it was never
        // written, is news marked as shown.
        if (newsFlag.isEmpty()) {
            WeatherNewsPrefs.markNewsShown(context);
        }
    }

    boolean isCurrentLocationEnabled() {
        return SettingsPreferences.isCurrentLocationEnabled(context);
    }

    boolean isAddressSetupPending() {
        return SettingsPreferences.isFirstTimeUseApp(context);
    }

    /**
     * Unlike loadWeather, tolerates a missing listener and only skips the display step.
     */
    void refreshAddresses() {
        addresses = new ArrayList<>(addressManager.getActiveAddresses());
        if (getListener() != null) {
            getListener().showAddresses(addresses);
        }
    }

    void clearPendingFlag() {
        SettingsPreferences.setFirstTimeUseApp(context, false);
    }

    public void refreshLocation() {
        if (isCurrentLocationEnabled()) {
            locationHelper.fetchLocation(context);
        }
    }

    /**
     * Delivered on the main thread because it updates the view; other event types are ignored and
     * a listener must be attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.type == AppEvent.ADDRESS_LIST_CHANGED) {
            DebugLog.error("ADDRESS_LIST_CHANGED");
            addresses = new ArrayList<>(addressManager.getActiveAddresses());
            getListener().showAddresses(addresses);
            WidgetRefresher.updateAllWidgets(context);
        }
    }

    /**
     * Stores the unit in the settings and, when a listener is attached, also under a second
     * preference key.
     */
    private void saveTemperatureUnit(String temperatureUnit) {
        SettingsPreferences.setTemperatureUnit(context, temperatureUnit);
        if (getListener() != null)
            Preferences.putString(getListener().getContext(), ".TEMPERATURE_FORMAT", temperatureUnit);
    }

    @Override
    public void clearListener() {
        // The parent clears the listener before the flag is reset and the receiver and EventBus
        // subscription are released.
        super.clearListener();
        clearPendingFlag();
        context.unregisterReceiver(locationReceiver);
        EventBus.getDefault().unregister(this);
    }

    void setNotificationsEnabled(boolean enabled) {
        SettingsPreferences.setOngoingNotificationEnabled(context, enabled);
    }

    public void loadFamousCities() {
        if (getListener() != null) {
            List<FamousCity> famousCities = addressManager.getFamousCities();
            // Imports the bundled famous-cities asset only when the cache has none, so repeat
            // calls after a successful import do nothing.
            if (famousCities == null || famousCities.isEmpty()) {
                String data = WeatherUtils.readCityAsset(getListener().getContext(), "Famous_Cities");
                PlaceUtils.importFamousCities(getListener().getContext(), data);
            }
        }
    }

    @Override
    public void onSuccess(String cityId, long addressId) {
        if (getListener() != null) {
            getListener().hideProgress();
        }
        // Runs on first setup only. Each list is checked separately and stops at its first match,
        // so a country code in the Fahrenheit list alone gets "F" while the wind unit keeps its
        // default.
        if (isFirstRun()) {
            // Default units follow the country of the current address on first run
            Address address = addressManager.getActiveCurrentAddress();
            // Relies on a current address being stored after a successful lookup.
            String currentCountry = address.getCountry_code();
            for (int i = 0; i < CountryCodes.fahrenheitCountryCodes.length; i++)
                if (CountryCodes.fahrenheitCountryCodes[i].equals(currentCountry)) {
                    saveTemperatureUnit("F");
                    break;
                }
            for (int i = 0; i < CountryCodes.mphCountryCodes.length; i++)
                if (CountryCodes.mphCountryCodes[i].equals(currentCountry)) {
                    saveWindUnit("Mph");
                    break;
                }
            // Marked done right after, so later successes never override units the user has since
            // changed.
            markFirstRunDone();
        }
        importLocalCities();
    }

    void setWeatherNewsEnabled(boolean enabled) {
        WeatherNewsPrefs.setWeatherNewsEnabled(context, enabled);
    }

    @Override
    public void onAddressId(long id) {
        if (getListener() != null) {
            getListener().hideProgress();
        }
    }

    @Override
    public void onError(Exception exception) {
        if (getListener() != null) {
            getListener().hideProgress();
        }
    }

    @Override
    public void onFailure(String message) {
        if (getListener() != null) {
            getListener().hideProgress();
            getListener().showMessage(message);
            if (isCurrentLocationEnabled()) {
                Address address = addressManager.getActiveCurrentAddress();
                // The same 0, 0 "no fix" test as in loadWeather: with no usable stored position,
                // the error is shown on top of the message.
                if (address == null || (address.getLatitude() == 0 && address.getLongitude() == 0)) {
                    getListener().showNoAddressError();
                }
            }
        }
    }

    /**
     * Only the close-progress action acts; null actions are ignored and any exception is logged,
     * not thrown.
     */
    public void onActionReceived(String action) {
        try {
            if (action != null) {
                DebugLog.error("action: " + action);
                if (action.equals("com.innovative.weather.live.pro.CLOSE_PROGRESS")) {
                    if (getListener() != null) {
                        getListener().hideProgress();
                        getListener().selectCurrentPage();
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }
}
