/*
 * Picks one of four transparent 4x4 layouts from inherited checks and, once the base update has
 * built the views, attaches remote adapters, refreshes the widget and sends the views to the
 * manager.
 */
package com.studio.weather.appwidgets.transparent;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.WeatherWidgetUpdater;
import com.studio.weather.appwidgets.providers.WidgetRefresher;

public class WidgetTransparentProvider_4x4 extends WeatherWidgetUpdater {

    @Override
    public int getLayoutId(Context context) {
        // Order matters: the first check returning true decides the layout, and the plain layout
        // is the fallback.
        if (isTallEnough(context)) {
            return R.layout.view_widget_transparent_4x4_xxlarge;
        } else if (fitsRowsHeight(context)) {
            return R.layout.view_widget_transparent_4x4_xlarge;
        } else if (isTallEnoughForDevice(context)) {
            return R.layout.view_widget_transparent_4x4_large;
        } else {
            return R.layout.view_widget_transparent_4x4;
        }
    }

    @Override
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        super.updateAppWidget(context, appWidgetManager, appWidgetId);
        // A null remoteViews after the base update skips binding, refreshing and pushing entirely.
        if (remoteViews != null) {
            bindRemoteAdapters(context, remoteViews, appWidgetId);
            WidgetRefresher.refreshWidget(context, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    @Override
    public int getRowCount() {
        return 4;
    }
}
