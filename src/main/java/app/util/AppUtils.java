package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.studio.weather.util.DateUtils;
import com.studio.weather.util.WeatherUtils;

import java.util.List;

/** Small shared helpers; where WeatherUtils or DateUtils already does the work, it is called. */
public class AppUtils {

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest whole pixel, e.g. 10 dp at density 1.5 gives 15 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** Milliseconds in the device's time zone. */
    public static String formatDate(long timeMs, String pattern) {
        return formatDateTime(timeMs, null, pattern);
    }

    /** Milliseconds in the named time zone. */
    public static String formatDateTime(long timeMs, String timeZone, String pattern) {
        // Whole seconds go on and the millisecond remainder is dropped, e.g. 1999 ms is passed as
        // 1.
        return WeatherUtils.formatDateWithPattern(timeMs / 1000L, timeZone, pattern);
    }

    /** Milliseconds at a zone offset given in milliseconds. */
    public static String formatDateTimeOffset(long timeMs, int offsetMs, String pattern) {
        // Unlike formatDateTime, the time goes on in milliseconds, with the offset also in
        // milliseconds.
        return DateUtils.formatPattern(timeMs, offsetMs, pattern);
    }

    public static boolean isNetworkConnected(Context context) {
        return WeatherUtils.isNetworkConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        // Same check as isNetworkConnected.
        return WeatherUtils.isNetworkConnected(context);
    }

    public static boolean isNullOrEmpty(List list) {
        return WeatherUtils.isListEmpty(list);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        return WeatherUtils.isServiceRunning(context, serviceClass);
    }

    public static void showToast(Context context, String message) {
        WeatherUtils.showToast(context, message);
    }

    public static void showToast(Context context, int messageId) {
        // messageId is a string resource id, resolved against the given context.
        WeatherUtils.showToast(context, context.getString(messageId));
    }

    /** Sets the font from assets on the view, or on every TextView inside it. */
    public static void applyFontRecursive(Context context, View view, String fontAsset) {
        // Each TextView reached loads the typeface from assets again. Views that are neither a
        // TextView nor a ViewGroup are left as they are.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), fontAsset));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth first, so TextViews nested at any level get the font.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFontRecursive(context, group.getChildAt(i), fontAsset);
            }
        }
    }
}
