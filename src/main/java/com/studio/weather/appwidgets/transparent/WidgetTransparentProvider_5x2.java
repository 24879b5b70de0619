/*
 * Picks one of four transparent 5x2 layouts from inherited checks and reports two rows.
 */
package com.studio.weather.appwidgets.transparent;

import android.content.Context;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.WeatherWidgetUpdater;

public class WidgetTransparentProvider_5x2 extends WeatherWidgetUpdater {

    @Override
    public int getLayoutId(Context context) {
        // The first true check wins, and the plain layout is the fallback.
        if (isTallEnough(context)) {
            return R.layout.view_widget_transparent_5x2_xxlarge;
        } else if (fitsRowsHeight(context)) {
            return R.layout.view_widget_transparent_5x2_xlarge;
        } else if (isTallEnoughForDevice(context)) {
            return R.layout.view_widget_transparent_5x2_large;
        } else {
            return R.layout.view_widget_transparent_5x2;
        }
    }

    @Override
    public int getRowCount() {
        return 2;
    }
}
