/*
 * Turns screen broadcasts into lock screen service actions, gated first on required permissions
 * and then on the lock screen setting. onReceive stores the AudioManager in a field and, with the
 * feature on, asks for brief audio focus. handleScreenState runs when focus is granted or when it
 * later changes. Screen-off starts the lock screen service. Screen-on sends a refresh broadcast to
 * a running service, or starts it if it is not running. When focus is lost briefly and, 100 ms
 * later, the audio mode shows ringing or a call, the service is stopped instead.
 */
package com.studio.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import app.util.AppUtils;
import app.util.DebugLog;
import app.util.PermissionUtils;

import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.services.LockScreenService;
import com.studio.weather.ui.lockscreen.LockScreenServiceHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LockScreenReceiver extends BroadcastReceiver {

    /**
     * Assigned in onReceive before requestAudioFocus is called. Both requestAudioFocus and the
     * listener's delayed mode check read it, so requestAudioFocus relies on onReceive having run
     * first.
     */
    private AudioManager audioManager;

    /**
     * Only screen-off and screen-on act here; user-present and user-unlocked broadcasts fall
     * through and do nothing.
     */
    private void handleScreenState(Context context, @NonNull String action) {
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            LockScreenServiceHelper.startLockScreenService(context);
        }


        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            if (AppUtils.isServiceRunning(context, LockScreenService.class)) {
                // A service that is already running is not started a second time; the broadcast
                // carries an "action" extra asking it to refresh its weather entity.
                Intent intent = new Intent("com.innovative.weather.live.proRECEIVER_LOCK_SCREEN");
                intent.putExtra("action", "com.innovative.weather.live.pro.REFRESH_WEATHER_ENTITY");
                context.sendBroadcast(intent);
            } else {
                LockScreenServiceHelper.startLockScreenService(context);
            }
        }
    }

    /**
     * Focus is requested briefly on the voice call stream (other playback only ducks); it is
     * refused during a call. When granted, the screen is handled at once and the focus given back.
     */
    public void requestAudioFocus(Context context, @NonNull String action) {
        // Full loss, duckable loss and gain all handle the screen exactly as a granted request
        // does; only a transient loss is treated differently.
        AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange -> {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                handleScreenState(context, action);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Check the audio mode after a short delay
                ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                // The mode is read after 100 ms, not at once. Ringtone or in-call mode stops the
                // lock screen service, and the screen broadcast is then not handled at all.
                executor.schedule(() -> {
                    DebugLog.error("onAudioFocusChange defer mode = " + audioManager.getMode());
                    int audioMode = audioManager.getMode();
                    if (audioMode == AudioManager.MODE_RINGTONE || audioMode == AudioManager.MODE_IN_CALL) {
                        LockScreenServiceHelper.stopLockScreenService(context);
                    }
                }, 100, TimeUnit.MILLISECONDS);
                // shutdown still lets the already scheduled check run once, and the thread ends
                // after it.
                executor.shutdown();

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                DebugLog.error("onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                handleScreenState(context, action);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                handleScreenState(context, action);
            }
        };

        if (audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            handleScreenState(context, action);
            // Focus is given back with the same listener, which unregisters it, so later focus
            // changes no longer reach handleScreenState.
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Without the required permissions every broadcast is ignored, including the stop path
        // taken when the setting is off.
        if (!PermissionUtils.hasRequiredPermissions(context)) {
            return;
        }

        if (intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        DebugLog.error("action: " + action);

        // Any exception from the system service, the settings or the service helper is logged and
        // the broadcast is dropped.
        try {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            boolean isLockScreenEnabled = SettingsPreferences.isLockScreenEnabled(context);
            // With the setting off, every action stops the service, whatever the broadcast was.
            if (!isLockScreenEnabled) {
                LockScreenServiceHelper.stopLockScreenService(context);
            } else {
                requestAudioFocus(context, action);
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }
}
