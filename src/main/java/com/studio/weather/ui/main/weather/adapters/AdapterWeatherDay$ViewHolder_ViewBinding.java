/*
 * Resolves the six row views of an AdapterWeatherDay.ViewHolder from its inflated item view, and
 * sets them back to null on unbind. Every id must exist in the row layout with the declared widget
 * type, because each lookup is a required one that throws otherwise.
 */
package com.studio.weather.ui.main.weather.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;

public class AdapterWeatherDay$ViewHolder_ViewBinding implements Unbinder {
    private AdapterWeatherDay.ViewHolder target;

    public AdapterWeatherDay$ViewHolder_ViewBinding(AdapterWeatherDay.ViewHolder target, View source) {
        this.target = target;

        target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_day_item, "field 'tvDay'", TextView.class);
        target.tvMinTemperature = Utils.findRequiredViewAsType(source, R.id.tv_min_temperature_daily_item, "field 'tvMinTemperature'", TextView.class);
        target.tvMaxTemperature = Utils.findRequiredViewAsType(source, R.id.tv_max_temperature_daily_item, "field 'tvMaxTemperature'", TextView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail_daily_item, "field 'ivIcon'", ImageView.class);
        target.ivChanceOfRain = Utils.findRequiredViewAsType(source, R.id.iv_chance_of_rain, "field 'ivChanceOfRain'", ImageView.class);
        target.tvChanceOfRain = Utils.findRequiredViewAsType(source, R.id.tv_chance_of_rain, "field 'tvChanceOfRain'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying the field to a local and nulling it first means the check below rejects a second
        // unbind with an IllegalStateException.
        AdapterWeatherDay.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the holder's fields means it stops referring to the row's views.
        target.tvDay = null;
        target.tvMinTemperature = null;
        target.tvMaxTemperature = null;
        target.ivIcon = null;
        target.ivChanceOfRain = null;
        target.tvChanceOfRain = null;
    }
}
