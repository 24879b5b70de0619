/*
 * Static helpers that write every message to android.util.Log under the one tag TAG; the other
 * names only forward to debug, notice or error, which pick the debug, info and error levels.
 */
package app.util;

import android.util.Log;

/** The app's log: every name the callers use writes to logcat under one tag. */
public class DebugLog {

    private static final String TAG = "Weather";

    public static void debug(String message) {
        // String.valueOf turns a null message into the text "null" instead of handing null to Log.
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(Throwable throwable) {
        // The empty message leaves the throwable's stack trace as the whole entry.
        Log.d(TAG, "", throwable);
    }

    public static void d(String message) {
        debug(message);
    }

    public static void notice(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        notice(message);
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }

    public static void e(Throwable throwable) {
        error(throwable);
    }

    public static void loge(Throwable throwable) {
        error(throwable);
    }

    public static void logException(Throwable throwable) {
        error(throwable);
    }

    public static void logThrowable(Throwable throwable) {
        error(throwable);
    }
}
