/*
 * Fills one home-screen weather widget with the address chosen for its widget id and sends the
 * result to AppWidgetManager. updateAppWidget reads the address id and list position from
 * WidgetHelper, builds fresh RemoteViews and applies the background alpha. It then takes one of
 * three paths: no address gives transparent views; an address without a forecast gets placeholders
 * and possibly a refresh request; an address with a forecast gets location-local time,
 * temperatures and conditions, plus a refresh request once the data is fifteen minutes old. Arrow
 * and refresh-icon visibility are set next, then the setupViews hook runs, then the views are
 * pushed; any exception is only logged.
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
public abstract class WeatherWidgetRefresher extends WeatherWidgetProvider {

    /**
     * Holds the views of the latest updateAppWidget call; it is replaced on every call and swapped
     * for the transparent views when no address is found.
     */
    protected RemoteViews remoteViews;

    /**
     * Everything runs inside one try block, so a failure at any step skips
     * appWidgetManager.updateAppWidget and nothing is pushed for that call.
     */
    @Override
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        try {
            // The address id drives the refresh requests, the failed-refresh check and the mapping
            // check below, while the position selects which stored address loadAddressForWidget
            // returns.
            long id = WidgetHelper.getAddressId(context, appWidgetId);
            int position = WidgetHelper.getAddressPosition(context, appWidgetId);
            final Address address = WidgetHelper.loadAddressForWidget(context, position, appWidgetId);

            // A new RemoteViews per call means any view not set below shows its layout default,
            // not a value from an earlier update.
            remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context));

            /** Widget background */
            applyBackgroundAlpha(context, remoteViews, appWidgetId, WidgetSettings.getBackgroundAlpha(context));

            /** Address null*/
            if (address == null) {
                // The views built above, including their background alpha, are dropped; the arrow,
                // refresh-icon and setupViews steps are skipped and these transparent views are
                // pushed.
                remoteViews = createTransparentViews(context, appWidgetId);
            } else {
                WeatherEntity weatherEntity = address.getWeatherEntity();

                /* Time(hour and minutes, date) and Address */
                remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
                // Clears the AM/PM label for a 24-hour clock; the 12-hour branch fills it again.
                // These device-time values are overwritten when a forecast exists.
                remoteViews.setTextViewText(R.id.tv_widget_hour_type, "");

                if (SettingsPreferences.is12HourFormat(context)) {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "hh:mm"));
                    remoteViews.setTextViewText(R.id.tv_widget_hour_type, AppUtils.formatDate(System.currentTimeMillis(), "a"));
                }
                // Uses the device's default time zone; with a forecast the date is redone in the
                // forecast's own zone.
                remoteViews.setTextViewText(R.id.tv_widget_date, ZoneDateUtils.formatDayAndDateInZone(context, TimeZone.getDefault().getID()));
                remoteViews.setTextViewText(R.id.tv_widget_address_name, address.getFormattedAddress());

                boolean isRefreshing = false;

                /** Address weather data is available*/
                if (weatherEntity != null) {

                    // Offset in milliseconds for the address, applied to every location-local time
                    // below so the clock shows the forecast place's time rather than the device's.
                    final int offset = getOffsetMillis(address, weatherEntity);
                    // getTime is in seconds, hence the multiplication to milliseconds; the
                    // two-digit hour, e.g. "07", parses to 7 and is used only to pick the summary
                    // icon.
                    final int hourOfDay = Integer.parseInt(AppUtils.formatDateTimeOffset(weatherEntity.getCurrently().getTime() * 1000L, offset, "HH"));

                    // Starts the label as "<updated> yyyy/MM/dd " and gets the time appended
                    // below; getUpdated is in milliseconds and, unlike the clock, is formatted
                    // without the location offset.
                    StringBuilder updateString = new StringBuilder(context.getString(R.string.lbl_updated)).append(" ")
                            .append(AppUtils.formatDate(weatherEntity.getUpdated(), "yyyy/MM/dd")).append(" ");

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
                    // Forecast temperatures are treated as Fahrenheit: the Celsius branch converts
                    // them, the Fahrenheit branch only rounds them.
                    if (!SettingsPreferences.isTemperatureFahrenheit(context)) {
                        if (hasToday) {
                            // Rounds twice, to whole Fahrenheit before conversion and again after;
                            // e.g. 71.6 becomes 72 first, so the Celsius figure comes from 72, not
                            // 71.6.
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

                    // The cast truncates rather than rounds: a probability of 0.349 gives 34.9 and
                    // shows 34. If the getter throws NumberFormatException the text becomes
                    // "(summary) 0%".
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
                    // Unlike the rain chance, humidity is rounded: 0.349 shows 35%.
                    remoteViews.setTextViewText(R.id.tv_widget_humidity, (humidity) + "%");

                    /** UV Index*/
                    remoteViews.setTextViewText(R.id.tv_widget_uv_index, BackgroundResources.getUvIndexLabel(context, weatherEntity.getCurrently().getUvIndex()));

                    /** Moon Phase*/
                    if (hasToday) {
                        remoteViews.setImageViewResource(R.id.iv_widget_moon_phases, WeatherUtils.getMoonDrawable(weatherEntity.getDaily().getData().get(0).getMoonPhase()));
                    }

                    // Data counts as stale at 15 minutes (900000 ms); updated 16 minutes ago gives
                    // 960000 ≥ 900000, so a refresh is requested when online. isRefreshing stays
                    // false, so the spinner here depends only on the mapping check.
                    if (System.currentTimeMillis() - weatherEntity.getUpdated() >= AlarmManager.INTERVAL_FIFTEEN_MINUTES) {
                        if (AppUtils.isNetworkConnected(context)) {
                            requestDataRefresh(context, id, appWidgetId);
                        }
                    }
                } else {
                    // A refresh is requested only if no earlier refresh for this address id failed
                    // and the network is up, which stops repeated requests after a failure.
                    if (!WidgetHelper.hasRefreshFailed(context, id) && AppUtils.isNetworkConnected(context)) {
                        requestDataRefresh(context, id, appWidgetId);
                        isRefreshing = true;
                    }

                    // Placeholders also overwrite the address name set above; the high, low and
                    // moon views are left alone and show their layout defaults.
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

                // addressCount is inherited; with zero or one address there is nothing to switch
                // to, so both arrows are hidden.
                if (addressCount <= 1) {
                    remoteViews.setViewVisibility(R.id.iv_next_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_previous_widget, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.iv_next_widget, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_previous_widget, View.VISIBLE);
                }

                // While WidgetHelper reports this widget id mapped to this address id, the
                // animated refresh icon replaces the static one.
                if (WidgetHelper.isWidgetMapped(context, appWidgetId, id)) {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.GONE);
                }

                // Comes after the mapping check so a refresh just requested above always shows the
                // animation, whatever the mapping reports.
                if (isRefreshing) {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
                }
                // Runs last, so a subclass can override any view set above; it is reached only
                // when an address exists.
                setupViews(context, remoteViews, appWidgetId, address);
            }
            // Pushes either the built views or, with no address, the transparent ones.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        } catch (Exception e) {
            // Any exception, such as an hour string that does not parse, ends the call here after
            // logging.
            DebugLog.error(e);
        }
    }
}
