/*
 * Feeds hourly forecast rows to a horizontal RecyclerView on the lock screen. The adapter keeps
 * the caller's list and a timezone string, and inflates one row layout per holder. It hands each
 * position to the holder's bind, which reads the DataHour at that index and fills the time, AM/PM
 * label, icon and temperature according to the user's settings.
 */
package com.studio.weather.ui.lockscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.innovative.weather.live.pro.R;
import com.studio.weather.base.BaseViewHolder;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.BackgroundResources;

import java.util.ArrayList;

public class HourlyLockScreenAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Used only for reading settings when rows are bound.
     */
    protected Context context;
    /**
     * Stored by reference, not copied, so the owner can refill it in place and then call
     * notifyDataSetChanged.
     */
    private ArrayList<DataHour> items;
    private String timezone;

    public HourlyLockScreenAdapter(Context context, ArrayList<DataHour> items, String timezone){
        this.context = context;
        this.items = items;
        this.timezone = timezone;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder looks up items itself, so position must be below items.size().
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_houry_lock_screen, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_time_item_hour_lock_screen) TextView tvHour;
        @BindView(R.id.tv_item_hour_type_lock_screen) TextView tvHourType;
        @BindView(R.id.iv_summary_item_hour_lock_screen) ImageView ivIconHourly;
        @BindView(R.id.tv_temperature_item_hour_lock_screen) TextView tvTemperature;
        @BindView(R.id.tv_temperature_type_item_hour_lock_screen) TextView tvTemperatureType;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {
            super.bind(position);


            // The row's time and icon are formatted in the timezone given at construction, not in
            // the device's own.
            DataHour hour = items.get(position);
            tvHour.setText(WeatherUtils.formatTime(hour.getTime(), timezone, true));
            tvTemperatureType.setText(SettingsPreferences.getTemperatureUnit(context));
            // Cleared first so that a recycled row which last showed a 12-hour time does not keep
            // its old AM/PM text in 24-hour mode.
            tvHourType.setText("");

            // In 12-hour mode the time set above is overwritten using the false flag, and the
            // marker moves to its own view.
            if (SettingsPreferences.is12HourFormat(context)) {
                tvHour.setText(WeatherUtils.formatTime(hour.getTime(), timezone, false));
                tvHourType.setText(WeatherUtils.formatAmPm(hour.getTime(), timezone));
            }

            // The hour of day comes from the HH pattern, so it runs 0 to 23. Together with the
            // condition icon it picks the drawable; for a 21:00 forecast getIconColor receives 21.
            int hours = Integer.parseInt(WeatherUtils.formatDateWithPattern(hour.getTime(), timezone, "HH"));
            ivIconHourly.setImageResource(BackgroundResources.getIconColor(hour.getIcon(), hours));

            // Temperatures arrive in Fahrenheit. In Fahrenheit mode the value is only rounded, so
            // 71.6 shows from 72; otherwise it is converted by fahrenheitToCelsius and then
            // rounded.
            if (SettingsPreferences.isTemperatureFahrenheit(context)) {
                tvTemperature.setText(WeatherUtils.padTwoDigits(Math.round(hour.getTemperature())));
            } else {
                tvTemperature.setText(WeatherUtils.padTwoDigits(Math.round(WeatherUtils.fahrenheitToCelsius(hour.getTemperature()))));
            }


        }

        /**
         * Left empty, because all filling happens in bind.
         */
        @Override
        protected void bindData() {

        }
    }
}
