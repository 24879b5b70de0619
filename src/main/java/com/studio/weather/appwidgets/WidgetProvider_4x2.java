package com.studio.weather.appwidgets;

import android.content.Context;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.CompactWidgetUpdater;

/**
 * getLayoutId returns a layout resource id; the checks run largest first so the
 * biggest matching size bucket wins.
 */
public class WidgetProvider_4x2 extends CompactWidgetUpdater {
    @Override
    public int getLayoutId(Context context) {
        if (isTallEnough(context))
            return R.layout.view_widget_4x2_xxlarge;
        if (fitsRowsHeight(context))
            return R.layout.view_widget_4x2_xlarge;
        if (isTallEnoughForDevice(context))
            return R.layout.view_widget_4x2_large;
        return R.layout.view_widget_4x2;
    }

    /**
     * Two rows; compare getRowCount in the other compact and detailed widgets.
     */
    @Override
    public int getRowCount() {
        return 2;
    }
}
