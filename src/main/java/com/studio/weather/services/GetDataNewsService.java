/*
 * JobIntentService with job ID 17 that shows a weather news dialog for the first non-ad saved
 * address. onHandleWork shows any cached weather at once. On the main-thread handler it may then
 * fetch the current location and reload weather older than fifteen minutes. The loader and
 * location callbacks then open or update the dialog. The busy flag is set by each of these steps
 * and is cleared only in onDismiss, which holds onHandleWork until then. Failure callbacks call
 * onDismiss when there is no weather to show. onDismiss clears context, and later callbacks then
 * return early.
 */
package com.studio.weather.services;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import androidx.core.app.JobIntentService;

import app.util.DebugLog;
import app.util.PermissionUtils;

import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.location.LocationCallback;
import com.studio.weather.location.LocationFetcher;
import com.studio.weather.location.WeatherNewsPrefs;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.network.WeatherCallback;
import com.studio.weather.geocoding.WeatherLoader;
import com.studio.weather.ui.news.WeatherNewsDialog;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.notification.LocaleHelper;

import java.util.List;

public class GetDataNewsService extends JobIntentService implements WeatherCallback, LocationCallback, DialogInterface.OnDismissListener {

    public static void enqueue(Context context, Intent intent) {
        enqueueWork(context, GetDataNewsService.class, 17, intent);
    }
    /**
     * Set in onCreate and cleared in onDismiss and onDestroy; showNewsDialog, onAddressId and
     * onSuccess treat null as finished.
     */
    private Context context;
    private DatabaseManager dataSource;
    private WeatherCache addressStore;
    /**
     * The address being shown; onAddressId and onSuccess replace it with the copy read from the
     * cache for the reported ID.
     */
    private Address address;
    /**
     * Volatile because posted main-thread code and the callbacks write it while the work thread
     * reads it in its wait loop.
     */
    private volatile boolean busy = false;
    /**
     * Created during construction, so it is bound to the thread that builds the service, the main
     * thread for a service. The dialog and the loaders run there.
     */
    private Handler handler = new Handler();
    private WeatherNewsDialog newsDialog;
    /**
     * Null means no weather has been shown. This decides whether onFailure and onError dismiss and
     * whether onAddressId starts a load.
     */
    private WeatherEntity weatherEntity;

    /**
     * The first call creates and shows the dialog with this service as its dismiss listener; later
     * calls only swap its weather.
     */
    private void showNewsDialog(WeatherEntity weather) {
        if (context == null) {
            return;
        }

        handler.post(() -> {
            busy = true;
            if (newsDialog == null) {
                newsDialog = new WeatherNewsDialog();
                newsDialog.show(context, address, weather, this);
            } else {
                newsDialog.updateWeather(weather);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The app locale is applied to the base context before attaching, so the dialog's
        // resources follow it.
        LocaleHelper.applyLocale(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onFailure(String failureMessage, long addressId) {
        // A failed load ends the job only when nothing is on screen; otherwise the dialog keeps
        // the older weather.
        if (weatherEntity == null) {
            onDismiss(null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.applyLocale(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onDestroy() {
        context = null;
        // dataSource is set only once onHandleWork has run.
        if (dataSource != null) {
            dataSource.release(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (newsDialog != null) {
            newsDialog.unbindViews();
            newsDialog = null;
        }
        busy = false;
        context = null;
        weatherEntity = null;
        // Also reached through onFailure and onError with a null dialog, which ends the job
        // without anything shown.
        stopSelf();
        DebugLog.error("");
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The shared database must be initialised before its cache is read; a null cache ends the
        // job at once.
        DatabaseManager.getInstance().initIfNeeded(this);
        dataSource = DatabaseManager.getInstance();
        addressStore = dataSource.getCache();
        if (addressStore == null) {
            stopSelf();
            return;
        }

        // The preference is checked again here, on the work thread, after ScreenStateReceiver
        // already checked it before queuing.
        if (!WeatherNewsPrefs.shouldShowWeatherNews(context)) {
            stopSelf();
            return;
        }


        List<Address> addresses = null;
        try {
            addresses = addressStore.getNonAdAddresses();

            if (addresses == null || addresses.isEmpty()) {
                stopSelf();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only the first address from getNonAdAddresses is used.
            address = addresses.get(0);
            this.weatherEntity = address.getWeatherEntity();
            if (weatherEntity != null) {
                busy = true;
                showNewsDialog(weatherEntity);
            }

            // A current-location address is located again only with location permission and GPS
            // on; the fetcher reports the stored address through onAddressId.
            if (address.getIsCurrentAddress() && PermissionUtils.hasLocationPermission(context) && WeatherUtils.isGpsEnabled(context)) {
                busy = true;
                /// Fetch current location
                handler.post(() -> {
                    LocationFetcher locationFetcher = new LocationFetcher(context, this, addressStore);
                    locationFetcher.fetchLocation(context);
                });
            }


            // Reloads when there is no cached weather or it is older than 15 minutes. For example,
            // an update 20 minutes ago gives 1,200,000 ms, which is more than 900,000 ms, so it
            // reloads.
            if (weatherEntity == null || System.currentTimeMillis() - weatherEntity.getUpdated() > (AlarmManager.INTERVAL_FIFTEEN_MINUTES)) {
                busy = true;
                handler.post(() -> {
                    WeatherLoader weatherLoader = new WeatherLoader(context, this, addressStore);
                    weatherLoader.loadWeather(address.getId(), address.getLatitude(), address.getLongitude(), false);
                });
            }
        } catch (Exception e) {
            DebugLog.error(e);
            stopSelf();
            return;
        }

        // Keep the work alive until the dialog is dismissed
        while (busy) {
        }
    }


    @Override
    public void onAddressId(long addressId) {
        // Callbacks that arrive after onDismiss or onDestroy are ignored.
        if (context == null || addressStore == null) {
            return;
        }
        address = addressStore.getAddress(addressId);
        // With no weather on screen the new address gets a load; with weather shown, only the
        // dialog's address is updated.
        if (weatherEntity == null) {
            handler.post(() -> {
                WeatherLoader weatherLoader = new WeatherLoader(context, this, addressStore);
                weatherLoader.loadWeather(address.getId(), address.getLatitude(), address.getLongitude(), false);
            });
        } else {
            if (newsDialog != null) {
                newsDialog.updateAddress(address);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        // An error ends the job only for an address still at 0,0 with no weather shown.
        if (address != null && address.getLatitude() == 0.00d && address.getLongitude() == 0.00d && weatherEntity == null) {
            onDismiss(null);
        }
    }

    @Override
    public void onSuccess(String message, long addressId) {
        if (context == null || addressStore == null) {
            return;
        }

        // The weather is read back from the cache entry for addressId rather than taken from the
        // callback.
        address = addressStore.getAddress(addressId);
        weatherEntity = address.getWeatherEntity();
        showNewsDialog(weatherEntity);
    }
}
