/*
 * Chooses among four transparent 4x3 layouts through inherited checks and, after the base update,
 * binds remote adapters to the built views, refreshes the widget and pushes the views to the
 * manager.
 */
package com.studio.weather.appwidgets.transparent;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.WeatherWidgetUpdater;
import com.studio.weather.appwidgets.providers.WidgetRefresher;

public class WidgetTransparentProvider_4x3 extends WeatherWidgetUpdater {

    @Override
    public int getLayoutId(Context context) {
        // The checks run in this fixed order and the first true one wins; if none pass, the plain
        // layout is used.
        if (isTallEnough(context)) {
            return R.layout.view_widget_transparent_4x3_xxlarge;
        } else if (fitsRowsHeight(context)) {
            return R.layout.view_widget_transparent_4x3_xlarge;
        } else if (isTallEnoughForDevice(context)) {
            return R.layout.view_widget_transparent_4x3_large;
        } else {
            return R.layout.view_widget_transparent_4x3;
        }
    }

    @Override
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        super.updateAppWidget(context, appWidgetManager, appWidgetId);
        // The push comes last so the sent views already carry the bound adapters; nothing runs
        // when no views were built.
        if (remoteViews != null) {
            bindRemoteAdapters(context, remoteViews, appWidgetId);
            WidgetRefresher.refreshWidget(context, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    @Override
    public int getRowCount() {
        return 3;
    }
}
