/*
 * Fills the 4x3 home-screen widget for one widget id. It follows the 4x2 flow and adds collection
 * adapters and a widget refresh. The shown address comes from the widget's stored position. Clock
 * and date start from device time and switch to the location's offset when weather exists.
 * Background, icon, temperatures, rain chance and humidity come from the cached weather. A refresh
 * is requested when the data is 15 minutes old or absent, and each branch that has an address
 * calls WidgetRefresher.refreshWidget. Arrows and refresh indicators are then set from the address
 * count, WidgetHelper state and the pending-request flag.
 */
package com.studio.weather.ui.widgets;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import app.util.AppUtils;
import app.util.DebugLog;
import app.util.Preferences;
import com.innovative.weather.live.pro.R;
import com.studio.weather.util.BackgroundResources;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.appwidgets.providers.WidgetHelper;
import com.studio.weather.appwidgets.providers.WidgetRefresher;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Supplies the 4x3 layout and overrides how each widget instance is drawn.
 */
public class WidgetProvider_4x3 extends com.studio.weather.appwidgets.WidgetProvider_4x3 {

    @Override
    public int getLayoutId(Context context) {
        return R.layout.view_widget_4x3;
    }

    /**
     * Builds a new RemoteViews for one widget and hands it to the manager. Any exception is
     * logged, and the widget keeps its earlier content because updateAppWidget is not reached.
     */
    @Override
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        try {
            RemoteViews remoteViews;
            // Set only when this draw starts a refresh for an address without weather; it later
            // forces the refresh animation.
            boolean overlay = false;
            // addressId is used for refresh bookkeeping and mapping checks, while addressPosition
            // selects the address that is drawn.
            long addressId = WidgetHelper.getAddressId(context, widgetId);
            int addressPosition = WidgetHelper.getAddressPosition(context, widgetId);
            Address address = WidgetHelper.loadAddressForWidget(context, addressPosition, widgetId);
            remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context));
            // No address at the stored position means the empty views replace the layout.
            if (address == null) {
                remoteViews = createEmptyViews(context, widgetId);
            } else {
                WeatherEntity weatherEntity = address.getWeatherEntity();
                // Two-line date in the device's default locale and time zone: weekday and comma,
                // then month name, two-digit day and year.
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE,\nMMMM dd yyyy");
                String currentDate = sdf.format(Calendar.getInstance().getTime());
                // Device-time clock defaults; only the no-weather branch leaves them on screen.
                remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
                remoteViews.setTextViewText(R.id.tv_widget_hour_type, "");
                // In 12-hour mode the AM/PM marker is shown separately; otherwise its view is
                // blank.
                if (timeFormat.equals("12h")) {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "hh:mm"));
                    remoteViews.setTextViewText(R.id.tv_widget_hour_type, AppUtils.formatDate(System.currentTimeMillis(), "a"));
                }
                remoteViews.setTextViewText(R.id.tv_updated_time, "");
                remoteViews.setTextViewText(R.id.tv_widget_date, currentDate);
                remoteViews.setTextViewText(R.id.tv_widget_address_name, address.getFormattedAddress());
                if (Preferences.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
                    remoteViews.setImageViewResource(R.id.iv_default_background_widget, R.drawable.bg_dark_widget);
                } else {
                    remoteViews.setImageViewResource(R.id.iv_default_background_widget, R.drawable.bg_cloudy_day);
                }
                // Location offset in milliseconds; it stays 0 if reading the hours value throws.
                int offset = 0;
                if (weatherEntity != null) {
                    try {
                        // Hours to milliseconds: an offset of 3 gives 3 * 3,600,000 = 10,800,000.
                        offset = (int) ((weatherEntity.getOffset() * 60 * 60 * 1000));
                    } catch (Exception e) {
                        DebugLog.loge(e);
                    }
                    // The current time is in seconds and is multiplied by 1000L. Shifted by the
                    // offset, it yields the location's hour, which picks both the background and
                    // the summary icon.
                    int hourOfDay = Integer.parseInt(AppUtils.formatDateTimeOffset(weatherEntity.getCurrently().getTime() * 1000L, offset, "HH"));
                    StringBuilder updateString = new StringBuilder(context.getString(R.string.lbl_updated));
                    updateString.append(" ");
                    updateString.append(AppUtils.formatDate(weatherEntity.getUpdated(), "yyyy/MM/dd"));
                    updateString.append(" ");
                    int image = BackgroundResources.getBackground(weatherEntity.getCurrently().getIcon(), hourOfDay);
                    // The dark-background preference overrides the weather-based background.
                    if (Preferences.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
                        image = R.drawable.bg_dark_widget;
                    }
                    // The clock is redrawn in the location's time, replacing the device-time value
                    // set earlier.
                    remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDateTimeOffset(System.currentTimeMillis(), offset, "HH:mm"));
                    remoteViews.setTextViewText(R.id.tv_widget_hour_type, "");
                    if (timeFormat.equals("12h")) {
                        remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDateTimeOffset(System.currentTimeMillis(), offset, "hh:mm"));
                        remoteViews.setTextViewText(R.id.tv_widget_hour_type, AppUtils.formatDateTimeOffset(System.currentTimeMillis(), offset, "a"));
                        // The updated stamp is formatted without the offset, so it is in device
                        // time.
                        updateString.append(AppUtils.formatDate(weatherEntity.getUpdated(), "hh:mm a"));
                    } else {
                        updateString.append(AppUtils.formatDate(weatherEntity.getUpdated(), "HH:mm"));
                    }
                    remoteViews.setTextViewText(R.id.tv_updated_time, updateString.toString());
                    remoteViews.setTextViewText(R.id.tv_widget_address_name, address.getFormattedAddress());
                    remoteViews.setTextViewText(R.id.tv_widget_summary, BackgroundResources.translateSummary(weatherEntity.getCurrently().getSummary(), context, true));
                    remoteViews.setImageViewResource(R.id.iv_widget_summary, BackgroundResources.getIconColor(weatherEntity.getCurrently().getIcon(), hourOfDay));
                    remoteViews.setImageViewResource(R.id.iv_default_background_widget, image);
                    // Today's high and low come from the first daily entry; a forecast without
                    // days leaves them as they were.
                    boolean hasToday = !AppUtils.isNullOrEmpty(weatherEntity.getDaily().getData());
                    // Temperatures are stored as Fahrenheit and converted only for Celsius
                    // display. Each value is rounded to whole Fahrenheit first and rounded again
                    // after conversion, so 68.4 is converted as 68.
                    if (!SettingsPreferences.isTemperatureFahrenheit(context)) {
                        if (hasToday) {
                            remoteViews.setTextViewText(R.id.tv_widget_temperature_max,
                                    String.valueOf(Math.round(WeatherUtils.fahrenheitToCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())))));
                            remoteViews.setTextViewText(R.id.tv_widget_temperature_min,
                                    String.valueOf(Math.round(WeatherUtils.fahrenheitToCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())))));
                        }
                        remoteViews.setTextViewText(R.id.tv_widget_temperature, String.valueOf(Math.round(WeatherUtils.fahrenheitToCelsius(Math.round(weatherEntity.getCurrently().getTemperature())))));
                        remoteViews.setTextViewText(R.id.tv_widget_temp_unit, "C");
                    } else {
                        if (hasToday) {
                            remoteViews.setTextViewText(R.id.tv_widget_temperature_max,
                                    String.valueOf(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())));
                            remoteViews.setTextViewText(R.id.tv_widget_temperature_min,
                                    String.valueOf(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())));
                        }
                        remoteViews.setTextViewText(R.id.tv_widget_temperature,
                                String.valueOf(Math.round(weatherEntity.getCurrently().getTemperature())));
                        remoteViews.setTextViewText(R.id.tv_widget_temp_unit, "F");
                    }
                    // Clears any bitmap previously set on the second background view.
                    remoteViews.setImageViewBitmap(R.id.iv_background_widget, null);
                    StringBuilder rainString = new StringBuilder();
                    rainString.append(context.getString(R.string.lbl_rain_probability));
                    rainString.append(" ");
                    rainString.append("(");
                    rainString.append(WeatherUtils.getPrecipTypeLabel(context, weatherEntity.getCurrently().getPrecipType()));
                    rainString.append(")");
                    try {
                        rainString.append(" ");
                        // The fraction is scaled and truncated: 0.999 becomes 99, not 100.
                        rainString.append((int) (weatherEntity.getCurrently().getPrecipProbability() * 100));
                    } catch (NumberFormatException e) {
                        rainString.append(" 0");
                    }
                    rainString.append("%");
                    remoteViews.setTextViewText(R.id.tv_widget_chance_of_rain, rainString.toString());
                    // Humidity is rounded to a whole percent: 0.834 gives Math.round(83.4) = 83.
                    remoteViews.setTextViewText(R.id.tv_widget_humidity, context.getString(R.string.lbl_humidity) + " " + Math.round(weatherEntity.getCurrently().getHumidity() * 100) + "%");
                    // Refreshes when the weather is at least 15 minutes (900,000 ms) old and a
                    // network is available; this draw still shows the stored values.
                    if (((System.currentTimeMillis() - weatherEntity.getUpdated()) >= AlarmManager.INTERVAL_FIFTEEN_MINUTES) && AppUtils.isNetworkAvailable(context)) {
                        requestDataRefresh(context, addressId, widgetId);
                    }
                    // Binds the layout's collection adapters for this widget; it happens only when
                    // weather data exists.
                    bindRemoteAdapters(context, remoteViews, widgetId);
                    // Runs in both branches, after the content has been set on remoteViews.
                    WidgetRefresher.refreshWidget(context, widgetId);
                } else {
                    // Without weather, a request is made only if the last refresh for this address
                    // has not failed and a network is present. A failed address is not
                    // re-requested on each redraw.
                    if (!WidgetHelper.hasRefreshFailed(context, addressId)) {
                        if (AppUtils.isNetworkAvailable(context)) {
                            requestDataRefresh(context, addressId, widgetId);
                            overlay = true;
                        }
                    }
                    // Placeholder text and default images are shown until weather arrives.
                    remoteViews.setTextViewText(R.id.tv_widget_address_name, "--");
                    remoteViews.setTextViewText(R.id.tv_updated_time, "--");
                    remoteViews.setTextViewText(R.id.tv_widget_summary, "--");
                    remoteViews.setImageViewResource(R.id.iv_widget_summary, R.drawable.cloudy_color);
                    remoteViews.setImageViewResource(R.id.iv_default_background_widget, R.drawable.bg_cloudy_day);
                    remoteViews.setTextViewText(R.id.tv_widget_temperature, "");
                    remoteViews.setTextViewText(R.id.tv_widget_temp_unit, "");
                    WidgetRefresher.refreshWidget(context, widgetId);
                }
                // The address-switching arrows are shown only when there is more than one address.
                if (addressCount <= 1) {
                    remoteViews.setViewVisibility(R.id.iv_next_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_previous_widget, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.iv_next_widget, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_previous_widget, View.VISIBLE);
                }
                // While WidgetHelper reports this widget and address as mapped, the animation
                // replaces the refresh button.
                if (WidgetHelper.isWidgetMapped(context, widgetId, addressId)) {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.GONE);
                }
                // A refresh started during this draw forces the animation regardless of the
                // mapping check.
                if (overlay) {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
                }
                setupViews(context, remoteViews, widgetId, address);
            }
            // Pushes either the empty views or the filled layout to this widget id.
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }


}
