/*
 * Builds and pushes the RemoteViews for one detailed weather widget. It follows the same steps as
 * the compact updater and adds wind, UV index, and sunrise and sunset times. The widget's address
 * comes from WidgetHelper, and device-local defaults are written first. These are overwritten from
 * the address's WeatherEntity when one exists; otherwise placeholders show. A refresh is requested
 * through requestDataRefresh when data is at least fifteen minutes old and the device is online.
 * It is also requested when there is no data, no recorded failure and a connection. Subclasses
 * choose the layout through getLayoutId and finish the views in setupViews before AppWidgetManager
 * receives them.
 */
package com.studio.weather.appwidgets.providers;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.innovative.weather.live.pro.R;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.util.BackgroundResources;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.ZoneDateUtils;

import app.util.AppUtils;
import app.util.DebugLog;

import java.util.TimeZone;

public abstract class DetailedWidgetUpdater extends WeatherWidgetProvider {

    /**
     * Reassigned on every update and replaced by the empty-state views when no address exists, so
     * it reflects only the latest widget id handled.
     */
    protected RemoteViews remoteViews;

    @Override
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Any exception, including one from the final updateAppWidget call, is logged and leaves
        // the widget's previous content on screen.
        try {
            int addressPosition = WidgetHelper.getAddressPosition(context, appWidgetId);
            Address address = WidgetHelper.loadAddressForWidget(context, addressPosition, appWidgetId);
            // Must run after loadAddressForWidget, which saves the clamped address choice, so the
            // id matches the address actually shown.
            long addressId = WidgetHelper.getAddressId(context, appWidgetId);

            // getLayoutId supplies the layout resource inflated for this widget.
            remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context));

            // With no addresses the inflated layout is dropped for createEmptyViews and setupViews
            // is not called.
            if (address == null) {
                remoteViews = createEmptyViews(context, appWidgetId);
            } else {

                WeatherEntity weatherEntity = address.getWeatherEntity();

                // These device-time defaults stay visible when the address has no weather yet;
                // with weather they are rewritten using the location's offset.
                remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
                remoteViews.setTextViewText(R.id.tv_widget_hour_type, "");

                if (SettingsPreferences.is12HourFormat(context)) {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "hh:mm"));
                    remoteViews.setTextViewText(R.id.tv_widget_hour_type, AppUtils.formatDate(System.currentTimeMillis(), "a"));
                }

                remoteViews.setTextViewText(R.id.tv_updated_time, "");
                remoteViews.setTextViewText(R.id.tv_widget_date, com.studio.weather.util.ZoneDateUtils.formatDayAndDateInZone(context, TimeZone.getDefault().getID()));

                remoteViews.setTextViewText(R.id.tv_widget_address_name, address.getFormattedAddress());
                remoteViews.setImageViewResource(R.id.iv_background_widget, R.drawable.bg_dark_widget);

                boolean performingFirstLoading = false;

                if (weatherEntity != null) {
                    int timeZoneOffset = 0;
                    try {
                        // Hours to milliseconds: an offset of -5 becomes -18,000,000; on an
                        // exception the offset stays 0 and times are shown unshifted.
                        timeZoneOffset = (int) (weatherEntity.getOffset() * 60 * 60 * 1000);
                    } catch (Exception e) {
                        DebugLog.error(e);
                    }
                    // The reading time is in seconds, so × 1000L; its hour at the location, 0 to
                    // 23, chooses the icon and background images.
                    int hourOfDay = Integer.parseInt(AppUtils.formatDateTimeOffset(weatherEntity.getCurrently().getTime() * 1000L, timeZoneOffset, "HH"));

                    StringBuilder builder = new StringBuilder();
                    builder.append(context.getString(R.string.lbl_updated));
                    builder.append(" ");
                    // The update timestamp is formatted without the location offset; its time part
                    // follows the 12- or 24-hour setting below.
                    builder.append(AppUtils.formatDate(weatherEntity.getUpdated(), "yyyy/MM/dd"));
                    builder.append(" ");

                    remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDateTimeOffset(System.currentTimeMillis(), timeZoneOffset, "HH:mm"));
                    remoteViews.setTextViewText(R.id.tv_widget_hour_type, "");

                    remoteViews.setTextViewText(R.id.tv_widget_date, com.studio.weather.util.ZoneDateUtils.formatDayAndDateInZone(context, weatherEntity.getTimezone()));

                    if (SettingsPreferences.is12HourFormat(context)) {
                        remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDateTimeOffset(System.currentTimeMillis(), timeZoneOffset, "hh:mm"));
                        remoteViews.setTextViewText(R.id.tv_widget_hour_type, AppUtils.formatDateTimeOffset(System.currentTimeMillis(), timeZoneOffset, "a"));

                        builder.append(AppUtils.formatDate(weatherEntity.getUpdated(), "hh:mm a"));
                    } else {
                        builder.append(AppUtils.formatDate(weatherEntity.getUpdated(), "HH:mm"));
                    }
                    remoteViews.setTextViewText(R.id.tv_updated_time, builder.toString());
                    remoteViews.setTextViewText(R.id.tv_widget_address_name, address.getFormattedAddress());

                    remoteViews.setTextViewText(R.id.tv_widget_summary, BackgroundResources.translateSummary(weatherEntity.getCurrently().getSummary(), context, true));
                    remoteViews.setImageViewResource(R.id.iv_widget_summary, BackgroundResources.getIconColor(weatherEntity.getCurrently().getIcon(), hourOfDay));
                    remoteViews.setImageViewResource(R.id.iv_background_widget, BackgroundResources.getBackground(weatherEntity.getCurrently().getIcon(), hourOfDay));

                    // Today's high and low come from the first daily entry; a forecast without
                    // days leaves them as they were.
                    boolean hasToday = !AppUtils.isNullOrEmpty(weatherEntity.getDaily().getData());
                    // In Celsius mode each raw value is rounded, converted with
                    // fahrenheitToCelsius and rounded again, while Fahrenheit mode shows the
                    // rounded raw value.
                    if (!SettingsPreferences.isTemperatureFahrenheit(context)) {
                        if (hasToday) {
                            remoteViews.setTextViewText(R.id.tv_widget_temperature_max, String.valueOf(Math.round(WeatherUtils.fahrenheitToCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())))));
                            remoteViews.setTextViewText(R.id.tv_widget_temperature_min, String.valueOf(Math.round(WeatherUtils.fahrenheitToCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())))));
                        }

                        remoteViews.setTextViewText(R.id.tv_widget_temperature, String.valueOf(Math.round(WeatherUtils.fahrenheitToCelsius(Math.round(weatherEntity.getCurrently().getTemperature())))));
                        remoteViews.setTextViewText(R.id.tv_widget_temp_unit, context.getString(R.string.temp_c));

                    } else {

                        if (hasToday) {
                            remoteViews.setTextViewText(R.id.tv_widget_temperature_max, String.valueOf(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())));
                            remoteViews.setTextViewText(R.id.tv_widget_temperature_min, String.valueOf(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())));
                        }

                        remoteViews.setTextViewText(R.id.tv_widget_temperature, String.valueOf(Math.round(weatherEntity.getCurrently().getTemperature())));
                        remoteViews.setTextViewText(R.id.tv_widget_temp_unit, context.getString(R.string.temp_f));

                    }
                    // Unlike the compact widget there is no leading label; a probability of 0.357
                    // truncates to 35 and gives "(<precipitation type text>) 35%".
                    String percentage = "(" + BackgroundResources.getPrecipitationSummary(context, weatherEntity.getCurrently().getPrecipType()) + ")";

                    try {
                        percentage = percentage + " ";
                        percentage = percentage + (int) (weatherEntity.getCurrently().getPrecipProbability() * 100.0);
                    } catch (NumberFormatException exception) {
                        percentage = percentage + " 0";
                    }
                    percentage = percentage + "%";
                    remoteViews.setTextViewText(R.id.tv_widget_chance_of_rain, percentage);

                    remoteViews.setTextViewText(R.id.tv_widget_wind, WeatherUtils.formatWindSpeed(context, weatherEntity));

                    // Shown without a label: 0.634 rounds to 63 and is displayed as "63%".
                    remoteViews.setTextViewText(R.id.tv_widget_humidity, String.valueOf(Math.round(weatherEntity.getCurrently().getHumidity() * 100.0)) + "%");

                    remoteViews.setTextViewText(R.id.tv_widget_uv_index, BackgroundResources.getUvIndexLabel(context, weatherEntity.getCurrently().getUvIndex()));

                    // Sunrise and sunset come from the first daily entry, guarded against an
                    // absent daily block, an empty list and a null first element; in those cases
                    // both views keep the layout's text.
                    if (weatherEntity.getDaily() != null && !AppUtils.isNullOrEmpty(weatherEntity.getDaily().getData())) if (weatherEntity.getDaily().getData().get(0) != null) {
                        DataDay dataDay = weatherEntity.getDaily().getData().get(0);
                        if (SettingsPreferences.is12HourFormat(context)) {
                            // Sunrise and sunset times are in seconds, hence × 1000L, and are
                            // shifted with getTimeZoneOffsetMillis rather than the timeZoneOffset
                            // computed above.
                            remoteViews.setTextViewText(R.id.tv_widget_sunset, ZoneDateUtils.formatPattern(dataDay.getSunsetTime() * 1000L, BackgroundResources.getTimeZoneOffsetMillis(weatherEntity), "hh:mm a"));
                            remoteViews.setTextViewText(R.id.tv_widget_sunrise, ZoneDateUtils.formatPattern(dataDay.getSunriseTime() * 1000L, BackgroundResources.getTimeZoneOffsetMillis(weatherEntity), "hh:mm a"));
                        } else {
                            remoteViews.setTextViewText(R.id.tv_widget_sunset, ZoneDateUtils.formatPattern(dataDay.getSunsetTime() * 1000L, BackgroundResources.getTimeZoneOffsetMillis(weatherEntity), "HH:mm"));
                            remoteViews.setTextViewText(R.id.tv_widget_sunrise, ZoneDateUtils.formatPattern(dataDay.getSunriseTime() * 1000L, BackgroundResources.getTimeZoneOffsetMillis(weatherEntity), "HH:mm"));
                        }
                    }

                    // data older than 15 minutes is refreshed in the background
                    long timeElapsed = System.currentTimeMillis() - weatherEntity.getUpdated();
                    // Data updated 20 minutes ago is 1,200,000 ms old, at least 900,000, so an
                    // online device requests a refresh; offline the stale values stay.
                    if (timeElapsed >= AlarmManager.INTERVAL_FIFTEEN_MINUTES && AppUtils.isNetworkConnected(context)) {
                        requestDataRefresh(context, addressId, appWidgetId);
                    }
                } else {

                    // The same decision as the compact updater, written positively: a first load
                    // starts only when online and no failure is recorded for this address.
                    if (!WidgetHelper.hasRefreshFailed(context, addressId) && AppUtils.isNetworkConnected(context)) {
                        performingFirstLoading = true;
                        requestDataRefresh(context, addressId, appWidgetId);
                    } else {
                        performingFirstLoading = false;
                    }

                    // Besides the compact fields, these placeholders also blank wind, UV, sunrise
                    // and sunset; the high and low views are not reset.
                    remoteViews.setTextViewText(R.id.tv_widget_address_name, "--");
                    remoteViews.setTextViewText(R.id.tv_updated_time, "--");
                    remoteViews.setTextViewText(R.id.tv_widget_summary, "--");
                    remoteViews.setImageViewResource(R.id.iv_widget_summary, R.drawable.cloudy_color);
                    remoteViews.setImageViewResource(R.id.iv_background_widget, R.drawable.bg_dark_widget);
                    remoteViews.setTextViewText(R.id.tv_widget_temperature, "");
                    remoteViews.setTextViewText(R.id.tv_widget_temp_unit, "");
                    remoteViews.setTextViewText(R.id.tv_widget_chance_of_rain, "");
                    remoteViews.setTextViewText(R.id.tv_widget_wind, "");
                    remoteViews.setTextViewText(R.id.tv_widget_humidity, "");
                    remoteViews.setTextViewText(R.id.tv_widget_uv_index, "");
                    remoteViews.setTextViewText(R.id.tv_widget_sunset, "");
                    remoteViews.setTextViewText(R.id.tv_widget_sunrise, "");
                }

                // The arrows show only when addressCount exceeds 1.
                if (addressCount <= 1) {
                    remoteViews.setViewVisibility(R.id.iv_next_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_previous_widget, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.iv_next_widget, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_previous_widget, View.VISIBLE);
                }
                // A mapping from this address to this widget id replaces the refresh button with
                // the spinner.
                if (WidgetHelper.isWidgetMapped(context, appWidgetId, addressId)) {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.GONE);
                }

                // Placed after the mapping check so a first load shows the spinner even when no
                // mapping exists.
                if (performingFirstLoading) {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
                }

                // Runs after every shared field is set, so the subclass's settings for the same
                // views take effect last.
                setupViews(context, remoteViews, appWidgetId, address);
            }
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

        } catch (Exception e) {
            DebugLog.error(e);
        }
    }


}
