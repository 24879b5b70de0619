package com.studio.weather.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.innovative.weather.live.pro.R;
import com.studio.weather.util.helpers.PermissionHelper;

/**
 * The app's updates (widgets, notifications, lock screen) run in the background; a device's
 * battery optimisation may stop them. The user allows background running in the app's settings.
 */
public class BackgroundPermissionHelper {

    /**
     * True while the system may restrict the app in the background (battery optimisation on).
     */
    public static boolean isPermissionRequired(Context context) {
        // isIgnoringBatteryOptimizations exists only from API 23 (M). Older devices have no
        // battery optimisation to lift, so nothing is asked there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Without a PowerManager the answer is false, so the dialog is not offered.
        return powerManager != null && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Explains the need; "open settings" opens the app's system settings, then calls onOpened.
     */
    public static void showPermissionDialog(Context context, MaterialDialog.SingleButtonCallback onOpened) {
        new MaterialDialog.Builder(context)
                .title(R.string.background_permission_title)
                .content(R.string.background_permission_message)
                .positiveText(R.string.background_permission_open)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> {
                    // The application context opens the screen without a result coming back here.
                    PermissionHelper.getInstance().openAppSettings(context.getApplicationContext());
                    // onOpened gets the same dialog and button as the click. It runs after the
                    // settings screen was requested.
                    onOpened.onClick(dialog, which);
                })
                .show();
    }
}
