/*
 * Queues the weather news job when the screen turns on, the user is present or the user unlocks.
 * onReceive checks permissions and filters the action. showWeatherNews then checks the news
 * preference and permissions itself and skips the enqueue while AppUtils reports
 * GetDataNewsService running.
 */
package com.studio.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;
import app.util.DebugLog;
import app.util.PermissionUtils;

import com.studio.weather.location.WeatherNewsPrefs;
import com.studio.weather.services.GetDataNewsService;

public class ScreenStateReceiver extends BroadcastReceiver {

    public void showWeatherNews(Context context) {
        // shouldShowWeatherNews is evaluated twice, once for this log line and once for the
        // decision below.
        DebugLog.error("can Show Weather News: " + WeatherNewsPrefs.shouldShowWeatherNews(context));
        if (!WeatherNewsPrefs.shouldShowWeatherNews(context)) {
            return;
        }

        if (!PermissionUtils.hasRequiredPermissions(context)) {
            return;
        }

        try {
            if (AppUtils.isServiceRunning(context, GetDataNewsService.class)) {
                return;
            }

            // An empty intent is enough, since GetDataNewsService's work never reads its intent.
            Intent intent = new Intent();
            GetDataNewsService.enqueue(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (!PermissionUtils.hasRequiredPermissions(context)) {
            return;
        }

        String action = intent.getAction();
        DebugLog.error("action: " + action);

        if (action == null) {
            return;
        }

        // All three actions lead to the same call, so one unlock that fires several of them can
        // reach showWeatherNews more than once.
        if (action.equals(Intent.ACTION_SCREEN_ON)
                || action.equals(Intent.ACTION_USER_PRESENT)
                || action.equals(Intent.ACTION_USER_UNLOCKED)) {
            showWeatherNews(context);
        }
    }
}
