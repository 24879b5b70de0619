package com.studio.weather.appwidgets;

import android.content.Context;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.DetailedWidgetUpdater;

/**
 * getLayoutId returns a layout resource id; checks go largest first so the biggest matching
 * size bucket is used.
 */
public class WidgetProvider_5x2 extends DetailedWidgetUpdater {
    @Override
    public int getLayoutId(Context context) {
        if (isTallEnough(context))
            return R.layout.view_widget_5x2_xxlarge;
        if (fitsRowsHeight(context))
            return R.layout.view_widget_5x2_xlarge;
        if (isTallEnoughForDevice(context))
            return R.layout.view_widget_5x2_large;
        return R.layout.view_widget_5x2;
    }

    /**
     * Two rows; compare getRowCount in the other compact and detailed widgets.
     */
    @Override
    public int getRowCount() {
        return 2;
    }
}
