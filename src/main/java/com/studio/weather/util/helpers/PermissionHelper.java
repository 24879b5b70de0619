/*
 * Checks and requests the permissions the app relies on (location, drawing overlays and
 * notifications) and opens the matching system settings screens. One lazily created instance
 * serves all callers. When given an Activity, the requests and settings screens use fixed request
 * codes (1004 location permission, 1005 location settings, 1088 overlay, 1009 app settings) so
 * that activity's result callbacks can tell them apart. From other contexts the permission request
 * and location settings do nothing, while the overlay and app settings screens start without a
 * result.
 */
package com.studio.weather.util.helpers;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    private static PermissionHelper instance;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public boolean areNotificationsEnabled(Context context) {
        // Below API 19 notifications are reported as enabled without asking the system.
        if (Build.VERSION_CODES.KITKAT > Build.VERSION.SDK_INT) {
            return true;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    @TargetApi(Build.VERSION_CODES.M) // for 23
    public  boolean canDrawOverlays(Context context) {
        // Before API 23 there is no runtime overlay check, so true is returned.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return Settings.canDrawOverlays(context);
        }
    }

    public void requestLocationPermission(Context context) {
        // An Activity is needed to show the system dialog; the answer arrives in its
        // onRequestPermissionsResult with code 1004.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1004);
        }
    }

    public void openLocationSettings(Context context) {
        // Any failure to start the settings screen is ignored, so the caller gets no signal.
        try {
            if(context instanceof Activity) {
                final Intent i = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                ((Activity) context).startActivityForResult(i, 1005);
            }
        } catch (Exception e) {
        }
    }

    public void openOverlaySettings(Context context) {
        try {
            // The package URI points the screen at this app rather than at the list of all apps.
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1088);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    public void openAppSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK lets the screen start from a context that is not an Activity, such as a
            // service.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1009);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(PermissionHelper.class.getSimpleName(), String.valueOf(e));
        }
    }

    @TargetApi(Build.VERSION_CODES.M) // for 23
    public boolean hasLocationPermission(Context context) {
        // Both fine and coarse location must be granted, so a user who allows only coarse location
        // gets false.
        int fineResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return fineResult == PackageManager.PERMISSION_GRANTED && coarseResult == PackageManager.PERMISSION_GRANTED;
    }
}
