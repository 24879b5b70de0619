package com.studio.weather.appwidgets.providers;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.innovative.weather.live.pro.R;

/** Redraws the app's home-screen widgets by sending their providers the update broadcast. */
public class WidgetRefresher {

    /** Every widget of every provider of this app. */
    public static void updateAllWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The list holds every app's providers; only those of this package are updated.
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            if (info.provider.getPackageName().equals(context.getPackageName())) {
                // Every placed instance of this provider is updated in one broadcast.
                sendUpdate(context, info.provider, manager.getAppWidgetIds(info.provider));
            }
        }
    }

    /** One widget, through its own provider. */
    public static void updateWidget(Context context, int appWidgetId) {
        // Null when no widget is bound to this id; nothing is sent then.
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
        if (info != null) {
            sendUpdate(context, info.provider, new int[]{appWidgetId});
        }
    }

    /**
     * Only the list data of one widget: its hourly and daily factories reload (and page, when a
     * row tap marked them); the rest of the widget is left as it is.
     */
    public static void refreshWidget(Context context, int appWidgetId) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Both lists are notified; each factory changes page only if its own list holds a mark for
        // this widget.
        manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_hourly_list);
        manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_daily_list);
    }

    public static boolean hasWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            if (info.provider.getPackageName().equals(context.getPackageName())
                    && manager.getAppWidgetIds(info.provider).length > 0) {
                return true;
            }
        }
        return false;
    }

    private static void sendUpdate(Context context, ComponentName provider, int[] appWidgetIds) {
        // A provider with no placed widgets gets no broadcast.
        if (appWidgetIds.length == 0) return;
        // The component makes the broadcast reach this one provider only.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(intent);
    }
}
