package com.studio.weather.appwidgets.transparent;

import android.content.Context;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.WeatherWidgetUpdater;

public class WidgetTransparentProvider_4x2 extends WeatherWidgetUpdater {

    /**
     * Returns a layout resource id, chosen by size checks that run
     * tallest-first so the first passing check wins.
     */
    @Override
    public int getLayoutId(Context context) {
        if (isTallEnough(context)) {
            return R.layout.view_widget_transparent_4x2_xxlarge;
        } else if (fitsRowsHeight(context)) {
            return R.layout.view_widget_transparent_4x2_xlarge;
        } else if (isTallEnoughForDevice(context)) {
            return R.layout.view_widget_transparent_4x2_large;
        } else {
            return R.layout.view_widget_transparent_4x2;
        }
    }

    /**
     * Number of forecast rows this widget shows; the 4x2 layouts are built for two.
     */
    @Override
    public int getRowCount() {
        return 2;
    }
}
