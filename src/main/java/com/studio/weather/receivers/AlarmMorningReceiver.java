/*
 * Morning counterpart of the afternoon receiver: on its alarm it enqueues the daily notification
 * job only while the device hour is before 12, printing any exception instead of rethrowing it.
 */
package com.studio.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;
import app.util.DebugLog;
import com.studio.weather.services.notifications.daily.DailyNotificationService;

public class AlarmMorningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debug("");
        try {
            int hourOfDay = Integer.parseInt(AppUtils.formatDate(System.currentTimeMillis(),"HH"));
            // Hour 11 enqueues and hour 12 does not, so this check and the afternoon receiver's
            // hour >= 12 split the day at noon with no overlap.
            if (hourOfDay<12){
                DailyNotificationService.enqueue(context, new Intent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
