/*
 * Renders a single weather widget from the address stored for its widget id and hands the views to
 * AppWidgetManager. updateAppWidget loads the address by list position, reads its id, builds fresh
 * RemoteViews from the subclass layout and sets the background alpha. A missing address yields
 * transparent views; an address without a forecast shows placeholders and may start a refresh; an
 * address with a forecast shows local time, temperatures, rain chance, wind, humidity, UV and
 * moon, and asks for new data once the stored data is fifteen minutes old. Navigation arrows and
 * the refresh icon are set afterwards, the setupViews hook runs, and the views are pushed;
 * exceptions are logged and nothing is pushed.
 */
package com.studio.weather.appwidgets.providers;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.innovative.weather.live.pro.R;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.util.BackgroundResources;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.ZoneDateUtils;
import app.util.AppUtils;
import app.util.DebugLog;

import java.util.TimeZone;

/**
 * Builds one widget's RemoteViews from the address stored for this widget id, then pushes them
 * through AppWidgetManager. Subclasses supply the layout via getLayoutId and the final touches
 * via setupViews.
 */
public abstract class WeatherWidgetUpdater extends WeatherWidgetProvider {

    /**
     * Rebuilt on each updateAppWidget call and replaced by the transparent views when the widget
     * has no address.
     */
    protected RemoteViews remoteViews;

