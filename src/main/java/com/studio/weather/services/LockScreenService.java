/*
 * A started service that draws the weather lock screen as a full-screen overlay window. onCreate
 * goes to the foreground on Android 8+, initialises the database and checks the lock screen
 * setting and permissions. It then adds a zero-size dummy window and the overlay, places a
 * WeatherLockScreenView in the layout's container and takes lasting audio focus on the voice call
 * stream. A failed step stops the service, and onDestroy undoes only what was set up, guarding
 * each step with a null check. The view reports completion through onFinished, which stops the
 * service. A transient focus loss during ringing or a call also stops it.
 */
package com.studio.weather.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.util.DebugLog;
import app.util.PermissionUtils;

import com.innovative.weather.live.pro.R;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.ui.lockscreen.LockScreenCallback;
import com.studio.weather.ui.lockscreen.LockScreenServiceHelper;
import com.studio.weather.ui.lockscreen.WeatherLockScreenView;
import com.studio.weather.notification.LocaleHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LockScreenService extends Service implements LockScreenCallback {

    /**
     * Set in onCreate only after the foreground call. onDestroy calls stopForeground only when it
     * is non-null.
     */
    private Context context;
    private WindowManager windowManager;
    /**
     * Inflated without a parent; its root becomes the overlay window itself.
     */
    private View lockScreenView;
    /**
     * Zero-size window added before the overlay and removed before it in onDestroy.
     */
    private View dummyView;
    private WeatherLockScreenView weatherView;
    private FrameLayout containerLayout;
    private AudioManager audioManager;
    /**
     * Stays null unless onCreate reached requestAudioFocus at its very end, so onDestroy abandons
     * focus only after full setup.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;

    private DatabaseManager repository;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Below Android 6 the views are added without a check. From Android 6 on, missing required
     * permissions return false before any window is added.
     */
    private boolean checkPermissionAndShow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.hasRequiredPermissions(context)) {
                return false;
            }
            return addOverlayViews();
        } else {
            return addOverlayViews();
        }
    }


    private void initContainer() {
        // The empty click listener makes the container clickable, so taps on its empty area are
        // consumed there.
        containerLayout = lockScreenView.findViewById(R.id.fr_weather_lock_screen);
        containerLayout.setOnClickListener(v -> {
            // do nothing
        });
    }

    /**
     * Same channel setup as the check service, but with ID 1338 and no content intent, so tapping
     * the notification opens nothing.
     */
    private void startForegroundNotification() {
        String CHANNEL_ID = "weather_forecast_lock_screen";
        Notification.Builder mBuilder;

        mBuilder = new Notification.Builder(this, CHANNEL_ID);

        mBuilder.setOngoing(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.lbl_lock_screen))
                .setSmallIcon(R.drawable.ic_lock)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setTicker(CHANNEL_ID);

        NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_ID, "Weather Lock Screen", NotificationManager.IMPORTANCE_DEFAULT);
        mNotificationChannel.setDescription("Weather Lock Screen");
        mNotificationChannel.setSound(null, null);
        mNotificationChannel.enableLights(false);
        mNotificationChannel.enableVibration(false);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(mNotificationChannel);
        Notification notification = mBuilder.build();
        int NOTIFY_ID = 1338;

        startForeground(NOTIFY_ID, notification);
    }

    public void requestAudioFocus() {
        focusChangeListener = focusChange -> {

            // Only a transient loss is acted on; a permanent loss or a later gain leaves the
            // overlay shown.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Check the audio mode after a short delay
                ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                // After 100 ms, ringtone or in-call mode stops the service, which removes the
                // overlay in onDestroy.
                executor.schedule(() -> {
                    DebugLog.error("onAudioFocusChange defer mode = " + audioManager.getMode());
                    int audioMode = audioManager.getMode();
                    if (audioMode == AudioManager.MODE_RINGTONE || audioMode == AudioManager.MODE_IN_CALL) {
                        stopSelf();
                    }
                }, 100, TimeUnit.MILLISECONDS);
                // shutdown still lets the scheduled check run once and then ends its thread.
                executor.shutdown();

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                DebugLog.error("onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

            }
        };

        // Unlike LockScreenReceiver, this asks for full, lasting focus and keeps it until
        // onDestroy abandons it.
        audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
    }


    public boolean addOverlayViews() {
        try {

            // From Android 8 on, TYPE_APPLICATION_OVERLAY is the only overlay type apps may use.
            // Older versions use TYPE_SYSTEM_OVERLAY here and TYPE_SYSTEM_ALERT for the main view.
            int dummyType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;

            // A 0x0 window flagged not focusable and not touch-modal takes neither key nor touch
            // input.
            WindowManager.LayoutParams dummyParams = new WindowManager.LayoutParams(0, 0, dummyType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
            windowManager.addView(dummyView, dummyParams);

            int overlayType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

            // The overlay covers the whole screen.
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, overlayType, 0, PixelFormat.TRANSLUCENT);
            // Flags 0 leave this window focusable and touch-modal, so it takes the touches and
            // keys on screen.
            windowManager.addView(lockScreenView, windowParams);

            return true;
        } catch (Exception e) {
            DebugLog.error(e);
            // A failure in either addView stops the service here, and onCreate then sees false and
            // calls stopSelf again.
            stopSelf();
        }

        return false;
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate() {
        super.onCreate();
        // Applies the app locale before any strings are read for the notification.
        LocaleHelper.applyLocale(this);
        // Foreground first, as startForegroundService requires, even when onCreate stops the
        // service below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }

        context = this;

        try {
            DatabaseManager.getInstance().initIfNeeded(this);
            repository = DatabaseManager.getInstance();
        } catch (Exception e) {
            DebugLog.error(e);
            stopSelf();
            return;
        }
        if (repository.getCache() == null) {
            stopSelf();
            return;
        }

        // With the setting off, the helper stops the service and onFinished calls stopSelf as
        // well.
        if (!SettingsPreferences.isLockScreenEnabled(context)) {
            LockScreenServiceHelper.stopLockScreenService(context);
            onFinished();
            return;
        }

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        dummyView = new View(context);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        lockScreenView = LayoutInflater.from(context).inflate(R.layout.layout_lock_screen, null);
        initContainer();

        // Permissions are checked only now, after the views are built, because addOverlayViews
        // needs them.
        if (!checkPermissionAndShow()) {
            DebugLog.error("\n----\nSTOP WHEN FALSE CHECK PERMISSION\n-----");
            stopSelf();
            return;
        }

        // Lays the view out behind the system bars and hides navigation; with immersive sticky, a
        // swipe shows the bars only briefly.
        lockScreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Passing this service as the callback routes the view's finish to onFinished.
        weatherView = new WeatherLockScreenView(context, this);
        containerLayout.addView(weatherView);

        requestAudioFocus();
    }

    @Override
    public void onDestroy() {
        if (repository != null) {
            repository.release(this);
        }

        if (weatherView != null) {
            weatherView.onDestroy();
        }

        if (context != null) {
            // stopForeground(true) also removes the 1338 notification.
            stopForeground(true);
        }

        // Non-null only after setup completed, so audioManager is set here as well.
        if (focusChangeListener != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
        }

        // removeView throws for a view that was never added. The dummy view, added first, is
        // removed first, so when only the overlay failed to show, the catch swallows its removal.
        try {
            if (dummyView != null && windowManager != null) {
                windowManager.removeView(dummyView);
            }
            if (lockScreenView != null && windowManager != null) {
                windowManager.removeView(lockScreenView);
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onFinished() {
        // Stopping the service leads to onDestroy, which removes both windows and gives back audio
        // focus.
        stopSelf();
    }
}
