/*
 * Refreshes weather for a single widget's address when enqueued with the widget-refresh extra,
 * then updates the widgets. onHandleWork opens the cache, creates a LocationFetcher on the handler
 * thread and calls loadWidgetData, then waits until refreshing is false. That flag is cleared by
 * the weather callbacks, by the fresh-data shortcut, by a declined retry, and, when the job waits
 * only for a location fix, by onAddressId or onError. A current-location address without
 * coordinates triggers a location fetch first and loads its weather once onAddressId reports.
 */
package com.studio.weather.services;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.JobIntentService;

import app.util.AppUtils;
import app.util.DebugLog;

import com.innovative.weather.live.pro.R;
import com.studio.weather.network.WeatherCallback;
import com.studio.weather.appwidgets.providers.WidgetHelper;
import com.studio.weather.appwidgets.providers.WidgetRefresher;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.geocoding.WeatherLoader;
import com.studio.weather.location.LocationCallback;
import com.studio.weather.location.LocationFetcher;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.helpers.PermissionHelper;

public class WidgetDataService extends JobIntentService implements WeatherCallback, LocationCallback {

    private Context context;

    private WeatherCache addressRepository;
    private DatabaseManager dataManager;
    /**
     * Set when the job waits only for a location fix, so onAddressId and onError know they must
     * end the job.
     */
    private boolean skipRefresh = false;
    private volatile boolean refreshing = false;
    private LocationFetcher locationFetcher;


    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        DebugLog.error("");
        // Every enqueue of this class must use job id 10.
        JobIntentService.enqueueWork(context, WidgetDataService.class, 10, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onDestroy() {
        // Released without a null check, so it also runs when this instance never initialized the
        // manager.
        DatabaseManager.getInstance().release(context);
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent.getExtras() != null) {
            Bundle b = intent.getExtras();
            // Intents without this key do no work.
            if (b.containsKey("com.innovative.weather.live.pro.WIDGET_REFRESH")) {
                // A missing address_id reads as 0.
                long newAddressId = b.getLong("address_id");
                int appWidgetId = b.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

                DatabaseManager.getInstance().initIfNeeded(this);
                dataManager = DatabaseManager.getInstance();
                addressRepository = dataManager.getCache();

                if (addressRepository != null) {
                    refreshing = true;
                    skipRefresh = false;

                    // The fetcher is created on the handler. Later fetchLocation calls are posted
                    // to the same handler, so they run after it exists.
                    handler.post(() -> {
                        locationFetcher = new LocationFetcher(context, this, addressRepository);
                    });

                    loadWidgetData(newAddressId, appWidgetId);


                } else {
                    WidgetHelper.markRefreshFailed(context, newAddressId);
                    WidgetHelper.saveWidgetMapping(context, -101, newAddressId);
                    WidgetRefresher.updateAllWidgets(context);
                    refreshing = false;
                }

                // Keep the worker thread busy until the refresh is done
                while (refreshing);
            }

        }
    }

    @Override
    public void onFailure(String msg, long addressId) {
        WidgetHelper.markRefreshFailed(context, addressId);
        WidgetHelper.saveWidgetMapping(context, -101, addressId);
        WidgetRefresher.updateAllWidgets(context);
        refreshing = false;
    }


    private Handler handler = new Handler();

    private void loadWidgetData(long addressId, int appWidgetId) {
        if (!AppUtils.isNetworkConnected(context)) {
            // The toast is posted to the handler's looper thread. onFailure then marks the widget
            // failed and clears refreshing.
            handler.post(() -> {
                AppUtils.showToast(context, context.getString(R.string.lbl_alert_not_connect));
            });

            onFailure("", addressId);
            return;
        }

        if (addressRepository == null) {
            refreshing = false;
            onFailure("", addressId);
            return;
        }

        Address address = addressRepository.getAddress(addressId);
        if (address == null) {
            DebugLog.error("Address NULL");
            onFailure("", addressId);
            return;
        }

        // A current-location address stored at (0, 0) has no fix yet. The widget is mapped and
        // redrawn now, and weather loads later from onAddressId.
        if (address.getLatitude() == 0.0 && address.getLongitude() == 0.0
                && address.getIsCurrentAddress()) {

            handler.post(() -> {
                locationFetcher.fetchLocation(context);
            });

            skipRefresh = true;
            // Ids of 0 or less, such as the -1 from onAddressId, skip the per-widget update.
            if (appWidgetId > 0) {
                WidgetHelper.saveWidgetMapping(context, appWidgetId, addressId);
                WidgetRefresher.updateWidget(context, appWidgetId);
            }
            return;
        }

        // A new fix is requested in parallel; the load below still uses the coordinates already
        // stored.
        if (address.getIsCurrentAddress()
                && PermissionHelper.getInstance().hasLocationPermission(context)
                && WeatherUtils.isGpsEnabled(context)) {
            handler.post(() -> {
                locationFetcher.fetchLocation(context);
            });
        }

        WeatherEntity weather = address.getWeatherEntity();
        // Skip the request if the data is less than 15 minutes old
        if (weather != null && System.currentTimeMillis() - weather.getUpdated() < AlarmManager.INTERVAL_FIFTEEN_MINUTES) {
            DebugLog.error("RETURN REFRESH_DATA_TIME");
            handler.postDelayed(() -> {
                WidgetHelper.saveWidgetMapping(context, -101, addressId);
                WidgetRefresher.updateAllWidgets(context);
                refreshing = false;
            }, 1000);
            return;
        }


        // After an earlier failure, a new request is sent only when WidgetHelper allows a retry.
        // Otherwise the job ends without redrawing the widgets.
        if (WidgetHelper.hasRefreshFailed(context, addressId)) {
            if (WidgetHelper.shouldRetryRefresh(context, addressId)) {
                new WeatherLoader(context, this).loadWeather(addressId, address.getLatitude(), address.getLongitude(), false);
            } else {
                refreshing = false;
            }
        } else {
            new WeatherLoader(context, this).loadWeather(addressId, address.getLatitude(), address.getLongitude(), false);
        }


    }

    @Override
    public void onSuccess(String msg, long addressId) {
        WidgetHelper.saveWidgetMapping(context, -101, addressId);
        WidgetRefresher.updateAllWidgets(context);
        refreshing = false;
    }

    @Override
    public void onAddressId(long addressId) {
        // When the new location's address has no weather yet, it is loaded without a widget id. If
        // it already has data and the job was waiting only for this fix, the job ends here.
        Address address = DatabaseManager.getInstance().getCache().getActiveCurrentAddress();
        if (address != null) {
            if (address.getWeatherEntity() == null) {
                loadWidgetData(addressId, -1);
            } else if (skipRefresh) {
                // The job waited only for this location, so it ends here.
                refreshing = false;
            }
        }

        WidgetRefresher.updateAllWidgets(context);
    }


    @Override
    public void onError(Exception e) {
        // Outside location-only waiting, the pending weather load's callback ends the job instead.
        if (skipRefresh) {
            refreshing = false;
        }
    }

}
