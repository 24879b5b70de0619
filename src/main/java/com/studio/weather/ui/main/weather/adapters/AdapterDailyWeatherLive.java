/*
 * Shows one compact row per DataDay: an underlined upper-case weekday, a month/day date, a weather
 * icon, and a chance-of-precipitation percentage whose colour and icon depend on the precipitation
 * type. onCreateViewHolder inflates the row and onBindViewHolder hands the position to
 * ViewHolder.bind, which reads the adapter's days list, timezone and context directly. Tapping the
 * weekday label forwards the address id and the day's time to the WeatherLocationListener given to
 * the constructor.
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
import com.studio.weather.ui.main.weather.WeatherLocationListener;
import com.studio.weather.util.BackgroundResources;

import java.util.List;

/**
 * Compact daily forecast row. days, timezone and addressId are read only at bind time. The
 * setters do not notify, so they affect only rows bound afterwards.
 */
public class AdapterDailyWeatherLive extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    /**
     * The reference is stored as given, so the item count follows the list's current size.
     */
    private List<DataDay> days;
    private String timezone;
    /**
     * Stays 0 until setAddressId is called, and is passed along when a day is tapped.
     */
    private long addressId = 0;
    /**
     * May be null, and taps are then ignored.
     */
    private WeatherLocationListener listener;

    public AdapterDailyWeatherLive(Context context, List<DataDay> days, String timezone, WeatherLocationListener listener) {
        this.context = context;
        this.days = days;
        this.timezone = timezone;
        this.listener = listener;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_daily_weather_live, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_daily_day_of_week)
        TextView tvDailyDayOfWeek;
        @BindView(R.id.tv_daily_date)
        TextView tvDailyDate;
        @BindView(R.id.ivIconHourly)
        ImageView ivIconHourly;
        @BindView(R.id.iv_chance_of_rain)
        ImageView ivChanceOfRain;
        @BindView(R.id.tv_chance_of_rain)
        TextView tvChanceOfRain;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            DataDay dataDay = days.get(position);
            // getTime times 1000L is computed in long arithmetic, and both date labels format that
            // same value in the adapter's timezone.
            String dayOfWeek = AppUtils.formatDateTime(dataDay.getTime() * 1000L, timezone, "EEE").toUpperCase();
            tvDailyDayOfWeek.setText(Html.fromHtml("<u>" + dayOfWeek + "</u>"));
            tvDailyDate.setText(AppUtils.formatDateTime(dataDay.getTime() * 1000L, timezone, "MM/dd"));
            ivIconHourly.setImageResource(BackgroundResources.getIconDrawable(dataDay.getIcon(), 12));
            StringBuilder precipitationPercent = new StringBuilder();
            try {
                // A probability string such as "0.25" gives 0.25 * 100 = 25.0, cast to 25, shown
                // as "25%". The cast truncates rather than rounds.
                precipitationPercent.append((int) (Double.parseDouble(dataDay.getPrecipProbability()) * 100));
            } catch (NumberFormatException ae) {
                // Text that does not parse as a number shows as " 0%", with a leading space.
                precipitationPercent.append(" 0");
            }
            precipitationPercent.append("%");
            tvChanceOfRain.setText(precipitationPercent.toString());
            // Case-insensitive "snow" or "sleet" selects the snow colour. A null, empty or any
            // other type falls back to the rain colour.
            if (!TextUtils.isEmpty(dataDay.getPrecipType()) && (dataDay.getPrecipType().equalsIgnoreCase("snow") ||
                    dataDay.getPrecipType().equalsIgnoreCase("sleet"))) {
                tvChanceOfRain.setTextColor(context.getResources().getColor(R.color.chance_of_snow_color));
            } else {
                tvChanceOfRain.setTextColor(context.getResources().getColor(R.color.chance_of_rain_color));
            }
            ivChanceOfRain.setImageResource(BackgroundResources.getPrecipitationIcon(context, dataDay.getPrecipType()));
            // The listener is replaced on each bind so a recycled row reports its new day.
            // listener and addressId are read when the tap happens, while dataDay is fixed at
            // bind.
            tvDailyDayOfWeek.setOnClickListener(view -> {
                if (listener != null) {
                    listener.showHoursOfDay(addressId, dataDay.getTime());
                }
            });
        }

        @Override
        protected void bindData() {

        }
    }
}
