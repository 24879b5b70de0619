/*
 * Keeps a foreground service running that shows a persistent weather notification for one saved
 * address and refreshes it. Each start applies the locale and, on Android O and later, posts a
 * placeholder foreground notification. It then loads the non-ad addresses from the cache, picks
 * the displayed one or the first one, and republishes the notification with the refreshing flag
 * set. For the device-location address it asks LocationFetcher for a fix and loads weather in
 * onAddressId; other addresses go straight to WeatherLoader. Each weather callback clears the flag
 * 1.5 s later, republishes, and re-arms the 15-minute refresh runnable on the shared handler.
 */
package com.studio.weather.services;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.util.AppUtils;
import app.util.DebugLog;

import com.innovative.weather.live.pro.R;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.network.WeatherCallback;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.geocoding.WeatherLoader;
import com.studio.weather.location.LocationCallback;
import com.studio.weather.location.LocationFetcher;
import com.studio.weather.notification.LocaleHelper;
import com.studio.weather.notification.OngoingNotification;
import com.studio.weather.preferences.SettingsPreferences;

import java.util.List;

public class OngoingNotificationService extends Service implements WeatherCallback, LocationCallback {
    private Context appContext;
    private List<Address> addresses;
    private long addressId;
    private Address currentAddress;
    private WeatherEntity weatherEntity;
    private Currently currently;
    private WeatherCache addressRepository;
    private DatabaseManager dataManager;
    /**
     * Set by fetchWeather and cleared only inside the delayed tasks posted by the callbacks. It is
     * handed to every publishNotification call, so the notification reflects whether a load is
     * still pending.
     */
    private volatile boolean refreshing = false;
    private LocationFetcher locationFetcher;
    /**
     * Created while the service is constructed, so it runs on that thread's looper. The periodic
     * refresh, the delayed republish and the location requests are all serialized through it.
     */
    private Handler handler = new Handler();


    /**
     * Once the user turns the ongoing notification off, this returns without rescheduling, so the
     * periodic chain ends by itself.
     */
    private Runnable mRunnableRefreshData = new Runnable() {
        @Override
        public void run() {
            DebugLog.error("mRunnableRefreshData");


            if (!SettingsPreferences.isOngoingNotificationEnabled(appContext)) {
                return;
            }

            loadAddresses();
            scheduleRefreshData();
        }
    };
    /**
     * Removing any pending run first means calls from both the runnable and the three callbacks
     * leave at most one refresh queued. Each call pushes the next refresh a full 15 minutes
     * (900000 ms) past the latest call.
     */
    private void scheduleRefreshData() {
        handler.removeCallbacks(mRunnableRefreshData);
        // Refresh every 15 minutes
        handler.postDelayed(mRunnableRefreshData, AlarmManager.INTERVAL_FIFTEEN_MINUTES);
    }

