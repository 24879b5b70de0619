/*
 * Picks one of four 4x3 layouts by available height and reports a row count of 3. After the base
 * update, it binds the remote list adapters, refreshes the widget and pushes the views.
 */
package com.studio.weather.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import app.util.DebugLog;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.CompactWidgetUpdater;
import com.studio.weather.appwidgets.providers.WidgetRefresher;

public class WidgetProvider_4x3 extends CompactWidgetUpdater {
    @Override
    public int getLayoutId(Context context) {
        // The size tests run largest first, so the first one that passes wins and the plain layout
        // is the fallback.
        if (isTallEnough(context))
            return R.layout.view_widget_4x3_xxlarge;
        if (fitsRowsHeight(context))
            return R.layout.view_widget_4x3_xlarge;
        if (isTallEnoughForDevice(context))
            return R.layout.view_widget_4x3_large;
        return R.layout.view_widget_4x3;
    }

    @Override
    public int getRowCount() {
        return 3;
    }

    @Override
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        super.updateAppWidget(context, appWidgetManager, appWidgetId);
        try {
            // If the base update left remoteViews null, no adapters are bound and nothing is
            // pushed.
            if (remoteViews != null) {
                bindRemoteAdapters(context, remoteViews, appWidgetId);
                WidgetRefresher.refreshWidget(context, appWidgetId);
                // The push comes last, so the manager receives views that already carry the bound
                // adapters.
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        } catch (Exception e) {
            // A failure while binding or pushing is only logged.
            DebugLog.error(e);
        }
    }
}
