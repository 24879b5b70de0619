/*
 * Fills the 4x2 home-screen widget for one widget id. The shown address comes from the widget's
 * stored position, and its cached weather drives the view. Clock and date are first set from
 * device time. When weather exists, the clock moves to the location's time offset, and the
 * background, icon, temperatures, rain chance and humidity are filled in. A refresh is requested
 * when the data is 15 minutes old or missing. Navigation arrows and the refresh button or
 * animation are then set from the address count, WidgetHelper state and the pending-request flag.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Supplies the 4x2 layout and overrides how each widget instance is drawn.
 */
public class WidgetProvider_4x2 extends com.studio.weather.appwidgets.WidgetProvider_4x2 {
    @Override
    public int getLayoutId(Context context) {
        return R.layout.view_widget_4x2;
    }

    /**
     * Builds a new RemoteViews for one widget and hands it to the manager. Any exception is
     * logged, and the widget then keeps its earlier content because updateAppWidget is never
     * reached.
     */
    @Override
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        try {
            RemoteViews remoteViews;
            // Becomes true only when this draw itself starts a refresh for an address without
            // weather; it forces the refresh animation below.
            boolean overlay = false;
            // addressId is the id used for refresh bookkeeping; addressPosition picks the
            // address that is shown.
            long addressId = WidgetHelper.getAddressId(context, widgetId);
            int addressPosition = WidgetHelper.getAddressPosition(context, widgetId);
            // A null result means there is no address to show at this position, and the layout is
            // swapped for the empty views.
            Address address = WidgetHelper.loadAddressForWidget(context, addressPosition, widgetId);
            remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context));
            if (address == null) {
                remoteViews = createEmptyViews(context, widgetId);
            } else {
                WeatherEntity weatherEntity = address.getWeatherEntity();
                // Two-line date in the device's default locale and time zone: weekday and comma,
                // then month name, two-digit day and year.
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE,\nMMMM dd yyyy");
                String currentDate = sdf.format(Calendar.getInstance().getTime());
                // Device-time defaults; they stay on screen only when the address has no weather,
                // because that branch does not overwrite them.
                remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
                remoteViews.setTextViewText(R.id.tv_widget_hour_type, "");
                // In 12-hour mode the AM/PM marker goes into its own view; otherwise that view is
                // blanked.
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
                // Offset in milliseconds from the weather's location offset in hours; it stays 0
                // if reading it fails.
                int offset = 0;
                if (weatherEntity != null) {
                    try {
                        // Hours are converted to milliseconds: an offset of -5 gives -5 *
                        // 3,600,000 = -18,000,000.
                        offset = (int) ((weatherEntity.getOffset() * 60 * 60 * 1000));
                    } catch (Exception e) {
                        DebugLog.loge(e);
                    }
                    // The current time is in seconds and is multiplied by 1000L before shifting,
                    // so the hour read here is the location's local hour. It chooses both the
                    // background and the summary icon.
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
                    // The clock now shows the location's time through the offset, replacing the
                    // device-time value set above.
                    remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDateTimeOffset(System.currentTimeMillis(), offset, "HH:mm"));
                    remoteViews.setTextViewText(R.id.tv_widget_hour_type, "");
                    if (timeFormat.equals("12h")) {
                        remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDateTimeOffset(System.currentTimeMillis(), offset, "hh:mm"));
                        remoteViews.setTextViewText(R.id.tv_widget_hour_type, AppUtils.formatDateTimeOffset(System.currentTimeMillis(), offset, "a"));
                        // The updated stamp uses formatDate without the offset, so it stays in
                        // device time while the clock shows location time.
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
                    // Stored temperatures are handled as Fahrenheit and converted only for Celsius
                    // display. Each value is rounded to whole Fahrenheit before conversion and
                    // rounded again after, so 71.6 enters the conversion as 72.
                    if (!SettingsPreferences.isTemperatureFahrenheit(context)) {
                        if (hasToday) {
                            remoteViews.setTextViewText(R.id.tv_widget_temperature_max, String.valueOf(Math.round(WeatherUtils.fahrenheitToCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())))));
                            remoteViews.setTextViewText(R.id.tv_widget_temperature_min, String.valueOf(Math.round(WeatherUtils.fahrenheitToCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())))));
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
                    // Clears any bitmap left on the second background view.
                    remoteViews.setImageViewBitmap(R.id.iv_background_widget, null);
                    StringBuilder rainString = new StringBuilder();
                    rainString.append(context.getString(R.string.lbl_rain_probability));
                    rainString.append(" ");
                    rainString.append("(");
                    rainString.append(WeatherUtils.getPrecipTypeLabel(context, weatherEntity.getCurrently().getPrecipType()));
                    rainString.append(")");
                    try {
                        rainString.append(" ");
                        // The probability fraction is scaled and truncated, not rounded: 0.376
                        // becomes 37.
                        rainString.append((int) (weatherEntity.getCurrently().getPrecipProbability() * 100));
                    } catch (NumberFormatException e) {
                        rainString.append(" ");
                        rainString.append("0");
                    }
                    rainString.append("%");
                    remoteViews.setTextViewText(R.id.tv_widget_chance_of_rain, rainString.toString());
                    // Humidity is rounded: 0.456 gives Math.round(45.6) = 46, shown as 46%.
                    remoteViews.setTextViewText(R.id.tv_widget_humidity, context.getString(R.string.lbl_humidity) + " " + Math.round(weatherEntity.getCurrently().getHumidity() * 100) + "%");
                    // Requests new data when the stored weather is at least 15 minutes old
                    // (900,000 ms) and a network is available. Example: updated 16 minutes ago
                    // with network on triggers a refresh, but this draw still shows the old
                    // values.
                    if (((System.currentTimeMillis() - weatherEntity.getUpdated()) >= AlarmManager.INTERVAL_FIFTEEN_MINUTES) && AppUtils.isNetworkAvailable(context)) {
                        requestDataRefresh(context, addressId, widgetId);
                    }
                } else {
                    // With no weather, a request is made only if the last refresh for this address
                    // has not failed and a network is present. A failed address is therefore not
                    // requested again on every redraw.
                    if (!WidgetHelper.hasRefreshFailed(context, addressId)) {
                        if (AppUtils.isNetworkAvailable(context)) {
                            requestDataRefresh(context, addressId, widgetId);
                            overlay = true;
                        }
                    }
                    // Placeholder text and default images stand in until weather arrives.
                    remoteViews.setTextViewText(R.id.tv_widget_address_name, "--");
                    remoteViews.setTextViewText(R.id.tv_updated_time, "--");
                    remoteViews.setTextViewText(R.id.tv_widget_summary, "--");
                    remoteViews.setImageViewResource(R.id.iv_widget_summary, R.drawable.cloudy_color);
                    remoteViews.setImageViewResource(R.id.iv_default_background_widget, R.drawable.bg_cloudy_day);
                    remoteViews.setTextViewText(R.id.tv_widget_temperature, "");
                    remoteViews.setTextViewText(R.id.tv_widget_temp_unit, "");
                }
                // Arrows for switching addresses appear only when more than one address exists.
                if (addressCount <= 1) {
                    remoteViews.setViewVisibility(R.id.iv_next_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_previous_widget, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.iv_next_widget, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_previous_widget, View.VISIBLE);
                }
                // While WidgetHelper reports this widget and address as mapped, the refresh
                // animation replaces the refresh button.
                if (WidgetHelper.isWidgetMapped(context, widgetId, addressId)) {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.GONE);
                }
                // A request started in this draw shows the animation even if the mapping check
                // above said otherwise.
                if (overlay) {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
                }
                setupViews(context, remoteViews, widgetId, address);
            }
            // Either the empty views or the filled layout are pushed to this widget id.
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
