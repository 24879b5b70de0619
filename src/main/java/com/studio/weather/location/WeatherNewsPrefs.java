/*
 * Keeps the morning weather-news setting and its once-a-day shown flag in preferences, and ties
 * the setting to the lock screen. shouldShowWeatherNews is true only when the setting is on, the
 * local hour is 5 through 9, and markNewsShown has not stored today's date. Turning the setting on
 * or off also switches the lock screen and its check service, and posts
 * WEATHER_NEWS_STATUS_CHANGED on the EventBus. A separate counter allows the turn-off description
 * while fewer than ten increments have been made.
 */
package com.studio.weather.location;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.util.Preferences;

import com.studio.weather.core.events.AppEvent;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.receivers.ScreenStateReceiver;
import com.studio.weather.services.CheckLockScreenStateService;
import com.studio.weather.ui.lockscreen.LockScreenServiceHelper;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class WeatherNewsPrefs {
    public static boolean shouldShowWeatherNews(Context context) {
        if (isWeatherNewsEnabled(context)) {
            // "HH" gives the 24-hour hour in the default time zone, so 5 to 9 covers 05:00 through
            // 09:59.
            int hour = Integer.parseInt(formatDate(System.currentTimeMillis(),"HH"));
            // Only in the morning, and at most once a day
            if (hour >= 5 && hour <= 9) {
                String flag = Preferences.getString(context, "com.innovative.weather.live.proFLAG_SHOW_WEATHER_NEWS", "");
                // The flag holds the last shown date as dd/MM/yyyy. Any other stored value, or
                // none at all, counts as not yet shown today.
                if (!flag.equals(formatDate(System.currentTimeMillis(),"dd/MM/yyyy"))) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    private static String formatDate(long timestamp, String format) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern(format);
        dtf.withLocale(Locale.ENGLISH);
        return dtf.print(timestamp);
    }

    public static boolean isWeatherNewsEnabled(Context context) {
        return Preferences.getBoolean(context, "com.innovative.weather.live.proSHOW_WEATHER_NEWS_ENABLE", false);
    }

    public static void setWeatherNewsEnabled(Context context, boolean enable) {
        Preferences.putBoolean(context, "com.innovative.weather.live.proSHOW_WEATHER_NEWS_ENABLE", enable);
        // The drawer's switch is the screen-on weather: the lock screen with the morning news. On sets
        // both screen receivers going, as the settings check does; off stops the lock screen's watcher.
        SettingsPreferences.setLockScreenEnabled(context, enable);
        if (enable) {
            LockScreenServiceHelper.startCheckService(context);
            registerScreenReceiver(context.getApplicationContext());
        } else {
            context.stopService(new Intent(context, CheckLockScreenStateService.class));
        }
        // Posted after the preference and lock screen are updated, so subscribers read the new
        // state.
        EventBus.getDefault().post(AppEvent.WEATHER_NEWS_STATUS_CHANGED);
    }

    /** The context the screen receiver is registered on: each settings check calls again. */
    private static Context screenReceiverContext;

    public static void registerScreenReceiver(Context context) {
        // Compared by identity with the last context registered, so repeat calls with the
        // application context register only once. A different context adds another registration.
        if (screenReceiverContext == context) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // ACTION_USER_UNLOCKED is added only on API 24 and later.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                filter.addAction(Intent.ACTION_USER_UNLOCKED);
            }
            ScreenStateReceiver mReceiver = new ScreenStateReceiver();
            context.registerReceiver(mReceiver, filter);
            // Recorded only after registration succeeds, so a failed attempt is tried again on the
            // next call.
            screenReceiverContext = context;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call adds one. For example, a stored 9 becomes 10, after which
     * shouldShowTurnOffDescription returns false.
     */
    public static void incrementTurnOffCount(Context context) {
        int count = Preferences.getInt(context, "com.innovative.weather.live.proCOUNT_TURN_OFF_DESCRIPTION", 0);
        Preferences.putInt(context, "com.innovative.weather.live.proCOUNT_TURN_OFF_DESCRIPTION", ++count);
    }

    public static void markNewsShown(Context context) {
        Preferences.putString(context, "com.innovative.weather.live.proFLAG_SHOW_WEATHER_NEWS", formatDate(System.currentTimeMillis(),"dd/MM/yyyy"));
    }

    public static boolean shouldShowTurnOffDescription(Context context) {
        int count = Preferences.getInt(context, "com.innovative.weather.live.proCOUNT_TURN_OFF_DESCRIPTION", 0);
        return count < 10;
    }
}
