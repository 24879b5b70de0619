/*
 * Handles an alarm broadcast by enqueuing the daily notification job, but only when the device
 * clock reads noon or later. Any failure while reading the hour or enqueuing is logged and
 * swallowed, so the broadcast never crashes.
 */
package com.studio.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;
import app.util.DebugLog;
import com.studio.weather.services.notifications.daily.DailyNotificationService;

public class AlarmAfternoonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debug("");
        try {
            int hour = Integer.parseInt(AppUtils.formatDate(System.currentTimeMillis(),"HH"));
            // Hour is taken from AppUtils.formatDate with "HH" as 0 to 23; 12 and later counts
            // as afternoon.
            if (hour >= 12) {
                // A new empty intent is passed, so the job gets none of the broadcast's extras.
                DailyNotificationService.enqueue(context, new Intent());
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
