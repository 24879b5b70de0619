/*
 * Selects one of four transparent 5x4 layouts from inherited checks and, after the base update,
 * binds remote adapters, refreshes the widget and sends the finished views to the manager.
 */
package com.studio.weather.appwidgets.transparent;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.WeatherWidgetUpdater;
import com.studio.weather.appwidgets.providers.WidgetRefresher;

public class WidgetTransparentProvider_5x4 extends WeatherWidgetUpdater {

    @Override
    public int getLayoutId(Context context) {
        // The first passing check picks the layout, so the order of the checks matters; with no
        // pass the plain layout is used.
        if (isTallEnough(context)) {
            return R.layout.view_widget_transparent_5x4_xxlarge;
        } else if (fitsRowsHeight(context)) {
            return R.layout.view_widget_transparent_5x4_xlarge;
        } else if (isTallEnoughForDevice(context)) {
            return R.layout.view_widget_transparent_5x4_large;
        } else {
            return R.layout.view_widget_transparent_5x4;
        }
    }

    @Override
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        super.updateAppWidget(context, appWidgetManager, appWidgetId);
        // No views from the base update means nothing is bound, refreshed or pushed.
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
