/*
 * Starts and stops the lock-screen services. stopLockScreenService stops LockScreenService only
 * when it is reported running, and it logs any exception instead of throwing.
 * startLockScreenService starts it as a foreground service 500 ms later, and startCheckService
 * starts CheckLockScreenStateService at once.
 */
package com.studio.weather.ui.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import app.util.DebugLog;

import com.studio.weather.util.WeatherUtils;
import com.studio.weather.services.CheckLockScreenStateService;
import com.studio.weather.services.LockScreenService;

public class LockScreenServiceHelper {

    public static void stopLockScreenService(Context context) {
        try {
            if (WeatherUtils.isServiceRunning(context, LockScreenService.class)) {
                Intent lockScreenIntent = new Intent(context, LockScreenService.class);
                context.stopService(lockScreenIntent);
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    public static void startLockScreenService(Context context) {
        // The no-argument Handler binds to the calling thread's Looper, so the caller must be on a
        // thread that has one. The null check runs when the delayed task fires.
        new Handler().postDelayed(() -> {
            if (context != null) {
                Intent lockScreenIntent = new Intent(context, LockScreenService.class);
                ContextCompat.startForegroundService(context, lockScreenIntent);
            }
        }, 500);
    }

    public static void startCheckService(Context context) {
        Intent checkIntent = new Intent(context, CheckLockScreenStateService.class);
        ContextCompat.startForegroundService(context, checkIntent);
    }
}
