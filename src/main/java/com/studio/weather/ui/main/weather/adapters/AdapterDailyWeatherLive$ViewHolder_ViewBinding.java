/*
 * Wires the five row views of an AdapterDailyWeatherLive.ViewHolder to their ids in the inflated
 * row, and undoes that on unbind. The fields filled in the constructor are the same fields cleared
 * in unbind, so a newly bound view needs a line in both places.
 */
package com.studio.weather.ui.main.weather.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;

public class AdapterDailyWeatherLive$ViewHolder_ViewBinding implements Unbinder {
    private AdapterDailyWeatherLive.ViewHolder target;

    /**
     * Lookups run in order, and the first id that is missing from source or has another view type
     * throws, leaving the later fields unset.
     */
    public AdapterDailyWeatherLive$ViewHolder_ViewBinding(AdapterDailyWeatherLive.ViewHolder target, View source) {
        this.target = target;

        target.tvDailyDayOfWeek = Utils.findRequiredViewAsType(source, R.id.tv_daily_day_of_week, "field 'tvDailyDayOfWeek'", TextView.class);
        target.tvDailyDate = Utils.findRequiredViewAsType(source, R.id.tv_daily_date, "field 'tvDailyDate'", TextView.class);
        target.ivIconHourly = Utils.findRequiredViewAsType(source, R.id.ivIconHourly, "field 'ivIconHourly'", ImageView.class);
        target.ivChanceOfRain = Utils.findRequiredViewAsType(source, R.id.iv_chance_of_rain, "field 'ivChanceOfRain'", ImageView.class);
        target.tvChanceOfRain = Utils.findRequiredViewAsType(source, R.id.tv_chance_of_rain, "field 'tvChanceOfRain'", TextView.class);
    }

    @Override
    public void unbind() {
        AdapterDailyWeatherLive.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before clearing the fields makes any repeat unbind throw at the check
        // above.
        this.target = null;

        target.tvDailyDayOfWeek = null;
        target.tvDailyDate = null;
        target.ivIconHourly = null;
        target.ivChanceOfRain = null;
        target.tvChanceOfRain = null;
    }
}
