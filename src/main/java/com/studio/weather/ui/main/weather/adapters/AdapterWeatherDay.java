/*
 * Lists one row per DataDay with the full weekday name, a weather icon, the day's low and high
 * temperatures and a chance-of-precipitation line. ViewHolder.bind reads the adapter's days,
 * timezone and context, picks Fahrenheit or Celsius from SettingsPreferences on every bind, and
 * installs two click listeners that report to the WeatherLocationListener. The listener, address
 * id and timezone come through setters, none of which notify the adapter. The listener and address
 * id are read only when a tap happens, while a new timezone shows on the next bind.
 */
package com.studio.weather.ui.main.weather.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;

import com.innovative.weather.live.pro.R;
import com.studio.weather.base.BaseViewHolder;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.ui.main.weather.WeatherLocationListener;
import com.studio.weather.util.BackgroundResources;
import com.studio.weather.util.WeatherUtils;

import java.util.List;

public class AdapterWeatherDay extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context context;
    private List<DataDay> days;
    private WeatherLocationListener listener;
    private String timezone;
    /**
     * Stays 0 unless setAddressId is called, and is the id every tap passes on.
     */
    private long addressId = 0;

    public AdapterWeatherDay(Context context, List<DataDay> days, String timezone) {
        this.context = context;
        this.days = days;
        this.timezone = timezone;
    }

    public void setListener(WeatherLocationListener listener) {
        this.listener = listener;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context rather than the stored one, with attachToRoot false
        // so RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_daily, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        baseViewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_day_item)
        public TextView tvDay;
        @BindView(R.id.tv_min_temperature_daily_item)
        public TextView tvMinTemperature;
        @BindView(R.id.tv_max_temperature_daily_item)
        public TextView tvMaxTemperature;
        @BindView(R.id.iv_thumbnail_daily_item)
        public ImageView ivIcon;
        @BindView(R.id.iv_chance_of_rain)
        ImageView ivChanceOfRain;
        @BindView(R.id.tv_chance_of_rain)
        TextView tvChanceOfRain;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bindData() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            DataDay dataDay = days.get(position);
            // "EEEE" yields the full weekday name for the day's time, multiplied by 1000L in long
            // arithmetic, in the adapter's timezone.
            String day = AppUtils.formatDateTime(dataDay.getTime() * 1000L, timezone, "EEEE");
            tvDay.setText(Html.fromHtml("<u>" + day + "</u>"));
            ivIcon.setImageResource(BackgroundResources.getIconDrawable(dataDay.getIcon(), 12));
            // The setting is read on each bind, so a change shows once the list rebinds. Values
            // pass through unchanged in Fahrenheit mode and through fahrenheitToCelsius otherwise,
            // so the code treats DataDay temperatures as Fahrenheit.
            if (SettingsPreferences.isTemperatureFahrenheit(context)) {
                // Math.round rounds half up to a long: 71.5 gives 72 and -0.5 gives 0.
                long tempMin = Math.round(dataDay.getTemperatureMin());
                long tempMax = Math.round(dataDay.getTemperatureMax());
                tvMinTemperature.setText(String.format("%s°", WeatherUtils.padTwoDigits(tempMin)));
                tvMaxTemperature.setText(String.format("%s°", WeatherUtils.padTwoDigits(tempMax)));
            } else {
                long tempMin = Math.round(WeatherUtils.fahrenheitToCelsius(dataDay.getTemperatureMin()));
                long tempMax = Math.round(WeatherUtils.fahrenheitToCelsius(dataDay.getTemperatureMax()));
                tvMinTemperature.setText(String.format("%s°", WeatherUtils.padTwoDigits(tempMin)));
                tvMaxTemperature.setText(String.format("%s°", WeatherUtils.padTwoDigits(tempMax)));
            }

            StringBuilder precipitationPercent = new StringBuilder();
            try {
                // "0.5" parses to 0.5, times 100 is 50.0, cast to 50 and shown as "50%".
                precipitationPercent.append((int) (Double.parseDouble(dataDay.getPrecipProbability()) * 100));
            } catch (NumberFormatException ae) {
                // Unparsable text falls back to " 0", so the label reads " 0%".
                precipitationPercent.append(" 0");
            }
            precipitationPercent.append("%");
            tvChanceOfRain.setText(precipitationPercent.toString());
            // Snow or sleet in any letter case gets the snow colour. A null, empty or other type
            // gets the rain colour.
            if (!TextUtils.isEmpty(dataDay.getPrecipType()) && (dataDay.getPrecipType().equalsIgnoreCase("snow") ||
                    dataDay.getPrecipType().equalsIgnoreCase("sleet"))) {
                tvChanceOfRain.setTextColor(context.getResources().getColor(R.color.chance_of_snow_color));
            } else {
                tvChanceOfRain.setTextColor(context.getResources().getColor(R.color.chance_of_rain_color));
            }
            // The precipitation icon is chosen from the same type string, passed on even when it
            // is null or empty.
            ivChanceOfRain.setImageResource(BackgroundResources.getPrecipitationIcon(context, dataDay.getPrecipType()));

            // A row tap reports only the address id. The day label has its own listener,
            // which takes the tap and also passes this day's time. Both listeners are replaced on
            // every bind so recycled rows report their current day.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.showDailyDetail(addressId);
                }
            });
            // dataDay is captured at bind time, which keeps this label tied to the day shown in
            // the row.
            tvDay.setOnClickListener(view -> {
                if (listener != null) {
                    listener.showHoursOfDay(addressId, dataDay.getTime());
                }
            });
        }
    }
}
