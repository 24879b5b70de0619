/*
 * Wraps the app's key-value Preferences helper in typed static getters and setters, each getter
 * supplying the default returned while its key has never been written. Setters for the measurement
 * units, time format, lock screen, ongoing notification and daily notification write first and
 * then post an EventHolder with a SettingEvent on the default EventBus; the current-location
 * setter posts two MessageEvents instead. The daily notification schedule is one JSON object
 * holding "morning" and "afternoon" entries of hours and minutes, written with defaults by
 * whichever schedule method first finds it empty. Location lists come in two encodings: JSON
 * arrays of string ids for morning and afternoon notifications, and comma-separated long ids for
 * rain/snow alarms and severe alerts.
 */
package com.studio.weather.preferences;

import android.content.Context;
import android.os.Build;

import app.util.DebugLog;
import app.util.Preferences;

import com.studio.weather.core.events.AppEvent;
import com.studio.weather.core.events.EventHolder;
import com.studio.weather.core.events.SettingEvent;
import com.studio.weather.core.events.MessageEvent;
import com.studio.weather.data.models.DailyNotification;
import com.studio.weather.util.helpers.CountryNames;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no fields of its own, so every call reads or writes the store directly and values written
 * by one method are seen by the others only through the shared keys.
 */
public class SettingsPreferences {

    public static boolean isTemperatureFahrenheit(Context context) {
        // Only the exact value "F" gives true; the default "C" and any other stored unit give
        // false.
        return Preferences.getString(context, "temperature_unit", "C").equals("F");
    }

    public static boolean isFirstSettings(Context context) {
        // Defaults to true, so this reports a first run until setFirstSettings stores false.
        return Preferences.getBoolean(context, ".FIRST_SETTINGS", true);
    }

    public static boolean isFirstTimeUseApp(Context context) {
        return Preferences.getBoolean(context, ".FIRST_TIME_USE_APP", true);
    }

    public static boolean isLockScreenEnabled(Context context) {
        // Lock screen, ongoing notification, rain/snow alarm and severe alerts all default to off,
        // unlike the daily notification flag further down.
        return Preferences.getBoolean(context, "lock_screen_enable", false);
    }

    public static boolean isOngoingNotificationEnabled(Context context) {
        return Preferences.getBoolean(context, "ongoing_notification_enable", false);
    }

    public static boolean isRainSnowAlarmEnabled(Context context) {
        return Preferences.getBoolean(context, "rain_snow_alarm_enable", false);
    }

    public static boolean isSevereAlertsEnabled(Context context) {
        return Preferences.getBoolean(context, "severe_alerts_enable", false);
    }

    public static boolean isShowEnableGpsDialog(Context context) {
        // The three dialog flags default to true, meaning each dialog is shown until its setter
        // stores false.
        return Preferences.getBoolean(context, ".SHOW_DIALOG_ENABLE_GPS", true);
    }

    public static boolean isShowGetProVersionDialog(Context context) {
        return Preferences.getBoolean(context, ".SHOW_DIALOG_GET_PRO_VERSION", true);
    }

    public static boolean isShowRateAppDialog(Context context) {
        return Preferences.getBoolean(context, ".SHOW_DIALOG_RATE_APP", true);
    }

    public static void setScreenHeight(Context context, int screenHeight) {
        Preferences.putInt(context, ".SCREEN_HEIGHT", screenHeight);
    }

    public static void setFirstSettings(Context context, boolean isFirst) {
        Preferences.putBoolean(context, ".FIRST_SETTINGS", isFirst);
    }

    public static void setFirstTimeUseApp(Context context, boolean isFirstTimeUseApp) {
        Preferences.putBoolean(context, ".FIRST_TIME_USE_APP", isFirstTimeUseApp);
    }

    public static void setAppSettingsMigrated(Context context, boolean migrated) {
        Preferences.putBoolean(context, "app_settings_migrate", migrated);
    }

    public static void setWeatherLanguage(Context context, String weatherLanguage) {
        // The language is written to the debug log before being stored.
        DebugLog.d("language: " + weatherLanguage);
        Preferences.putString(context, "weather_language", weatherLanguage);
    }

