/*
 * Gives Android's collection widget framework the factory that builds its item views from the
 * binding intent.
 */
package com.studio.weather.appwidgets.items;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetDailyService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A new factory is created on each call.
        return new DailyRemoteViewsFactory(this, intent);
    }

}
