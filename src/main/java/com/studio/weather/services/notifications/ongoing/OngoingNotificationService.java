package com.studio.weather.services.notifications.ongoing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.JobIntentService;

import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.remote.WeatherListener;
import com.studio.weather.data.remote.weather.WeatherRequest;
import com.studio.weather.location.CurrentLocationHelper;
import com.studio.weather.location.CurrentLocationListener;
import com.studio.weather.utils.helpers.ContextWrapperHelper;
import com.studio.weather.utils.helpers.NotificationHelper;
import com.utils.DebugLog;

import java.util.List;

/**
 * Background job that keeps the ongoing notification current for one chosen address, showing
 * cached weather first and then refreshing it.
 */
public class OngoingNotificationService extends JobIntentService implements CurrentLocationListener, WeatherListener {

    private com.studio.weather.data.DataManager weatherDataManager;
    private com.studio.weather.data.local.database.DatabaseHelper dataSource;
    private Context context;
    private CurrentLocationHelper notificationHelper;
    private List<Address> addresses;
    private long addressId;
    /**
     * Volatile because onHandleWork spins on it while listener callbacks clear it.
     */
    private volatile boolean loading = false;
    /**
     * Created on the thread that builds the service, so posted work runs on that thread's looper,
     * not the work thread.
     */
    private Handler handler = new Handler();
    private Address address;
    private WeatherEntity weatherEntity;
    private Currently currently;

    public static void start(Context context, Intent intent) {
        // Job id 14 must stay the same for every enqueue of this service.
        enqueueWork(context, OngoingNotificationService.class, 14, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The wrapped context is used for preferences, notifications and location so that all of
        // them share one configuration.
        context = ContextWrapperHelper.wrap(OngoingNotificationService.this);
        weatherDataManager = new com.studio.weather.data.DataManager();
        weatherDataManager.openDatabase(context);
        dataSource = weatherDataManager.getDatabaseHelper();
    }

    @Override
    protected void onHandleWork(final Intent intent) {
        // No database means nothing to show; the job ends at once.
        if (dataSource == null) return;
        DebugLog.logd("");
        // When the feature is off, any notification already shown is removed.
        if (!com.studio.weather.data.local.preferences.AppPreference.isOngoingNotificationEnabled(context)) {
            NotificationHelper.cancelOngoingNotification(context);
            return;
        }
        addresses = dataSource.getAllAddresses();
        if (addresses != null && !addresses.isEmpty()) {
            selectAddress();
        } else {
            NotificationHelper.cancelOngoingNotification(context);
        }
        // keep the job alive until the pending request has finished
        while (loading) {

        }
    }


    /**
     * Uses the address saved in preferences when it still exists and is active; otherwise falls
     * back to the first stored address.
     */
    public void selectAddress() {
        long id = com.studio.weather.data.local.preferences.AppPreference.getOngoingNotificationAddressId(context);
        // An id of 0 means no address has been chosen.
        if (id != 0) {
            Address a = dataSource.getAddressById(id);
            if (a != null && a.getIsActive()) {
                this.addressId = a.getId();
                address = a;
                loadWeather();
                return;
            }
        }
        Address a = addresses.get(0);
        if (a != null) {
            addressId = a.getId();
            address = a;
            loadWeather();
        }
    }

    /**
     * Shows cached weather at once with loading set, then fetches fresh data; the current-location
     * address goes through a location lookup first.
     */
    public void loadWeather() {
        if (address != null) {
            // Set before the notification is built, so it shows a loading state and keeps
            // onHandleWork waiting.
            loading = true;
            weatherEntity = address.getWeatherEntity();
            if (weatherEntity != null)
                currently = weatherEntity.getCurrently();
            updateNotification();
            if (address.getIsCurrentAddress()) {
                scheduleUpdate();
            } else {
                WeatherRequest weatherRequest = new WeatherRequest(OngoingNotificationService.this, dataSource);
                weatherRequest.getWeather(addressId, address.getLatitude(), address.getLongitude(), true);
            }
        }
    }

    public void updateNotification() {
        NotificationHelper.showOngoingNotification(context, address, weatherEntity, currently, loading);
    }

    public void scheduleUpdate() {
        final OngoingNotificationService s = this;
        // Location is requested through the handler rather than on the work thread.
        handler.post(() -> s.showNotification());
    }

    private void showNotification() {
        if (notificationHelper == null) {
            notificationHelper = new CurrentLocationHelper(context, this, weatherDataManager.getDatabaseHelper());
        }
        notificationHelper.requestCurrentLocation(context);
    }

    @Override
    public void onDestroy() {
        if (weatherDataManager != null) {
            weatherDataManager.closeDatabase();
        }
        super.onDestroy();
    }

    /**
     * Called once the location helper has resolved the current address; weather is then fetched
     * for it.
     */
    @Override
    public void onAddressSelected(long id) {
        try {
            addressId = id;
            address = dataSource.getAddressById(id);
            WeatherRequest weatherRequest = new WeatherRequest(OngoingNotificationService.this, dataSource);
            weatherRequest.getWeather(addressId, address.getLatitude(), address.getLongitude(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError(Exception e) {
        loading = false;
        // The redraw is delayed 1.5 s and goes through the handler, so it may run after
        // onHandleWork has already returned.
        handler.postDelayed(this::updateNotification, 1500);
    }

    @Override
    public void onWeatherLoaded(String requestId, long addressId) {
        loading = false;
        // Results for any other address are ignored; loading is still cleared, so the job can end
        // without a redraw.
        if (this.addressId == addressId) {
            address = dataSource.getAddressById(addressId);
            weatherEntity = address.getWeatherEntity();
            if (weatherEntity != null)
                currently = weatherEntity.getCurrently();
            handler.postDelayed(this::updateNotification, 1500);
        }
    }

    @Override
    public void onWeatherError(String requestId, long addressId) {
        loading = false;
        handler.postDelayed(this::updateNotification, 1500);
    }

}
