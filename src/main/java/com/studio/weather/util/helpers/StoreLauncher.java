package com.studio.weather.util.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app store's page of this app (to rate it) or of its pro version.
 */
public class StoreLauncher {

    private static final String PRO_PACKAGE = "com.innovative.weather.live.pro.pro";

    public static void openProVersion(Context context) {
        openStorePage(context, PRO_PACKAGE);
    }

    public static void openRateApp(Context context) {
        openStorePage(context, context.getPackageName());
    }

    /**
     * The store app's page, or the store's web page where no store app is installed.
     */
    private static void openStorePage(Context context, String packageName) {
        try {
            context.startActivity(viewIntent("market://details?id=" + packageName));
        } catch (ActivityNotFoundException e) {
            try {
                // If nothing opens the web page either, the call does nothing.
                context.startActivity(viewIntent("https://play.google.com/store/apps/details?id=" + packageName));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    private static Intent viewIntent(String uri) {
        // NEW_TASK lets a context that is not an activity start the screen.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