    /**
     * The cache is looked up again here when onCreate did not obtain it. With no non-ad addresses
     * the notification is cancelled instead of published. Any exception is printed and swallowed,
     * so the last posted notification stays as it was.
     */
    private void loadAddresses() {
        try {
            if (addressRepository == null) {
                DatabaseManager.getInstance().initIfNeeded(this);
                dataManager = DatabaseManager.getInstance();
                addressRepository = dataManager.getCache();
            }

            addresses = addressRepository.getNonAdAddresses();
            if (addresses != null && !addresses.isEmpty()) {
                selectAddress();
            } else {
                OngoingNotification.cancelNotification(appContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showForegroundNotification() {
        // Only Android O and later need this. Starts go through
        // ContextCompat.startForegroundService, and the service must then call startForeground
        // promptly, so a placeholder is shown before any data exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, OngoingNotification.channelId)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.lbl_ongoing_notification_get_data)).setOngoing(true)
                    .setSmallIcon(R.drawable.forecast);
            // The channel is created before startForeground so the notification has a channel to
            // post to.
            OngoingNotification.createChannel(appContext, builder);
            startForeground(OngoingNotification.ongoingNotificationId, builder.build());
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied before attaching, so resources resolved through this service
        // follow the locale LocaleHelper sets.
        LocaleHelper.applyLocale(base);
        super.attachBaseContext(base);
    }

    public void publishNotification() {
        // Sends the current address, its weather, its current conditions and the refreshing flag;
        // any of the data fields may still be null.
        OngoingNotification.startForegroundNotification(this, appContext, currentAddress, weatherEntity, currently, refreshing);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocaleHelper.applyLocale(this);
        // appContext is the service itself, not the application context.
        appContext = this;
        DatabaseManager.getInstance().initIfNeeded(this);
        dataManager = DatabaseManager.getInstance();
        addressRepository = dataManager.getCache();
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        if (dataManager != null) {
            dataManager.release(this);
        }
        handler.removeCallbacks(mRunnableRefreshData);
        DebugLog.error("onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocaleHelper.applyLocale(this);
        appContext = this;
        // This runs even when the feature is disabled, because a foreground start still requires
        // startForeground; only afterwards does the service stop itself.
        showForegroundNotification();
        if (!SettingsPreferences.isOngoingNotificationEnabled(appContext)) {
            OngoingNotification.cancelNotification(appContext);
            stopForeground(true);
            stopSelf();
            return START_STICKY;
        }

        // No refresh is scheduled here; the first scheduleRefreshData call comes from a weather
        // callback.
        loadAddresses();


        return START_STICKY;
    }


    public static void startService(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, OngoingNotificationService.class);
        // On Android O and later this is a foreground start; on older versions ContextCompat falls
        // back to startService.
        ContextCompat.startForegroundService(context, intent);
    }

    public static void stopService(Context context) {
        if (context == null) {
            return;
        }
        // stopService is only sent when AppUtils reports that an instance is running.
        if (AppUtils.isServiceRunning(context, OngoingNotificationService.class)) {
            context.stopService(new Intent(context, OngoingNotificationService.class));
        }
    }


    /**
     * Cached weather is published immediately with refreshing set, and fresh data follows
     * asynchronously. When currentAddress is null, nothing happens at all.
     */
    public void fetchWeather() {
        if (currentAddress != null) {
            refreshing = true;
            weatherEntity = currentAddress.getWeatherEntity();
            if (weatherEntity != null) {
                currently = weatherEntity.getCurrently();
            }

            publishNotification();


            // For the device-location address, weather is loaded only after onAddressId delivers
            // the address with its new coordinates.
            if (currentAddress.getIsCurrentAddress()) {
                startLocationUpdates();
            } else {
                new WeatherLoader(appContext, this, addressRepository).loadWeather(addressId, currentAddress.getLatitude(),
                        currentAddress.getLongitude(), true);
            }

        }

    }

    public void startLocationUpdates() {
        // Runs on the handler's thread. The fetcher is created once and reused on every later
        // refresh.
        handler.post(() -> {
            if (locationFetcher == null) {
                locationFetcher = new LocationFetcher(appContext, this, dataManager.getCache());
            }
            locationFetcher.fetchLocation(appContext);
        });
    }

    /**
     * A stored id of 0 means no location was chosen. A chosen address that is missing or inactive
     * falls back to the first address in the list. For example, a saved id 5 that is inactive
     * gives addresses.get(0). The list is non-empty here because loadAddresses checks it first.
     */
    public void selectAddress() {
        long locationId = SettingsPreferences.getLocationDisplayed(appContext);

        if (locationId != 0) {
            Address address = addressRepository.getAddress(locationId);
            if (address != null && address.getIsActive()) {
                addressId = address.getId();
                currentAddress = address;
                fetchWeather();
                return;
            }
        }


        Address address = addresses.get(0);
        if (address != null) {
            addressId = address.getId();
            currentAddress = address;
            fetchWeather();
        }
    }


    @Override
    public void onAddressId(long addressId) {
        try {
            if (this.addressId == addressId) {
                currentAddress = addressRepository.getAddress(addressId);
                new WeatherLoader(appContext, this, addressRepository).loadWeather(this.addressId, currentAddress.getLatitude(),
                        currentAddress.getLongitude(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }


    @Override
    public void onError(Exception e) {
        // The 1.5 s delay keeps the refreshing state visible briefly before the notification shows
        // the settled state.
        handler.postDelayed(() -> {
            refreshing = false;
            publishNotification();
        }, 1500);
        scheduleRefreshData();
    }

    @Override
    public void onSuccess(String msg, long addressId) {
        // Only a result for the displayed address replaces the held weather; the notification is
        // republished and the refresh rescheduled in every case.
        if (this.addressId == addressId) {
            currentAddress = addressRepository.getAddress(addressId);
            weatherEntity = currentAddress.getWeatherEntity();
            if (weatherEntity != null) {
                currently = weatherEntity.getCurrently();
            }

        }

        handler.postDelayed(() -> {
            refreshing = false;
            publishNotification();
        }, 1500);

        scheduleRefreshData();
    }

    @Override
    public void onFailure(String msg, long addressId) {
        // On failure the previous weather is kept and shown again with refreshing cleared.
        handler.postDelayed(() -> {
            refreshing = false;
            publishNotification();
        }, 1500);
        scheduleRefreshData();
    }

}
