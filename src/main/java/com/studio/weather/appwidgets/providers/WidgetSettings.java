package com.studio.weather.appwidgets.providers;

import android.content.Context;

import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.models.Address;

import java.util.List;

import app.util.Preferences;

/** The widget options the widget settings screen edits, and the place a widget starts on. */
public class WidgetSettings {

    /**
     * These strings are the preference keys; renaming one makes reads fall back to the default.
     */
    public static final String SETTINGS_BUTTON_SHOWN = ".WIDGET_SETTINGS_BUTTON_SHOWN";
    public static final String OPEN_CALENDAR = ".WIDGET_OPEN_CALENDAR";
    public static final String OPEN_ALARM = ".WIDGET_OPEN_ALARM";
    /** Opacity of the transparent widgets' background, in percent. */
    public static final String BACKGROUND_OPACITY = ".WIDGET_BACKGROUND_OPACITY";

    public static boolean isSettingsButtonShown(Context context) {
        // All three switches default to true when never set.
        return Preferences.getBoolean(context, SETTINGS_BUTTON_SHOWN, true);
    }

    /** A tap on the date opens the calendar; otherwise the app. */
    public static boolean isOpenCalendarEnabled(Context context) {
        return Preferences.getBoolean(context, OPEN_CALENDAR, true);
    }

    /** A tap on the clock opens the alarms; otherwise the app. */
    public static boolean isOpenAlarmEnabled(Context context) {
        return Preferences.getBoolean(context, OPEN_ALARM, true);
    }

    /** 0 (clear) to 1 (opaque). */
    public static float getBackgroundAlpha(Context context) {
        // Stored as a whole percent, e.g. 80 gives 0.8; the default 50 gives 0.5. The range is not
        // checked here.
        return Preferences.getInt(context, BACKGROUND_OPACITY, 50) / 100f;
    }

    /** The place a widget without one of its own shows: the first saved one, or null. */
    public static Address getWidgetAddress(Context context) {
        DatabaseManager.getInstance().initIfNeeded(context);
        List<Address> addresses = DatabaseManager.getInstance().getCache().getNonAdAddresses();
        // Null when there is no saved place other than the ad row.
        return addresses.isEmpty() ? null : addresses.get(0);
    }
}
