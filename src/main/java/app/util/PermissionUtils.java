package app.util;

import android.app.Activity;
import android.content.Context;

import com.studio.weather.util.helpers.PermissionHelper;

/** Static names for the checks of {@link PermissionHelper}. */
public class PermissionUtils {

    public static boolean hasLocationPermission(Context context) {
        return PermissionHelper.getInstance().hasLocationPermission(context);
    }

    /** What the overlays (lock screen, weather news) need: drawing over other apps. */
    public static boolean hasRequiredPermissions(Context context) {
        return PermissionHelper.getInstance().canDrawOverlays(context);
    }

    public static boolean hasOverlayPermission(Activity activity) {
        // Same check as hasRequiredPermissions; the Activity is passed as a Context.
        return hasRequiredPermissions(activity);
    }

    public static void requestOverlayPermission(Activity activity) {
        // Returns at once; whether permission was granted has to be checked again with
        // hasOverlayPermission.
        PermissionHelper.getInstance().openOverlaySettings(activity);
    }
}
