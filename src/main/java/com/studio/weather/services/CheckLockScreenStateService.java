/*
 * A started service whose task is to keep a LockScreenReceiver registered at runtime for
 * screen-off, screen-on, user-present and, on Android 7+, user-unlocked broadcasts. The receiver
 * is registered in onCreate and unregistered in onDestroy. On Android 8+, each start command puts
 * the service in the foreground with a silent ongoing notification that opens MainActivity.
 * START_STICKY asks the system to recreate it after it is killed.
 */
package com.studio.weather.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.innovative.weather.live.pro.R;
import com.studio.weather.receivers.LockScreenReceiver;
import com.studio.weather.ui.main.MainActivity;

public class CheckLockScreenStateService extends Service {

    /**
     * onDestroy unregisters it only when it is non-null; it stays null if creating the receiver
     * threw in onCreate.
     */
    LockScreenReceiver lockScreenReceiver;



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reached only on Android 8+, because the channel-ID Notification.Builder constructor and
     * NotificationChannel need API 26.
     */
    private void showForegroundNotification() {
        Intent intentManager = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity at the top of the task
        // instead of stacking a new one.
        intentManager.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is mandatory for PendingIntents on Android 12+.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, PendingIntent.FLAG_UPDATE_CURRENT, intentManager, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String CHANNEL_ID = "weather_forecast_lock_screen_checking";
        Notification.Builder mBuilder;

        mBuilder = new Notification.Builder(this, CHANNEL_ID);

        mBuilder.setOngoing(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.lbl_lock_screen) + ": " + getString(R.string.lbl_enable))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_lock)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setTicker(CHANNEL_ID);

        // Creating a channel that already exists does not reset it, so running this on every start
        // is harmless. Sound, lights, vibration and badge are all off.
        NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_ID, "Weather Lock Screen State", NotificationManager.IMPORTANCE_DEFAULT);
        mNotificationChannel.setDescription("Weather Lock Screen State");
        mNotificationChannel.setSound(null, null);
        mNotificationChannel.enableLights(false);
        mNotificationChannel.enableVibration(false);
        mNotificationChannel.setShowBadge(false);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mNotificationChannel);
        }
        Notification notification = mBuilder.build();
        // 18 differs from LockScreenService's 1338, so the two foreground notifications do not
        // replace each other.
        int NOTIFY_ID = 18;

        startForeground(NOTIFY_ID, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);

            // ACTION_USER_UNLOCKED exists only from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                filter.addAction(Intent.ACTION_USER_UNLOCKED);
            }

            lockScreenReceiver = new LockScreenReceiver();
            registerReceiver(lockScreenReceiver, filter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (lockScreenReceiver != null) {
            unregisterReceiver(lockScreenReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showForegroundNotification();
        }

        // START_STICKY lets the system restart the service after it is killed. The restart runs
        // onCreate again, which registers the receiver anew.
        return START_STICKY;
    }
}
