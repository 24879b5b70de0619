/*
 * Checks the user's severe-alert locations and posts one notification for each alert that is
 * active right now. The address queue works as in the rain reminder: nextAddress advances a shared
 * cursor, and each address is checked on cached data, refreshed through WeatherLoader, and checked
 * again in the callback before the next one. processing marks the chain as running, and
 * onHandleWork holds its worker thread until the chain clears it. Tapping a notification opens
 * MainActivity with the alert and its address id.
 */
package com.studio.weather.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import app.util.DebugLog;

import com.innovative.weather.live.pro.R;
import com.studio.weather.network.WeatherCallback;
import com.studio.weather.geocoding.WeatherLoader;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Alert;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.notification.LocaleHelper;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.ui.main.MainActivity;

import java.util.List;

public class SevereAlertsService extends JobIntentService {
    private Context context;
    private List<Long> addressIds;
    private DatabaseManager dataManager;
    /**
     * Grows by one for every alert posted during this instance's life, so each PendingIntent is
     * distinct and FLAG_UPDATE_CURRENT never overwrites another alert's extras.
     */
    private int requestCode = 0;
    private volatile int queueIndex = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleHelper.applyLocale(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onDestroy() {
        if (dataManager != null) {
            dataManager.release(this);
        }
        DebugLog.error("Destroy SevereAlertsService");
        super.onDestroy();
    }

    /**
     * With no locations chosen, only the first call returns the first non-ad address. Otherwise it
     * returns the entry at the cursor. The finally block advances the cursor on every path,
     * including failed lookups.
     */
    private Address nextAddress() {
        try {
            DebugLog.error("queue: " + queueIndex);
            if (addressIds.isEmpty() && queueIndex == 0) {
                return dataManager.getCache().getNonAdAddresses().get(0);
            } else if (!addressIds.isEmpty() && queueIndex < addressIds.size()) {
                return dataManager.getCache().getAddress(addressIds.get(queueIndex));
            }

        } catch (Exception e) {
            DebugLog.error(e);
        } finally {
            queueIndex++;
        }

        return null;
    }

    private void processNextAddress() {
        // Cached alerts are shown before the refresh and shown again after a successful load. The
        // per-alert tag makes the second posting replace the first. A null with ids remaining
        // skips an unreadable entry; otherwise the chain ends.
        Address address = nextAddress();

        if (address != null) {
            showSevereAlerts(address);
            new WeatherLoader(this.context, new WeatherCallback() {
                @Override
                public void onSuccess(String msg, long addressId) {
                    showSevereAlerts(dataManager.getCache().getAddress(addressId));
                    processNextAddress();
                }

                @Override
                public void onFailure(String msg, long addressId) {
                    processNextAddress();
                }
            }, dataManager.getCache()).loadWeather(address.getId(), address.getLatitude(), address.getLongitude(), true);
        } else if (queueIndex < addressIds.size() && !addressIds.isEmpty()){
            processNextAddress();
        } else{
            processing = false;
        }
    }

    private void loadAddressIds() {
        addressIds = SettingsPreferences.getSevereAlertsLocations(context);
        processNextAddress();
    }

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 12;


    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {

        // Job id 12 must stay the same for every enqueue of this class.
        JobIntentService.enqueueWork(context, SevereAlertsService.class, JOB_ID, work);
    }

    /**
     * Cleared only when the queue is exhausted, and volatile because onHandleWork polls it.
     */
    private volatile boolean processing = false;

    @Override
    protected void onHandleWork(Intent intent) {
        // If initialization fails or no cache exists, the service stops without checking alerts.
        try {
            DatabaseManager.getInstance().initIfNeeded(this);
            dataManager = DatabaseManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
            return;
        }

        if (dataManager.getCache() == null) {
            stopSelf();
            return;
        }

        processing = true;
        loadAddressIds();
        // Keep the worker thread busy until the address queue is done
        while (processing) ;
    }

    private void showSevereAlerts(Address address) {


        if (address == null || address.getWeatherEntity() == null ||
                WeatherUtils.isListEmpty(address.getWeatherEntity().getAlerts())) {
            return;
        }

        for (Alert alert : address.getWeatherEntity().getAlerts()) {
            if (alert == null) {
                continue;
            }

            long nowMs = System.currentTimeMillis();
            // Alert times are in seconds. An alert counts only while now lies within [start, end],
            // both ends included. Example: time 1000 and expires 4600 make it active from
            // 1,000,000 to 4,600,000 ms.
            long startMs = alert.getTime() * 1000L;
            long endMs = alert.getExpires() * 1000L;

            if (nowMs < startMs || nowMs > endMs) {
                continue;
            }

            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The Alert object travels as an intent extra alongside the address id.
            notificationIntent.putExtra("ALERT", alert);
            notificationIntent.putExtra("address_id", address.getId());

            PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode++,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            final String CHANNEL_ID = "severe_weather_warning_notification";

            NotificationCompat.Builder b = new NotificationCompat.Builder(this, CHANNEL_ID);
            b.setContentTitle(alert.getTitle());
            b.setContentText(alert.getDescription());
            b.setContentIntent(contentIntent);
            b.setSmallIcon(R.drawable.ic_alert2);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Uses the app's notification colour where Lollipop and later support it.
                b.setColor(context.getResources().getColor(R.color.notification_color));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                b.setGroup("GROUP_KEY_SEVERE_NOTIFICATIONS");
            }

            Notification notification = b.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager == null) {
                // A null manager returns from the whole method, so no further alerts of this
                // address are posted either.
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created before notify on Android O and later, using the same id
                // the builder was given.
                NotificationChannel alertsChannel = new NotificationChannel(CHANNEL_ID,
                        this.getString(R.string.pref_severe_alerts),
                        NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(alertsChannel);
            }

            // One notification per alert of an address (tag: its title and start), so several
            // active alerts all stay visible and a later run replaces rather than repeats them.
            mNotificationManager.notify(alert.getTitle() + alert.getTime(), (int) (address.getId() + 1200), notification);
        }
    }
}