    public static String getDateFormat(Context context) {
        return Preferences.getString(context, "date_format", "SYSTEM_DATE_FORMAT");
    }

    public static void setOngoingNotificationEnabled(Context context, boolean enabled) {
        Preferences.putBoolean(context, "ongoing_notification_enable", enabled);
        // Posted after the write, so the event is sent only once the new value has been handed to
        // the store.
        EventBus.getDefault().post(new EventHolder(SettingEvent.ONGOING_NOTIFICATION_ENABLE));
    }

    public static long getLocationDisplayed(Context context) {
        // Returns 0 when setLocationDisplayed has never been called.
        return Preferences.getLong(context, ".LOCATION_DISPLAYED", 0L);
    }

    public static void setSevereAlertsEnabled(Context context, boolean enabled) {
        Preferences.putBoolean(context, "severe_alerts_enable", enabled);
    }

    public static String getWeatherLanguage(Context context) {
        // "en" is kept as the fallback only if reading the device locale throws.
        String weatherLanguage = "en";
        try {
            // API level 24 is where Configuration.getLocales() became available; older levels read
            // the single locale field instead.
            if (Build.VERSION.SDK_INT >= 24) {
                weatherLanguage = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
            } else {
                weatherLanguage = context.getResources().getConfiguration().locale.getLanguage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A language stored through setWeatherLanguage always wins; the device language is only
        // the default for when nothing was stored, e.g. a device set to French with nothing stored
        // gives "fr".
        return Preferences.getString(context, "weather_language", weatherLanguage );
    }

    public static void setPressureUnit(Context context, String pressureUnit) {
        Preferences.putString(context, "pressure_unit", pressureUnit);
        // Every unit setter below follows this pattern: store the string, then post the matching
        // SettingEvent.
        EventBus.getDefault().post(new EventHolder(SettingEvent.PRESSURE_FORMAT_CHANGED));
    }

    public static String getPrecipitationUnit(Context context) {
        // The unit getters return whatever string was stored, with no check against a known set of
        // units.
        return Preferences.getString(context, "precipitation_unit", "mm");
    }

    public static String getPressureUnit(Context context) {
        return Preferences.getString(context, "pressure_unit", "mBar");
    }

    public static void setTemperatureUnit(Context context, String temperatureUnit) {
        Preferences.putString(context, "temperature_unit", temperatureUnit);
        EventBus.getDefault().post(new EventHolder(SettingEvent.TEMPERATURE_UNIT_CHANGED));
    }

    public static void setTimeFormat(Context context, String timeFormat) {
        Preferences.putString(context, "time_format", timeFormat);
        EventBus.getDefault().post(new EventHolder(SettingEvent.TIME_FORMAT_CHANGED));
    }

    public static void setUnlockType(Context context, String unlockType) {
        Preferences.putString(context, ".UNLOCK_TYPE", unlockType);
    }

    public static void setWindSpeedUnit(Context context, String windSpeedUnit) {
        Preferences.putString(context, "wind_speed_unit", windSpeedUnit);
        EventBus.getDefault().post(new EventHolder(SettingEvent.WIND_SPEED_UNIT_CHANGED));
    }

    public static List<Long> getSevereAlertsLocations(Context context) {
        // Reads the comma-separated encoding written by setSevereAlertsLocations.
        return getLocationIds(context, "severe_alerts_locations");
    }

    public static String getTemperatureUnit(Context context) {
        return Preferences.getString(context, "temperature_unit", "C");
    }

    public static String getTimeFormat(Context context) {
        return Preferences.getString(context, "time_format", "24h");
    }

    public static String getUnlockType(Context context) {
        return Preferences.getString(context, ".UNLOCK_TYPE", "slideUpward");
    }

    public static String getWindSpeedUnit(Context context) {
        return Preferences.getString(context, "wind_speed_unit", "Kmh");
    }

    public static boolean is12HourFormat(Context context) {
        // Only "12h" gives true; the default "24h" and any other stored value give false.
        return Preferences.getString(context, "time_format", "24h").equals("12h");
    }

    public static boolean isAppSettingsMigrated(Context context) {
        // Defaults to false, which lets SettingsApplier copy AppSettings into these keys once
        // before it sets the flag to true.
        return Preferences.getBoolean(context, "app_settings_migrate", false);
    }

    public static boolean isCurrentLocationEnabled(Context context) {
        return Preferences.getBoolean(context, ".CURRENT_LOCATION_ENABLE", true);
    }

    public static boolean isDailyNotificationEnabled(Context context) {
        // Unlike the other notification flags, this one defaults to true.
        return Preferences.getBoolean(context, "daily_notification_enable", true);
    }

    public static void setCurrentLocationEnabled(Context context, boolean enabled) {
        Preferences.putBoolean(context, ".CURRENT_LOCATION_ENABLE", enabled);
        // Two events go out in this order, the address list change first, both after the flag is
        // written.
        EventBus.getDefault().post(new MessageEvent(AppEvent.ADDRESS_LIST_CHANGED));
        EventBus.getDefault().post(new MessageEvent(AppEvent.CURRENT_LOCATION_ENABLE));
    }

    public static String getApiKey(Context context) {
        // Returns an empty string when no key has been stored.
        return Preferences.getString(context, ".API_KEY", "");
    }

    public static void setRateAppDialogCount(Context context, int rateAppDialogCount) {
        Preferences.putInt(context, ".COUNT_SHOW_DIALOG_RATE_APP", rateAppDialogCount);
    }

    public static void setApiKey(Context context, String apiKey) {
        Preferences.putString(context, ".API_KEY", apiKey);
    }

    public static void setLockScreenEnabled(Context context, boolean enabled) {
        Preferences.putBoolean(context, "lock_screen_enable", enabled);
        EventBus.getDefault().post(new EventHolder(SettingEvent.LOCK_SCREEN_ENABLE));
    }

    public static void setRadarLayerType(Context context, String radarLayerType) {
        Preferences.putString(context, ".RADAR_LAYER_TYPE", radarLayerType);
    }

    public static void setNotificationAppearOnOngoing(Context context, String notificationTypeAppearOnOngoing) {
        Preferences.putString(context, "notification_appear_on_ongoing_notification", notificationTypeAppearOnOngoing);
    }

    public static void setShowGetProVersionDialog(Context context, boolean showGetProVersionDialog) {
        Preferences.putBoolean(context, ".SHOW_DIALOG_GET_PRO_VERSION", showGetProVersionDialog);
    }

    public static void setShowRateAppDialog(Context context, boolean showRateAppDialog) {
        Preferences.putBoolean(context, ".SHOW_DIALOG_RATE_APP", showRateAppDialog);
    }

    // MORNING/AFTERNOON NOTIFICATION - Notification Schedule Management
    public static DailyNotification getAfternoonNotification(Context context) {
        // Created before the try so that a failure anywhere below still returns an object, holding
        // whatever values DailyNotification starts with.
        DailyNotification dailyNotification = new DailyNotification();
        try {
            String schedule = Preferences.getString(context, ".DAILY_NOTIFICATION_SETTINGS", "");
            // An empty string means no schedule exists yet, so defaults are written and read back
            // before parsing.
            if (schedule.isEmpty()) {
                saveDefaultDailyNotifications(context);
                schedule = Preferences.getString(context, ".DAILY_NOTIFICATION_SETTINGS", "");
            }
            // Throws if the stored JSON lacks an "afternoon" object or is not valid JSON; the
            // catch below then logs it and leaves the fields unset.
            JSONObject jsonObject = new JSONObject(schedule).getJSONObject("afternoon");
            dailyNotification.hours = jsonObject.getInt("hours");
            dailyNotification.minutes = jsonObject.getInt("minutes");
        } catch (Exception e) {
            DebugLog.e(e);
        }

        return dailyNotification;
    }

    public static void setGetProVersionDialogCount(Context context, int showGetProVersionDialogCount) {
        Preferences.putInt(context, ".COUNT_SHOW_DIALOG_GET_PRO_VERSION", showGetProVersionDialogCount);
    }

    public static String getRainSnowChanceOfPrecipitation(Context context) {
        // Stored and returned as a string; callers must parse it as a number themselves.
        return Preferences.getString(context, "rain_snow_chance_of_precipitation", "40");
    }

    public static int getGetProVersionDialogCount(Context context) {
        return Preferences.getInt(context, ".COUNT_SHOW_DIALOG_GET_PRO_VERSION", 0);
    }

    public static void setDailyNotificationEnabled(Context context, boolean enabled) {
        Preferences.putBoolean(context, "daily_notification_enable", enabled);
        EventBus.getDefault().post(new EventHolder(SettingEvent.DAILY_NOTIFICATION_ENABLE));
    }

    public static String getRadarLayerType(Context context) {
        // The default is taken from CountryNames rather than being a literal here.
        return Preferences.getString(context, ".RADAR_LAYER_TYPE", CountryNames.DEFAULT_RADAR_LAYER_TYPE);
    }

    public static void setRainSnowAlarmEnabled(Context context, boolean enabled) {
        Preferences.putBoolean(context, "rain_snow_alarm_enable", enabled);
    }

    public static String getNotificationAppearOnOngoing(Context context) {
        return Preferences.getString(context, "notification_appear_on_ongoing_notification", "temperature");
    }

    public static void setShowEnableGpsDialog(Context context, boolean showEnableGpsDialog) {
        Preferences.putBoolean(context, ".SHOW_DIALOG_ENABLE_GPS", showEnableGpsDialog);
    }

    public static void setRainSnowAlarmLocations(Context context, String rainSnowAlarmLocations) {
        // Stored as given; getRainSnowAlarmLocations later splits it on commas and parses each
        // part as a long, so the caller must supply that format.
        Preferences.putString(context, "rain_snow_alarm_locations", rainSnowAlarmLocations);
    }

    public static void setSevereAlertsLocations(Context context, String severeAlertsLocations) {
        // Same format rule as setRainSnowAlarmLocations, read back by getSevereAlertsLocations.
        Preferences.putString(context, "severe_alerts_locations", severeAlertsLocations);
    }

    public static List<Long> getRainSnowAlarmLocations(Context context) {
        return getLocationIds(context, "rain_snow_alarm_locations");
    }

    public static int getScreenHeight(Context context) {
        return Preferences.getInt(context, ".SCREEN_HEIGHT", 0);
    }

    // ==================== MORNING/AFTERNOON NOTIFICATION ====================

    /**
     * Get morning notification time
     */
    public static DailyNotification getMorningNotification(Context context) {
        // Mirrors getAfternoonNotification, differing only in reading the "morning" entry.
        DailyNotification dailyNotification = new DailyNotification();
        try {
            String schedule = Preferences.getString(context, ".DAILY_NOTIFICATION_SETTINGS", "");
            if (schedule.isEmpty()) {
                // A first read of either time also creates the whole default schedule, so the
                // afternoon entry exists afterwards too.
                saveDefaultDailyNotifications(context);
                schedule = Preferences.getString(context, ".DAILY_NOTIFICATION_SETTINGS", "");
            }
            JSONObject jsonObject = new JSONObject(schedule).getJSONObject("morning");
            dailyNotification.hours = jsonObject.getInt("hours");
            dailyNotification.minutes = jsonObject.getInt("minutes");
        } catch (Exception e) {
            DebugLog.e(e);
        }

        return dailyNotification;
    }

    /**
     * Save default morning/afternoon notification settings
     * Morning: 8:00 AM, Afternoon: 18:00 (6:00 PM)
     */
    private static void saveDefaultDailyNotifications(Context context) {
        try {
            // Builds {"morning":{"hours":8,"minutes":0},"afternoon":{"hours":18,"minutes":0}} and
            // stores it as one string, replacing anything under the key.
            JSONObject schedule = new JSONObject();
            JSONObject morning = new JSONObject();
            JSONObject afternoon = new JSONObject();

            morning.put("hours", 8);
            morning.put("minutes", 0);
            afternoon.put("hours", 18);
            afternoon.put("minutes", 0);

            schedule.put("morning", morning);
            schedule.put("afternoon", afternoon);

            // Only reached when every put succeeded, so a partly built schedule is never stored.
            Preferences.putString(context, ".DAILY_NOTIFICATION_SETTINGS", schedule.toString());
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    /**
     * Set morning notification time
     */
    public static void setMorningNotificationTime(Context context, int hour, int minute) {
        // Reads, changes and rewrites the whole JSON object, so the afternoon entry is kept as it
        // was.
        try {
            String schedule = Preferences.getString(context, ".DAILY_NOTIFICATION_SETTINGS", "");
            if (schedule.isEmpty()) {
                saveDefaultDailyNotifications(context);
                schedule = Preferences.getString(context, ".DAILY_NOTIFICATION_SETTINGS", "");
            }

            JSONObject jsonObject = new JSONObject(schedule);
            JSONObject morning = jsonObject.getJSONObject("morning");
            // Hour and minute are stored as given with no range check; calling this with 7 and 30
            // gives a morning entry of 7:30.
            morning.put("hours", hour);
            morning.put("minutes", minute);
            jsonObject.put("morning", morning);

            // If parsing or the lookup of "morning" threw above, this write is skipped and the
            // stored schedule stays unchanged.
            Preferences.putString(context, ".DAILY_NOTIFICATION_SETTINGS", jsonObject.toString());
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    /**
     * Set afternoon notification time
     */
    public static void setAfternoonNotificationTime(Context context, int hour, int minute) {
        // Same read-change-write sequence as setMorningNotificationTime, applied to the
        // "afternoon" entry only.
        try {
            String schedule = Preferences.getString(context, ".DAILY_NOTIFICATION_SETTINGS", "");
            if (schedule.isEmpty()) {
                saveDefaultDailyNotifications(context);
                schedule = Preferences.getString(context, ".DAILY_NOTIFICATION_SETTINGS", "");
            }

            JSONObject jsonObject = new JSONObject(schedule);
            JSONObject afternoon = jsonObject.getJSONObject("afternoon");
            afternoon.put("hours", hour);
            afternoon.put("minutes", minute);
            jsonObject.put("afternoon", afternoon);

            // Skipped, as in the morning setter, when any earlier step threw.
            Preferences.putString(context, ".DAILY_NOTIFICATION_SETTINGS", jsonObject.toString());
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void setStartInBackgroundShowed(Context context, boolean showed) {
        // Only a setter for this key appears in this class.
        Preferences.putBoolean(context, "pref_start_in_background_showed", showed);
    }

    public static void setPrecipitationUnit(Context context, String precipitationUnit) {
        Preferences.putString(context, "precipitation_unit", precipitationUnit);
        EventBus.getDefault().post(new EventHolder(SettingEvent.PRECIPITATION_FORMAT_CHANGED));
    }

    /**
     * Remove location from morning/afternoon notification lists
     */
    public static void removeNotificationLocation(Context context, String addressId) {
        // Edits only the two JSON-array lists; the comma-separated rain/snow and severe alert
        // lists are not touched here.
        removeLocationFromList(context, addressId, ".MORNING_NOTIFICATION_LOCATIONS");
        // The key must match the afternoon getter and setter character for character, including
        // its trailing space, or the removal would work on a different entry.
        removeLocationFromList(context, addressId, ".AFTERNOON_NOTIFICATION_LOCATIONS ");
    }

    /**
     * Set flag for push daily notification
     */
    public static void setFlagPushDailyNotification(Context context, String push) {
        // Stores a string rather than a boolean; isFlagPushDailyNotification compares against it
        // by exact equality.
        Preferences.putString(context, ".FLAG_PUSH_DAILY_NOTIFICATION", push);
    }

    public static void setRainSnowChanceOfPrecipitation(Context context, String rainSnowChanceOfPrecipitation) {
        Preferences.putString(context, "rain_snow_chance_of_precipitation", rainSnowChanceOfPrecipitation);
    }

    /**
     * Get morning notification locations
     */
    public static ArrayList<String> getMorningNotificationLocations(Context context) {
        // Returned empty when the key is missing, since the default "[]" parses to no elements,
        // and also when parsing fails.
        ArrayList<String> arrLocations = new ArrayList<>();
        try {
            String data = Preferences.getString(context, ".MORNING_NOTIFICATION_LOCATIONS", "[]");
            // If parsing throws partway through, the ids added before the failure are still
            // returned.
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                arrLocations.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }

        return arrLocations;
    }

    public static void setLocationDisplayed(Context context, long addressId) {
        Preferences.putLong(context, ".LOCATION_DISPLAYED", addressId);
    }

    /**
     * Set morning notification locations
     */
    public static void setMorningNotificationLocations(Context context, ArrayList<String> arrLocations) {
        try {
            // A list of "a" and "b" is stored as the text ["a","b"], in list order and with any
            // duplicates kept.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < arrLocations.size(); i++) {
                jsonArray.put(arrLocations.get(i));
            }
            // Overwrites the previous list as a whole instead of merging into it.
            Preferences.putString(context, ".MORNING_NOTIFICATION_LOCATIONS", jsonArray.toString());
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static int getRateAppDialogCount(Context context) {
        // Returns 0 until setRateAppDialogCount has stored a count.
        return Preferences.getInt(context, ".COUNT_SHOW_DIALOG_RATE_APP", 0);
    }

    /**
     * Get afternoon notification locations
     */
    public static ArrayList<String> getAfternoonNotificationLocations(Context context) {
        ArrayList<String> arrLocations = new ArrayList<>();
        try {
            // Uses the same trailing-space key as setAfternoonNotificationLocations and
            // removeNotificationLocation.
            String data = Preferences.getString(context, ".AFTERNOON_NOTIFICATION_LOCATIONS ", "[]");
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                arrLocations.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }

        return arrLocations;
    }

    /**
     * Check whether the stored push flag equals the given value
     */
    public static boolean isFlagPushDailyNotification(Context context, String push) {
        // Exact string equality with the stored flag, so case and spacing must match.
        return Preferences.getString(context, ".FLAG_PUSH_DAILY_NOTIFICATION", "").equals(push);
    }

    /**
     * Set afternoon notification locations
     */
    public static void setAfternoonNotificationLocations(Context context, ArrayList<String> arrLocations) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < arrLocations.size(); i++) {
                jsonArray.put(arrLocations.get(i));
            }
            // Written as a whole, like the morning list, replacing the previous afternoon list.
            Preferences.putString(context, ".AFTERNOON_NOTIFICATION_LOCATIONS ", jsonArray.toString());
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    // ==================== HELPER METHODS ====================

    /**
     * Remove a location from a notification list
     */
    private static void removeLocationFromList(Context context, String addressId, String key) {
        try {
            // A missing key reads as "[]", so removing from a list that was never saved writes an
            // empty array to that key.
            String data = Preferences.getString(context, key, "[]");
            JSONArray jsonArray = new JSONArray(data);
            JSONArray newArray = new JSONArray();

            for (int i = 0; i < jsonArray.length(); i++) {
                // Every element equal to addressId is dropped, not just the first; removing "5"
                // from ["5","9","5"] leaves ["9"].
                if (!jsonArray.getString(i).equals(addressId)) {
                    newArray.put(jsonArray.getString(i));
                }
            }

            // The filtered copy replaces the stored list; if anything above threw, the stored list
            // is left as it was.
            Preferences.putString(context, key, newArray.toString());
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    /**
     * Parse a comma-separated list of location ids stored under the given key
     */
    private static List<Long> getLocationIds(Context context, String key) {
        List<Long> locationList = new ArrayList<>();
        try {
            // An empty or missing value skips parsing and yields an empty list.
            String savedLocations = Preferences.getString(context, key, "");
            if (!savedLocations.isEmpty()){
                // "3,7" splits into "3" and "7", giving [3, 7]; a space around a comma makes
                // Long.parseLong throw.
                String[] strList = savedLocations.split(",");
                for (String str : strList) {
                    // A part that is not a number throws here and ends the loop, so "3,x,7"
                    // returns just [3].
                    locationList.add(Long.parseLong(str));
                }
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }

        return locationList;
    }
}
