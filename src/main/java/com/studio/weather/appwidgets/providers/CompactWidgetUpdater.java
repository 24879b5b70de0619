/*
 * Builds and pushes the RemoteViews for one compact weather widget. It resolves the widget's saved
 * address through WidgetHelper and writes device-local defaults. When the address has a
 * WeatherEntity, it overwrites them with its time, condition, temperatures, rain chance and
 * humidity; otherwise it shows placeholders. Subclasses pick the layout through getLayoutId and
 * finish the views in setupViews, which runs after every shared field is set. Whether the refresh
 * button or the spinner shows depends on the failure and mapping records that WidgetHelper keeps
 * in preferences.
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

public abstract class CompactWidgetUpdater extends WeatherWidgetProvider {

    /**
     * Rebuilt on every updateAppWidget call and replaced by createEmptyViews when there is no
     * address, so it holds the views of the most recent update for whichever widget id came last.
     */
    protected RemoteViews remoteViews;

    @Override
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // The final push to AppWidgetManager is also inside this try, so any exception is only
        // logged and the widget keeps showing its previous content.
        try {
            int addressPosition = WidgetHelper.getAddressPosition(context, appWidgetId);
            Address address = WidgetHelper.loadAddressForWidget(context, addressPosition, appWidgetId);
            // Read after loadAddressForWidget because that call rewrites the widget's saved entry;
            // reading first could give the id of an address that was clamped away, or 0 for a
            // widget with no entry yet.
            long addressId = WidgetHelper.getAddressId(context, appWidgetId);

            // The layout resource comes from getLayoutId, so subclasses choose which layout is
            // inflated.
            remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context));

            // With no saved addresses the freshly inflated layout is discarded, createEmptyViews
            // supplies the views and setupViews is skipped.
            if (address == null) {
                remoteViews = createEmptyViews(context, appWidgetId);
            } else {
                WeatherEntity weatherEntity = address.getWeatherEntity();

                // Device-local time is written first so an address without weather still shows a
                // clock; in 12-hour mode the text is replaced and AM/PM goes into its own view,
                // otherwise that view is cleared.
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

                // Set only when there is no weather yet and a first refresh was just requested; it
                // forces the spinner on near the end.
                boolean performingFirstLoading = false;

                if (weatherEntity != null) {
                    int timeZoneOffset = 0;
                    try {
                        // Converts an offset in hours to milliseconds, so -5 gives -5 × 3,600,000
                        // = -18,000,000; if reading it throws, the offset stays 0 and the times
                        // below are formatted unshifted.
                        timeZoneOffset = (int) (weatherEntity.getOffset() * 60 * 60 * 1000);

                    } catch (Exception e) {
                        DebugLog.error(e);
                    }
                    // getTime() is in seconds, hence × 1000L; the resulting hour at the location,
                    // 0 to 23, picks the condition icon and background below.
                    int hourOfDay = Integer.parseInt(AppUtils.formatDateTimeOffset(weatherEntity.getCurrently().getTime() * 1000L, timeZoneOffset, "HH"));

                    // The update time is formatted with formatDate, without the location offset,
                    // as "<updated label> yyyy/MM/dd " plus a time appended below in the 12- or
                    // 24-hour form.
                    StringBuilder builder = new StringBuilder();
                    builder.append(context.getString(R.string.lbl_updated));
                    builder.append(" ");
                    builder.append(AppUtils.formatDate(weatherEntity.getUpdated(), "yyyy/MM/dd"));
                    builder.append(" ");

                    // hour
                    remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDateTimeOffset(System.currentTimeMillis(), timeZoneOffset, "HH:mm"));
                    remoteViews.setTextViewText(R.id.tv_widget_hour_type, "");

                    remoteViews.setTextViewText(R.id.tv_widget_date, ZoneDateUtils.formatDayAndDateInZone(context, weatherEntity.getTimezone()));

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
                    // Fahrenheit mode shows the raw values, so in Celsius mode each value is
                    // rounded to a whole number, passed through fahrenheitToCelsius and rounded
                    // again, and a raw 71.6 enters the conversion as 72.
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
                    String percentage = context.getString(R.string.lbl_rain_probability) + " " + "(" + BackgroundResources.getPrecipitationSummary(context, weatherEntity.getCurrently().getPrecipType()) + ")";

                    try {
                        percentage = percentage + " ";
                        // The probability is a fraction; multiplying by 100 and casting truncates,
                        // so 0.357 becomes 35 and the text ends in "35%".
                        percentage = percentage + (int) (weatherEntity.getCurrently().getPrecipProbability() * 100.0);
                    } catch (NumberFormatException exception) {
                        percentage = percentage + " 0";
                    }
                    percentage = percentage + "%";

                    remoteViews.setTextViewText(R.id.tv_widget_chance_of_rain, percentage);

                    // Rounds to the nearest whole percent, so a humidity of 0.634 is shown after
                    // its label as "63%".
                    remoteViews.setTextViewText(R.id.tv_widget_humidity, context.getString(R.string.lbl_humidity) + " " + Math.round(weatherEntity.getCurrently().getHumidity() * 100.0) + "%");

                    // data older than 15 minutes is refreshed in the background
                    long timeElapsed = System.currentTimeMillis() - weatherEntity.getUpdated();
                    // For example, data updated 20 minutes ago is 1,200,000 ms old, which is at
                    // least 900,000, so a refresh is requested if the device is online; offline
                    // the old values simply stay.
                    if (timeElapsed >= AlarmManager.INTERVAL_FIFTEEN_MINUTES && AppUtils.isNetworkConnected(context)) {
                        requestDataRefresh(context, addressId, appWidgetId);
                    }
                } else {

                    // A first load is requested only when no failure is recorded for this address
                    // and the device is online; after a recorded failure the placeholders show
                    // with the plain refresh button instead of the spinner.
                    if (WidgetHelper.hasRefreshFailed(context, addressId) || !AppUtils.isNetworkConnected(context)) {
                        performingFirstLoading = false;
                    } else {
                        performingFirstLoading = true;
                        requestDataRefresh(context, addressId, appWidgetId);
                    }

                    // These placeholders overwrite the address name set above; the high and low
                    // temperature views are left untouched.
                    remoteViews.setTextViewText(R.id.tv_widget_address_name, "--");

                    remoteViews.setTextViewText(R.id.tv_updated_time, "--");
                    remoteViews.setTextViewText(R.id.tv_widget_summary, "--");
                    remoteViews.setImageViewResource(R.id.iv_widget_summary, R.drawable.cloudy_color);
                    remoteViews.setImageViewResource(R.id.iv_background_widget, R.drawable.bg_dark_widget);
                    remoteViews.setTextViewText(R.id.tv_widget_temperature, "");
                    remoteViews.setTextViewText(R.id.tv_widget_temp_unit, "");
                    remoteViews.setTextViewText(R.id.tv_widget_chance_of_rain, "");
                    remoteViews.setTextViewText(R.id.tv_widget_humidity, "");
                }

                // When addressCount is 1 or less the next and previous arrows are hidden,
                // otherwise both are shown.
                if (addressCount <= 1) {
                    remoteViews.setViewVisibility(R.id.iv_next_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_previous_widget, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.iv_next_widget, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_previous_widget, View.VISIBLE);
                }

                if (WidgetHelper.isWidgetMapped(context, appWidgetId, addressId)) {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.GONE);
                }
                // Must come after the mapping check because it overrides it, showing the spinner
                // for a first load even when no mapping exists.
                if (performingFirstLoading) {
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);

                }

                // Called last, so anything the subclass sets on the same views wins, since
                // RemoteViews applies its actions in order.
                setupViews(context, remoteViews, appWidgetId, address);
            }
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }
}
