package com.studio.weather.util;

import android.content.Context;
import android.content.IntentFilter;

import com.studio.weather.receivers.GPSStateReceiver;

public class GpsReceiverUtils {

    /**
     * Any earlier registration is removed first so repeated calls do not stack up receivers.
     */
    public static void registerGpsReceiver(Context context) {
        try {
            unregisterGpsReceiver(context);
            GPSStateReceiver receiver = new GPSStateReceiver();
            context.registerReceiver(receiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void unregisterGpsReceiver(Context context) {
        // A receiver that was never registered throws here; the exception is printed and
        // registration still goes ahead.
        try {
            context.unregisterReceiver(new GPSStateReceiver());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
