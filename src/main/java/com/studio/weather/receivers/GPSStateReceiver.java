/*
 * Answers any broadcast it receives by queuing UpdateFrequencyService work with an empty intent,
 * but only when AppUtils does not report that service as already running.
 */
package com.studio.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;

import com.studio.weather.services.UpdateFrequencyService;

public class GPSStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppUtils.isServiceRunning(context, UpdateFrequencyService.class)) {
            return;
        }

        Intent intentService = new Intent();
        UpdateFrequencyService.enqueueWork(context, intentService);
    }
}
