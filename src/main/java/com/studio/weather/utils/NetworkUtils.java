package com.studio.weather.utils;

import android.content.Context;

import app.util.Preferences;

/** What LocationService records once its geocoder has named the current location. */
public class NetworkUtils {

    /** Stores when the current location was last found. */
    public static void markLocationFound(Context context) {
        // Wall-clock milliseconds since the epoch. Readers must use this exact key, leading dot
        // included.
        Preferences.putLong(context, ".LOCATION_FOUND_TIME", System.currentTimeMillis());
    }
}
