/*
 * Runs a foreground service that keeps the app widgets refreshed as the device clock moves.
 * onCreate posts a persistent low-priority notification and registers a receiver for minute ticks
 * and clock changes. Each of those broadcasts asks WidgetRefresher to redraw every widget.
 * onStartCommand posts the notification again and stops the service when no widgets are placed.
 * onDestroy leaves the foreground state and unregisters the receiver, and the static start and
 * stop helpers are how other code controls the service.
 */
package com.studio.weather.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.util.AppUtils;
import app.util.DebugLog;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.WidgetRefresher;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.notification.LocaleHelper;

public class WidgetService extends Service {

    private Context context;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;

    /**
     * Applies the saved locale to the base context before it is attached, so strings the service
     * loads, including the notification texts, follow the app language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleHelper.applyLocale(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocaleHelper.applyLocale(this);
        this.context = this;
        this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted during creation so the service enters the foreground soon
        // after being launched through startForegroundService.
        this.showForegroundNotification();
        this.registerTimeReceiver();
    }

    @Override
    public void onDestroy() {
        this.stopForeground(true);
        this.unregisterTimeReceiver();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocaleHelper.applyLocale(this);
        this.context = this;
        // startForeground runs on every start command, before the widget check, because a service
        // launched through startForegroundService must reach the foreground even when it stops
        // itself right away.
        this.showForegroundNotification();

        if (!WidgetRefresher.hasWidgets(this.context)) {
            this.stopForeground(true);
            this.stopSelf();
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * ACTION_TIME_TICK is only delivered to receivers registered at run time, so the refreshes
     * last only while the service lives; a registration failure is logged and the service keeps
     * running.
     */
    private void registerTimeReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            this.registerReceiver(this.timeTickReceiver, intentFilter);
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    /**
     * Builds the notification once and caches it in notificationBuilder; later calls only post it
     * again under the same id 111, which replaces the earlier notification instead of adding one.
     */
    private void showForegroundNotification() {
        if (this.notificationBuilder == null) {
            Intent intent = new Intent(this.context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this.getApplicationContext(), "Control_Center_Widget");
            mBuilder.setContentTitle(this.getString(R.string.lbl_app_widgets));
            mBuilder.setContentText(this.getString(R.string.lbl_keep_control_widget_service_running));
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setOngoing(true);
            mBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            this.notificationBuilder = mBuilder;

            // On versions above Lollipop, the launcher icon set earlier is replaced with the
            // forecast drawable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setSmallIcon(R.drawable.forecast);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.notificationBuilder.setGroup("Control Center Widget");
            }

            // From Android O a notification needs a channel; its id matches the one given to the
            // builder, and sound, vibration and lights are turned off so repeated posts stay
            // silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "Control_Center_Widget";// id of notification channel
                CharSequence name = "Control_Center_Widget_Service";// user visible name of channel

                NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setSound(null, null);
                notificationChannel.enableVibration(false);
                notificationChannel.enableLights(false);

                this.notificationBuilder.setGroupSummary(true);
                this.notificationBuilder.setChannelId(id);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        }
        this.startForeground(111, this.notificationBuilder.build());
    }

    /**
     * Unregistering a receiver that was never registered throws, for example after a failed
     * registration, so the error is logged and swallowed.
     */
    private void unregisterTimeReceiver() {
        try {
            this.unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    /**
     * Each minute tick or clock change redraws all widgets, using the context the broadcast
     * arrives with.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WidgetRefresher.updateAllWidgets(context);
        }
    };

    /**
     * A null context is ignored; startForegroundService obliges the service to call
     * startForeground shortly after, which both onCreate and onStartCommand do.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, WidgetService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextCompat.startForegroundService(context, intent);
        }
    }

    /**
     * Stopping is skipped when AppUtils reports that the service is not running.
     */
    public static void stop(Context context) {
        if (context == null) return;
        if (!AppUtils.isServiceRunning(context, WidgetService.class)) return;
        Intent intent = new Intent(context, WidgetService.class);
        context.stopService(intent);
    }
}
