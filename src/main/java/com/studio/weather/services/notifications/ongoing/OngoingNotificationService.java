/*
 * Runs as a queued background job that keeps a persistent notification showing the weather of one
 * saved address. onCreate applies the app locale and opens the shared database cache. onHandleWork
 * cancels the notification when the feature is off or no addresses exist; otherwise it picks an
 * address and calls loadWeather. loadWeather draws the notification at once from cached weather,
 * then starts a device location lookup or requests fresh weather by coordinates. The callbacks
 * clear the loading flag and redraw 1.5 seconds later through the handler, while onHandleWork
 * spins until that flag drops.
 */
package com.studio.weather.services.notifications.ongoing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.core.app.JobIntentService;

import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.network.WeatherCallback;
import com.studio.weather.geocoding.WeatherLoader;
import com.studio.weather.location.LocationFetcher;
import com.studio.weather.location.LocationCallback;
import com.studio.weather.notification.LocaleHelper;
import com.studio.weather.notification.OngoingNotification;
import com.studio.weather.preferences.SettingsPreferences;
import app.util.DebugLog;

import java.util.List;

public class OngoingNotificationService extends JobIntentService implements LocationCallback, WeatherCallback {

    private com.studio.weather.core.DatabaseManager weatherDataManager;
    /**
     * Cache taken from the database manager in onCreate; when it is null, onHandleWork does
     * nothing.
     */
    private com.studio.weather.data.cache.WeatherCache dataSource;
    private Context context;
    private LocationFetcher locationFetcher;
    private List<Address> addresses;
    /**
     * Id of the address whose weather request is pending; onSuccess ignores results for any other
     * id.
     */
    private long addressId;
    /**
     * Set on the work thread by loadWeather and cleared by the callbacks. volatile makes a
     * callback's write visible to the spin loop in onHandleWork.
     */
    private volatile boolean loading = false;
    /**
     * Created when the service is constructed, so it posts to the looper of the constructing
     * thread, not to the job's worker thread.
     */
    private Handler handler = new Handler();
    private Address address;
    private WeatherEntity weatherEntity;
    private Currently currently;

    /**
     * enqueueWork needs the same job id every time for this service class, so 14 must stay fixed.
     */
    public static void start(Context context, Intent intent) {
        enqueueWork(context, OngoingNotificationService.class, 14, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service, in the app's language, is the context used for preferences, notifications
        // and location so that all of them share one configuration.
        LocaleHelper.applyLocale(OngoingNotificationService.this);
        context = OngoingNotificationService.this;
        weatherDataManager = com.studio.weather.core.DatabaseManager.getInstance();
        weatherDataManager.initIfNeeded(context);
        dataSource = weatherDataManager.getCache();
    }

    @Override
    protected void onHandleWork(final Intent intent) {
        if (dataSource == null) return;
        DebugLog.debug("");
        if (!SettingsPreferences.isOngoingNotificationEnabled(context)) {
            OngoingNotification.cancelNotification(context);
            return;
        }
        // Ad entries are left out, so the fallback address at index 0 is the first non-ad address.
        addresses = dataSource.getNonAdAddresses();
        if (addresses != null && !addresses.isEmpty()) {
            selectAddress();
        } else {
            OngoingNotification.cancelNotification(context);
        }
        // keep the job alive until the pending request has finished
        while (loading) {

        }
    }


    /**
     * Uses the address saved as displayed when its id is nonzero and the cached address exists and
     * is active; otherwise falls back to the first address. The caller has already made sure the
     * list is not empty.
     */
    public void selectAddress() {
        long id = SettingsPreferences.getLocationDisplayed(context);
        if (id != 0) {
            Address a = dataSource.getAddress(id);
            if (a != null && a.getIsActive()) {
                this.addressId = a.getId();
                address = a;
                loadWeather();
                return;
            }
        }
        // Reached when the saved id is 0, unknown or inactive. Example: getLocationDisplayed
        // returns 0, so addresses.get(0) is loaded.
        Address a = addresses.get(0);
        if (a != null) {
            addressId = a.getId();
            address = a;
            loadWeather();
        }
    }

    public void loadWeather() {
        if (address != null) {
            // The flag is set before the first draw, so the notification shows its loading state
            // together with the cached data.
            loading = true;
            weatherEntity = address.getWeatherEntity();
            if (weatherEntity != null)
                currently = weatherEntity.getCurrently();
            updateNotification();
            // Current-location addresses get their coordinates from a location fix first. Saved
            // addresses are requested directly with their stored latitude and longitude.
            if (address.getIsCurrentAddress()) {
                startLocationUpdates();
            } else {
                WeatherLoader weatherRequest = new WeatherLoader(context, OngoingNotificationService.this, dataSource);
                weatherRequest.loadWeather(addressId, address.getLatitude(), address.getLongitude(), true);
            }
        }
    }

    public void updateNotification() {
        OngoingNotification.startForegroundNotification(this, context, address, weatherEntity, currently, loading);
    }

    public void startLocationUpdates() {
        // fetchLocation runs on the handler's thread rather than on the job's worker thread.
        handler.post(this::fetchLocation);
    }

    private void fetchLocation() {
        // The fetcher is created once and reused on later fetches in this service instance.
        if (locationFetcher == null) {
            locationFetcher = new LocationFetcher(context, this, weatherDataManager.getCache());
        }
        locationFetcher.fetchLocation(context);
    }

    @Override
    public void onDestroy() {
        if (weatherDataManager != null) {
            // Releases the database manager that onCreate initialized.
            weatherDataManager.release(context);
        }
        super.onDestroy();
    }

    @Override
    public void onAddressId(long id) {
        try {
            addressId = id;
            address = dataSource.getAddress(id);
            WeatherLoader weatherRequest = new WeatherLoader(context, OngoingNotificationService.this, dataSource);
            weatherRequest.loadWeather(addressId, address.getLatitude(), address.getLongitude(), true);
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }

    @Override
    public void onError(Exception e) {
        // Clearing loading lets onHandleWork return. The redraw 1500 ms later uses whatever
        // address and weather are already held.
        loading = false;
        handler.postDelayed(this::updateNotification, 1500);
    }

    @Override
    public void onSuccess(String message, long addressId) {
        loading = false;
        // A result for a different address clears loading but does not redraw.
        if (this.addressId == addressId) {
            // The address is read again from the cache instead of reusing the held object, so the
            // redraw uses the weather stored for it now.
            address = dataSource.getAddress(addressId);
            weatherEntity = address.getWeatherEntity();
            if (weatherEntity != null)
                currently = weatherEntity.getCurrently();
            handler.postDelayed(this::updateNotification, 1500);
        }
    }

    @Override
    public void onFailure(String message, long addressId) {
        loading = false;
        handler.postDelayed(this::updateNotification, 1500);
    }

}
