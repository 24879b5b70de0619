/*
 * Fills the daily forecast list of a widget: ForecastRowsFactory loads the weather and offset and
 * picks the page, and this class only counts days and binds one day per row.
 */
package com.studio.weather.appwidgets.items;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.WidgetHelper;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.util.BackgroundResources;

import app.util.AppUtils;

/** Daily rows: the weekday in the place's offset, the day icon and max/min temperatures. */
public class DailyRemoteViewsFactory extends ForecastRowsFactory {

    public DailyRemoteViewsFactory(Context context, Intent intent) {
        super(context, intent, WidgetHelper.dailyNextPageIds);
    }

    @Override
    protected int itemCount() {
        // A missing daily block gives zero rows, which sends the paging back to page 0.
        return weather.getDaily() == null ? 0 : weather.getDaily().getData().size();
    }

    @Override
    protected void bindRow(RemoteViews row, int index) {
        DataDay day = weather.getDaily().getData().get(index);
        row.setTextViewText(R.id.tv_widget_item_time, AppUtils.formatDateTimeOffset(day.getTime() * 1000L, offsetMillis, "EEE"));
        // 12 goes where hourly rows pass the hour of day, so a day's icon is picked as for midday.
        row.setImageViewResource(R.id.iv_widget_item_icon, BackgroundResources.getIconColor(day.getIcon(), 12));
        // Both ends go through temperature(), e.g. stored 75.4 and 60.6 show as "75°/61°" in
        // Fahrenheit.
        row.setTextViewText(R.id.tv_widget_item_temperature, temperature(day.getTemperatureMax()) + "/" + temperature(day.getTemperatureMin()));
    }
}
