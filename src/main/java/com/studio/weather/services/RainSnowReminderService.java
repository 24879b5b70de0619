/*
 * Checks the user's rain/snow reminder locations and posts a notification when next hour's chance
 * of precipitation reaches the configured threshold. onHandleWork opens the database, reads the
 * location id list and walks it one address at a time. Each address is first checked against its
 * cached weather, then refreshed through WeatherLoader; the callback checks it again and moves on
 * to the next address. queueIndex is the shared cursor. processing stays true until the chain runs
 * out, and onHandleWork holds the worker thread until then.
 */
package com.studio.weather.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import app.util.DebugLog;

import com.innovative.weather.live.pro.R;
import com.studio.weather.network.WeatherCallback;
import com.studio.weather.geocoding.WeatherLoader;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.notification.LocaleHelper;
import com.studio.weather.util.BackgroundResources;
import com.studio.weather.util.DateUtils;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.ui.main.MainActivity;

import java.util.List;

public class RainSnowReminderService extends JobIntentService {
    private Context context;
    private List<Long> addressIds;
    private DatabaseManager dataManager;
    /**
     * Advanced by every nextAddress call, including calls that fail or run past the end.
     */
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
        DebugLog.error("Destroy RainSnowReminderService");
        super.onDestroy();
    }

    /**
     * With an empty id list, only the first call (queueIndex 0) returns the first non-ad address,
     * so that single address is checked once. Otherwise it returns the address at queueIndex. The
     * finally block advances the cursor on every path, so a lookup that throws skips its entry
     * instead of repeating it. Example with ids [4, 9]: address 4 (index becomes 1), address 9
     * (2), then null (3).
     */
    private Address nextAddress() {
        try {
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
        // The cached data is checked first, so a reminder can appear even when the refresh fails.
        // After a successful load the check runs again on the stored result. A null while ids
        // remain means that entry could not be read, and it is skipped. Anything else ends the
        // chain.
        Address address = nextAddress();
        if (address != null) {
            // Both checks post under the same notification id for this address, so the second
            // notification replaces the first rather than adding another.
            showRainNotification(address);
            new WeatherLoader(this.context, new WeatherCallback() {
                @Override
                public void onSuccess(String msg, long addressId) {
                    showRainNotification(dataManager.getCache().getAddress(addressId));
                    processNextAddress();
                }

                @Override
                public void onFailure(String msg, long addressId) {
                    processNextAddress();
                }
            }, dataManager.getCache()).loadWeather(address.getId(), address.getLatitude(), address.getLongitude(), true);
        } else if (queueIndex < addressIds.size() &&  !addressIds.isEmpty()){
            processNextAddress();
        } else{
            processing = false;
        }
    }

    private void loadAddressIds() {

        // An empty list makes nextAddress fall back to the first saved address.
        addressIds = SettingsPreferences.getRainSnowAlarmLocations(context);
        processNextAddress();
    }

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 11;


    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        // Every enqueue of this class must use the same job id; the other services shown use 10,
        // 12 and 16.
        JobIntentService.enqueueWork(context, RainSnowReminderService.class, JOB_ID, work);
    }

    /**
     * Set before the chain starts and cleared only when processNextAddress finds nothing left. It
     * is volatile because onHandleWork polls it while the loads run through callbacks.
     */
    private volatile boolean processing = false;
    @Override
    protected void onHandleWork(Intent intent) {
        try {
            // If initialization throws or no cache exists, the service stops without checking any
            // address.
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
        while (processing);
    }

    private void showRainNotification(Address address) {
        // Any missing piece (address, weather, current conditions) means no notification for this
        // address.
        if (address == null || address.getWeatherEntity() == null) {
            return;
        }

        WeatherEntity weatherEntity = address.getWeatherEntity();
        if (weatherEntity == null) {
            return;
        }
        Currently currently = weatherEntity.getCurrently();
        if (currently == null) {
            return;
        }
        // The hourly list must hold at least two entries, since get(1) throws otherwise.
        DataHour dataHour = weatherEntity.getHourly().getData().get(1);
        // No notification is posted unless the next hour reports a precipitation type.
        if (TextUtils.isEmpty(dataHour.getPrecipType())) {
            return;
        }
        // The probability is a 0–1 fraction turned into a rounded percent: 0.456 becomes 45.6,
        // then 46.
        int precipitation = (int) Math.round(dataHour.getPrecipProbability() * 100.0);

        StringBuilder title = new StringBuilder();
        StringBuilder reminder = new StringBuilder();
        // The threshold is stored as a string and parsed here. With "40", a 46% chance notifies
        // and a 30% chance does nothing.
        int minRange = Integer.parseInt(SettingsPreferences.getRainSnowChanceOfPrecipitation(context));

        if (precipitation >= minRange) {
            String chanceLabel = getString(R.string.lbl_chance_of_rain);
            // Only the exact type "snow" switches the label; any other type keeps the rain
            // wording.
            if (dataHour.getPrecipType().equals("snow")) {
                chanceLabel = getString(R.string.lbl_chance_of_snow);
            }

            // "hh a" gives text like "03 PM"; "HH:mm" gives "15:00".
            String patternTime = SettingsPreferences.is12HourFormat(context) ? "hh a" : "HH:mm";
            title.append(WeatherUtils.getPrecipTypeLabel(context, dataHour.getPrecipType())).append(" ").append(getString(R.string.lbl_alert_for)).append(" ").append(address.getFormattedAddress());
            // The forecast time is in seconds, so it is multiplied by 1000. It is formatted with
            // the location's own time offset from the weather data, not the device's zone.
            reminder.append(WeatherUtils.getPrecipTypeLabel(context, dataHour.getPrecipType())).append(" ").append(getString(R.string.lbl_possible_at)).append(" ").append(DateUtils.formatPattern(dataHour.getTime() * 1000L, BackgroundResources.getTimeZoneOffsetMillis(weatherEntity), patternTime)).append(", ").append(chanceLabel.toLowerCase()).append(" ").append(getString(R.string.lbl_is)).append(" ").append(precipitation).append(getString(R.string.unit_percent)).append(".");
            postNotification(address, title.toString(), reminder.toString(), R.drawable.ic_umbrella);
        }
    }

    private void postNotification(Address address, String title, String message, int idRes) {
        if (address == null) {
            return;
        }
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra("address_id", address.getId());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // One request code per address, as the notification id below, so each notification keeps
        // its own address extra under FLAG_UPDATE_CURRENT.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) (address.getId() + 1300),
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The "weather_reminder" channel is created below before notify on Android O and later,
        // and the builder refers to it by the same id.
        NotificationCompat.Builder b = new NotificationCompat.Builder(this, "weather_reminder");
        b.setContentTitle(title);
        b.setContentText(message);
        b.setSmallIcon(idRes);
        b.setContentIntent(contentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            b.setColor(Color.WHITE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            b.setGroup("GROUP_KEY_REMINDER_NOTIFICATIONS");
        }

        Notification notification = b.build();
        // This assignment replaces all flags with auto-cancel, so tapping dismisses the
        // notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel alertsChannel = new NotificationChannel("weather_reminder",
                    this.getString(R.string.lbl_jacket_umbrella_reminder),
                    NotificationManager.IMPORTANCE_HIGH);
            // Add the channels to the manager
            mNotificationManager.createNotificationChannel(alertsChannel);
        }


        // The id is the address id plus 1300 (address 7 gives 1307), matching the request code
        // above. Severe alerts use an offset of 1200 instead.
        mNotificationManager.notify((int) (address.getId() + 1300), notification);
    }
}
