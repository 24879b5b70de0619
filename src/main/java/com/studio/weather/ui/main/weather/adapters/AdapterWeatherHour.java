/*
 * Shows one RecyclerView row per hourly forecast entry in a list handed in by the caller.
 * onCreateViewHolder inflates a row, and onBindViewHolder passes the position to ViewHolder.bind,
 * which reads the DataHour at that index. bind then fills the hour text, weather icon, temperature
 * and precipitation chance, and it sets a click handler. The setters for time zone offset, address
 * ID and listener only change fields and call no notify method, so a new value shows up only in
 * rows bound after the change. The inner ViewHolder reads the adapter's fields directly, which is
 * why it is a non-static inner class.
 */
package com.studio.weather.ui.main.weather.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.innovative.weather.live.pro.R;
import app.util.AppUtils;
import com.studio.weather.base.BaseViewHolder;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.util.BackgroundResources;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.ui.main.weather.WeatherLocationListener;

import java.util.List;

public class AdapterWeatherHour extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Offset applied to every time shown in a row, through AppUtils.formatDateTimeOffset.
     */
    private int timeZoneOffset = 0;
    /**
     * Passed to the listener when a row is tapped; it stays 0 until setAddressId is called.
     */
    private long addressId = 0;
    /**
     * Stored as given, not copied; getItemCount and bind both read this list, so a caller that
     * changes it must also notify the adapter.
     */
    private List<DataHour> hours;
    private WeatherLocationListener listener;
    protected Context context;

    public AdapterWeatherHour(Context context, List<DataHour> hours, int timeZoneOffset) {
        this.context = context;
        this.timeZoneOffset = timeZoneOffset;
        this.hours = hours;
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public void setListener(WeatherLocationListener listener) {
        this.listener = listener;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        baseViewHolder.bind(i);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_hourly, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return hours.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_chance_of_rain)
        ImageView ivChanceOfRain;
        @BindView(R.id.tv_chance_of_rain)
        TextView tvChanceOfRain;

        @BindView(R.id.ivIconHourly)
        public ImageView ivIconHourly;
        @BindView(R.id.tvHourItem)
        public TextView tvHour;
        @BindView(R.id.tvHourTypeItem)
        public TextView tvHourType;
        @BindView(R.id.tv_temperature)
        public TextView tvTemperature;
        @BindView(R.id.tv_temperature_type)
        public TextView tvTemperatureType;
        @BindView(R.id.ll_item_hourly_temp)
        public View llHourlyTemp;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(int i) {
            super.bind(i);

            DataHour hour = hours.get(i);

            // DataHour time is in seconds and is multiplied by 1000 to get milliseconds, so 3600
            // becomes 3,600,000. The 24-hour text set here stays unless the 12-hour setting
            // replaces it.
            tvHour.setText(AppUtils.formatDateTimeOffset(hour.getTime() * 1000L, timeZoneOffset, "HH:mm"));
            tvTemperatureType.setText(SettingsPreferences.getTemperatureUnit(context));
            // Cleared on every bind so a recycled row doesn't keep an AM/PM marker from its
            // earlier position.
            tvHourType.setText("");
            if (SettingsPreferences.is12HourFormat(context)) {
                tvHour.setText(AppUtils.formatDateTimeOffset(hour.getTime() * 1000L, timeZoneOffset, "hh:mm"));
                tvHourType.setText(AppUtils.formatDateTimeOffset(hour.getTime() * 1000L, timeZoneOffset, "a"));
            }

            // The hour is always taken in 24-hour form, whatever the display setting, and parsed
            // to an int; it goes with the icon code to BackgroundResources.getIconColor.
            int h = Integer.parseInt(AppUtils.formatDateTimeOffset(hour.getTime() * 1000L, timeZoneOffset,
                    "HH") );
            ivIconHourly.setImageResource(BackgroundResources.getIconColor(hour.getIcon(), h));

            // The stored temperature is treated as Fahrenheit: it is rounded as is for Fahrenheit,
            // for example 71.6 to 72, and converted before rounding otherwise.
            if (SettingsPreferences.isTemperatureFahrenheit(context)) {
                tvTemperature.setText(WeatherUtils.padTwoDigits(Math.round(hour.getTemperature())) + "");
            } else {
                long cel = Math.round(WeatherUtils.fahrenheitToCelsius(hour.getTemperature()));
                tvTemperature.setText(WeatherUtils.padTwoDigits(cel) + "");
            }

            // The temperature block is hidden when WeatherUtils.isDisabled returns false.
            if(!WeatherUtils.isDisabled())
                llHourlyTemp.setVisibility(View.GONE);

            // The listener field is read at click time, not at bind time, so a listener set after
            // binding still gets the tap, and a null listener makes the tap do nothing.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.showHourlyDetail(addressId);
                }
            });

            StringBuilder percentOfRain = new StringBuilder();
            try {
                // The probability is a fraction, and the cast truncates, so 0.456 becomes 45 and
                // the text reads "45%".
                percentOfRain.append((int) (hour.getPrecipProbability() * 100));
            } catch (NumberFormatException e) {
                percentOfRain.append(" 0");
            }
            percentOfRain.append("%");
            tvChanceOfRain.setText(percentOfRain.toString());

            // TextUtils.isEmpty is checked first, so a null type reaches the rain colour without
            // calling equalsIgnoreCase. Only snow and sleet, in any letter case, get the snow
            // colour.
            if (!TextUtils.isEmpty(hour.getPrecipType()) && (hour.getPrecipType().equalsIgnoreCase("snow") ||
                    hour.getPrecipType().equalsIgnoreCase("sleet"))) {
                tvChanceOfRain.setTextColor(context.getResources().getColor(R.color.chance_of_snow_color));
            } else {
                tvChanceOfRain.setTextColor(context.getResources().getColor(R.color.chance_of_rain_color));
            }

            // The icon is chosen from the same precipitation type, and a null or empty type is
            // passed on unchanged.
            ivChanceOfRain.setImageResource(BackgroundResources.getPrecipitationIcon(context, hour.getPrecipType()));
        }

        /**
         * All row filling happens in bind, so this override has nothing to do.
         */
        @Override
        protected void bindData() {

        }
    }
}
