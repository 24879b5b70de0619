/*
 * JobIntentService with job ID 13 that re-applies saved settings each time it is queued. It
 * registers the date-changed and GPS receivers on the application context. It starts the ongoing
 * and daily notifications and the lock screen check service when each is enabled, and registers
 * the news screen receiver when news is enabled. It finishes by refreshing the weather widgets.
 */
package com.studio.weather.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.studio.weather.appwidgets.providers.WeatherWidgetProvider;
import com.studio.weather.location.WeatherNewsPrefs;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.receivers.DateChangedReceiver;
import com.studio.weather.ui.lockscreen.LockScreenServiceHelper;
import com.studio.weather.util.GpsReceiverUtils;
import com.studio.weather.notification.DailyNotification;
import com.studio.weather.notification.OngoingNotification;

public class CheckSettingService extends JobIntentService {

    /**
     * Set to the service itself in onCreate, which runs before onHandleWork.
     */
    private Context context;

    public static void enqueue(Context context, Intent intent) {
        enqueueWork(context, CheckSettingService.class, 13, intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // This registration sits outside the try, so an exception here skips every step below.
        DateChangedReceiver.register(context.getApplicationContext());

        // Within the try, the first step that throws skips every later one, including the GPS
        // receiver and the widget refresh.
        try {
            if (SettingsPreferences.isOngoingNotificationEnabled(context)) {
                OngoingNotification.start(context);
            }

            if (SettingsPreferences.isDailyNotificationEnabled(context)) {
                DailyNotification.startUpdates(context);
            }

            if (SettingsPreferences.isLockScreenEnabled(context)) {
                LockScreenServiceHelper.startCheckService(context);
            }

            if (WeatherNewsPrefs.isWeatherNewsEnabled(context)) {
                // The application context: a receiver on the service's own is dropped when the job ends.
                WeatherNewsPrefs.registerScreenReceiver(context.getApplicationContext());
            }

            GpsReceiverUtils.registerGpsReceiver(context.getApplicationContext());

            WeatherWidgetProvider.updateWidgetService(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
