/*
 * Selects one of four transparent 5x3 layouts through inherited checks and, after the base update,
 * binds remote adapters to the built views, refreshes the widget and pushes the views to the
 * manager.
 */
package com.studio.weather.appwidgets.transparent;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.WeatherWidgetUpdater;
import com.studio.weather.appwidgets.providers.WidgetRefresher;

public class WidgetTransparentProvider_5x3 extends WeatherWidgetUpdater {

    @Override
    public int getLayoutId(Context context) {
        // The checks are tried in order and the first true one decides the layout; the plain
        // layout is the fallback.
        if (isTallEnough(context)) {
            return R.layout.view_widget_transparent_5x3_xxlarge;
        } else if (fitsRowsHeight(context)) {
            return R.layout.view_widget_transparent_5x3_xlarge;
        } else if (isTallEnoughForDevice(context)) {
            return R.layout.view_widget_transparent_5x3_large;
        } else {
            return R.layout.view_widget_transparent_5x3;
        }
    }

    @Override
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        super.updateAppWidget(context, appWidgetManager, appWidgetId);
        // The whole step is skipped if the base update produced no views; the push comes last so
        // it carries the adapters.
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
