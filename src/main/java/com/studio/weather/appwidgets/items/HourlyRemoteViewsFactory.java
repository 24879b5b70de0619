/*
 * Fills the hourly forecast list of a widget: ForecastRowsFactory loads the weather and offset and
 * picks the page, and this class binds one hour per row, with a time label in the user's 12- or
 * 24-hour setting.
 */
package com.studio.weather.appwidgets.items;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.WidgetHelper;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.util.BackgroundResources;

import app.util.AppUtils;

/** Hourly rows: the hour in the place's offset, the icon and the temperature. */
public class HourlyRemoteViewsFactory extends ForecastRowsFactory {

    public HourlyRemoteViewsFactory(Context context, Intent intent) {
        super(context, intent, WidgetHelper.hourlyNextPageIds);
    }

    @Override
    protected int itemCount() {
        return weather.getHourly() == null ? 0 : weather.getHourly().getData().size();
    }

    @Override
    protected void bindRow(RemoteViews row, int index) {
        DataHour hour = weather.getHourly().getData().get(index);
        // Times are seconds; 1000L makes the millisecond product a long.
        long time = hour.getTime() * 1000L;
        String pattern = SettingsPreferences.is12HourFormat(context) ? "h a" : "HH:mm";
        // The hour of day at the place's offset picks the icon variant; e.g. 13:30 there formats
        // as "13" and passes 13, while the label reads "1 PM" or "13:30".
        int hourOfDay = Integer.parseInt(AppUtils.formatDateTimeOffset(time, offsetMillis, "HH"));
        row.setTextViewText(R.id.tv_widget_item_time, AppUtils.formatDateTimeOffset(time, offsetMillis, pattern));
        row.setImageViewResource(R.id.iv_widget_item_icon, BackgroundResources.getIconColor(hour.getIcon(), hourOfDay));
        row.setTextViewText(R.id.tv_widget_item_temperature, temperature(hour.getTemperature()));
    }
}