    /**
     * A single try block wraps every step, so any failure skips the push at the end.
     */
    @Override
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        try {
            // The position alone, with the widget id, selects the address; the address id read
            // next is not used for that.
            int position = WidgetHelper.getAddressPosition(context, appWidgetId);
            final Address address = WidgetHelper.loadAddressForWidget(context, position, appWidgetId);
            // Used only for the refresh requests and the failed-refresh and mapping checks below.
            long id = WidgetHelper.getAddressId(context, appWidgetId);

            // Fresh views each call: anything left unset keeps the layout's default.
            remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context));

            /** Widget background */
            applyBackgroundAlpha(context, remoteViews, appWidgetId, WidgetSettings.getBackgroundAlpha(context));

            /** Address null*/
            if (address == null) {
                // The background alpha set above is lost with the discarded views, and the arrow,
                // refresh-icon and setupViews steps do not run.
                remoteViews = createTransparentViews(context, appWidgetId);
            } else {
                WeatherEntity weatherEntity = address.getWeatherEntity();

                /* Time(hour and minutes, date) and Address */
                remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
                // The empty AM/PM label suits 24-hour time; the 12-hour check below sets it. With
                // a forecast, all three time fields are redone.
                remoteViews.setTextViewText(R.id.tv_widget_hour_type, "");

                if (SettingsPreferences.is12HourFormat(context)) {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "hh:mm"));
                    remoteViews.setTextViewText(R.id.tv_widget_hour_type, AppUtils.formatDate(System.currentTimeMillis(), "a"));
                }
                // Date in the device's default zone, replaced by the forecast zone when weather
                // data exists.
                remoteViews.setTextViewText(R.id.tv_widget_date, ZoneDateUtils.formatDayAndDateInZone(context, TimeZone.getDefault().getID()));
                remoteViews.setTextViewText(R.id.tv_widget_address_name, address.getFormattedAddress());

                boolean isRefreshing = false;

                /** Address weather data is available*/
                if (weatherEntity != null) {

                    // Millisecond offset of the address's location, shared by every clock value
                    // below.
                    final int offset = getOffsetMillis(address, weatherEntity);
                    // Seconds times 1000 gives milliseconds; "HH" gives a 0–23 hour, e.g. "19" →
                    // 19, which selects the summary icon.
                    final int hourOfDay = Integer.parseInt(AppUtils.formatDateTimeOffset(weatherEntity.getCurrently().getTime() * 1000L, offset, "HH"));

                    // Label grows to "<updated> yyyy/MM/dd " plus a 12- or 24-hour time;
                    // getUpdated is milliseconds and is formatted with no location offset.
                    StringBuilder updateString = new StringBuilder(context.getString(R.string.lbl_updated)).append(" ")
                            .append(AppUtils.formatDate(weatherEntity.getUpdated(), "yyyy/MM/dd")).append(" ");

                    // Replaces the device-time clock with the location's time.
                    remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDateTimeOffset(System.currentTimeMillis(), offset, "HH:mm"));
                    remoteViews.setTextViewText(R.id.tv_widget_hour_type, "");
                    remoteViews.setTextViewText(R.id.tv_widget_date, ZoneDateUtils.formatDayAndDateInZone(context, weatherEntity.getTimezone()));
                    if (SettingsPreferences.is12HourFormat(context)) {
                        remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDateTimeOffset(System.currentTimeMillis(), offset, "hh:mm"));
                        remoteViews.setTextViewText(R.id.tv_widget_hour_type, AppUtils.formatDateTimeOffset(System.currentTimeMillis(), offset, "a"));
                        updateString.append(AppUtils.formatDate(weatherEntity.getUpdated(), "hh:mm a"));
                    } else {
                        updateString.append(AppUtils.formatDate(weatherEntity.getUpdated(), "HH:mm"));
                    }
                    remoteViews.setTextViewText(R.id.tv_updated_time, updateString.toString());

                    /** Address */
                    remoteViews.setTextViewText(R.id.tv_widget_address_name, address.getFormattedAddress());

                    /** Summary */
                    remoteViews.setTextViewText(R.id.tv_widget_summary, BackgroundResources.translateSummary(weatherEntity.getCurrently().getSummary(), context, true));

                    /** Summary Icon Image View */
                    remoteViews.setImageViewResource(R.id.iv_widget_summary,
                            BackgroundResources.getIconColor(weatherEntity.getCurrently().getIcon(), hourOfDay));

                    /** Temperature */
                    // Today's high, low and moon phase come from the first daily entry; a forecast
                    // without days leaves them as they were.
                    boolean hasToday = !AppUtils.isNullOrEmpty(weatherEntity.getDaily().getData());
                    // The stored values are Fahrenheit; only the Celsius setting converts them.
                    if (!SettingsPreferences.isTemperatureFahrenheit(context)) {
                        if (hasToday) {
                            // The Fahrenheit value is rounded before conversion, e.g. 50.4 → 50,
                            // and the result is rounded again.
                            remoteViews.setTextViewText(R.id.tv_widget_temperature_max, String.valueOf(Math.round(WeatherUtils.fahrenheitToCelsius(
                                    Math.round((weatherEntity.getDaily().getData().get(0)).getTemperatureMax())))));
                            remoteViews.setTextViewText(R.id.tv_widget_temperature_min, String.valueOf(Math.round(WeatherUtils.fahrenheitToCelsius(
                                    Math.round((weatherEntity.getDaily().getData().get(0)).getTemperatureMin())))));
                        }
                        remoteViews.setTextViewText(R.id.tv_widget_temperature, String.valueOf(Math.round(WeatherUtils.fahrenheitToCelsius(
                                Math.round((weatherEntity.getCurrently().getTemperature()))))));
                        remoteViews.setTextViewText(R.id.tv_widget_temp_unit, context.getString(R.string.temp_c));
                    } else {
                        if (hasToday) {
                            remoteViews.setTextViewText(R.id.tv_widget_temperature_max, String.valueOf(Math.round((weatherEntity.getDaily().getData().get(0)).getTemperatureMax())));
                            remoteViews.setTextViewText(R.id.tv_widget_temperature_min, String.valueOf(Math.round((weatherEntity.getDaily().getData().get(0)).getTemperatureMin())));
                        }
                        remoteViews.setTextViewText(R.id.tv_widget_temperature, String.valueOf(Math.round(weatherEntity.getCurrently().getTemperature())));
                        remoteViews.setTextViewText(R.id.tv_widget_temp_unit, context.getString(R.string.temp_f));
                    }

                    /** Precipitation*/
                    StringBuilder precipitation = new StringBuilder("(")
                            .append(BackgroundResources.getPrecipitationSummary(context, weatherEntity.getCurrently().getPrecipType()))
                            .append(")");

                    // (int) drops the fraction: 0.678 becomes 67.8 and shows 67. A
                    // NumberFormatException from the getter yields " 0" instead.
                    try {
                        precipitation.append(" ").append((int) (weatherEntity.getCurrently().getPrecipProbability() * 100));
                    } catch (NumberFormatException e) {
                        precipitation.append(" 0");
                    }
                    precipitation.append("%");
                    remoteViews.setTextViewText(R.id.tv_widget_chance_of_rain, precipitation.toString());

                    /** Wind Speed*/
                    remoteViews.setTextViewText(R.id.tv_widget_wind, BackgroundResources.getWindSpeedText(context, weatherEntity));

                    /** Humidity*/
                    long humidity = Math.round(weatherEntity.getCurrently().getHumidity() * 100);
                    // Math.round here, so 0.678 shows 68%, one more than the rain chance would
                    // show.
                    remoteViews.setTextViewText(R.id.tv_widget_humidity, (humidity) + "%");

                    /** UV Index*/
                    remoteViews.setTextViewText(R.id.tv_widget_uv_index, BackgroundResources.getUvIndexLabel(context, weatherEntity.getCurrently().getUvIndex()));

                    /** Moon Phase*/
                    if (hasToday) {
                        remoteViews.setImageViewResource(R.id.iv_widget_moon_phases, WeatherUtils.getMoonDrawable(weatherEntity.getDaily().getData().get(0).getMoonPhase()));
                    }

                    // 15 minutes is 900000 ms; data 10 minutes old (600000 ms) is kept, data 20
                    // minutes old triggers a request if connected. isRefreshing is not set on this
                    // path.
                    if (System.currentTimeMillis() - weatherEntity.getUpdated() >= AlarmManager.INTERVAL_FIFTEEN_MINUTES) {
                        if (AppUtils.isNetworkConnected(context)) {
                            requestDataRefresh(context, id, appWidgetId);
                        }
                    }
                } else {
                    // After a failed refresh for this address id no new request is made here, so
                    // the placeholders stay without the spinner.
                    if (!WidgetHelper.hasRefreshFailed(context, id) && AppUtils.isNetworkConnected(context)) {
                        requestDataRefresh(context, id, appWidgetId);
                        isRefreshing = true;
                    }

                    // Address name is reset to "--" even though it was set above; high, low and
                    // moon views are not set and keep layout defaults.
                    remoteViews.setImageViewResource(R.id.iv_widget_summary, R.drawable.cloudy_color);
                    remoteViews.setTextViewText(R.id.tv_widget_address_name, "--");
                    remoteViews.setTextViewText(R.id.tv_updated_time, "--");
                    remoteViews.setTextViewText(R.id.tv_widget_summary, "--");
                    remoteViews.setTextViewText(R.id.tv_widget_temperature, "");
                    remoteViews.setTextViewText(R.id.tv_widget_temp_unit, "");
                    remoteViews.setTextViewText(R.id.tv_widget_chance_of_rain, "");
                    remoteViews.setTextViewText(R.id.tv_widget_humidity, "");
                    remoteViews.setTextViewText(R.id.tv_widget_wind, "--");
                    remoteViews.setTextViewText(R.id.tv_widget_uv_index, "--");
                }

                // addressCount comes from the parent class; fewer than two addresses leaves
                // nothing to page to.
                if (addressCount <= 1) {
                    remoteViews.setViewVisibility(R.id.iv_next_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_previous_widget, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.iv_next_widget, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_previous_widget, View.VISIBLE);
                }

                // Mapping of this widget id to this address id, as reported by WidgetHelper,
                // decides between the static and animated refresh icons.
                if (WidgetHelper.isWidgetMapped(context, appWidgetId, id)) {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.GONE);
                }

                // Overrides the mapping result so a refresh started above always shows as in
                // progress.
                if (isRefreshing) {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
                }
                // Last step before the push, letting subclasses change any view already set.
                setupViews(context, remoteViews, appWidgetId, address);
            }
            // Pushes the built views, or the transparent ones when no address was found.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        } catch (Exception e) {
            // Failures end here after logging; the widget is not updated by this call.
            DebugLog.error(e);
        }
    }
}
