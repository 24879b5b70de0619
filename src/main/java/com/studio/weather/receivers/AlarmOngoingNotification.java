/*
 * Reacts to its alarm broadcast only by starting OngoingNotificationService through startService;
 * the intent's contents are ignored.
 */
package com.studio.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.studio.weather.services.OngoingNotificationService;

public class AlarmOngoingNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        OngoingNotificationService.startService(context);
    }
}
