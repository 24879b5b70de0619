package com.studio.weather.preferences;

import android.content.Context;

import com.studio.weather.data.models.AppSettings;

/**
 * Copies one AppSettings snapshot into preferences a single time. After the migrated flag is set,
 * later calls change nothing.
 */
public class SettingsApplier {

    /**
     * Apply the given settings to the app preferences
     * Only applies settings once (when migration flag is false)
     */
    public static void applySettings(Context context, AppSettings settings) {
        if (context == null || settings == null) {
            return;
        }

        // Nếu đã migrate rồi thì không áp dụng nữa
        if (SettingsPreferences.isAppSettingsMigrated(context)) {
            return;
        }

        // Chỉ áp dụng settings lần đầu tiên
        SettingsPreferences.setTemperatureUnit(context, settings.temperature);
        SettingsPreferences.setWindSpeedUnit(context, settings.windSpeed);
        SettingsPreferences.setPressureUnit(context, settings.pressure);
        SettingsPreferences.setPrecipitationUnit(context, settings.precipitation);
        SettingsPreferences.setTimeFormat(context, settings.timeFormat);

        // App settings
        SettingsPreferences.setLockScreenEnabled(context, settings.isLockScreen);
        SettingsPreferences.setOngoingNotificationEnabled(context, settings.isOngoingNotification);
        SettingsPreferences.setDailyNotificationEnabled(context, settings.isDailyNotification);

        // Đánh dấu đã migrate
        SettingsPreferences.setAppSettingsMigrated(context, true);
    }
}
