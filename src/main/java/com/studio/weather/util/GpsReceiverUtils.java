package com.studio.weather.util;

import android.content.Context;
import android.content.IntentFilter;

import com.studio.weather.receivers.GPSStateReceiver;

public class GpsReceiverUtils {

    /** The registered receiver, so that the next call can remove it. */
    private static GPSStateReceiver receiver;

    /**
     * Any earlier registration is removed first so repeated calls do not stack up receivers.
     */
    public static void registerGpsReceiver(Context context) {
        try {
            unregisterGpsReceiver(context);
            receiver = new GPSStateReceiver();
            context.registerReceiver(receiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void unregisterGpsReceiver(Context context) {
        // Before the first registration there is nothing to remove; the exception is printed and
        // registration still goes ahead.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
