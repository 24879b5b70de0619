/*
 * Connects the five views of one hourly lock-screen row to the holder's fields by id, and later
 * releases them. The constructor fills the fields and unbind clears them, and unbind may run only
 * once for each binding.
 */
package com.studio.weather.ui.lockscreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;

/**
 * Builder dinh nghia binding cho cac thanh phan trong mot view cua RecyclerView
 */

public class HourlyLockScreenAdapter$ViewHolder_ViewBinding implements Unbinder {
    private HourlyLockScreenAdapter.ViewHolder target;

    /**
     * Each lookup searches the inflated row for the id. It fails with an exception naming the
     * field if the view is absent or of another type, so a layout missing any of the five ids
     * cannot be bound.
     */
    public HourlyLockScreenAdapter$ViewHolder_ViewBinding(HourlyLockScreenAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvHour = Utils.findRequiredViewAsType(source, R.id.tv_time_item_hour_lock_screen, "field 'tvHour'", TextView.class);
        target.tvHourType = Utils.findRequiredViewAsType(source, R.id.tv_item_hour_type_lock_screen, "field 'tvHourType'", TextView.class);
        target.ivIconHourly = Utils.findRequiredViewAsType(source, R.id.iv_summary_item_hour_lock_screen, "field 'ivIconHourly'", ImageView.class);
        target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature_item_hour_lock_screen, "field 'tvTemperature'", TextView.class);
        target.tvTemperatureType = Utils.findRequiredViewAsType(source, R.id.tv_temperature_type_item_hour_lock_screen, "field 'tvTemperatureType'", TextView.class);
    }

    @Override
    public void unbind() {
        HourlyLockScreenAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing the stored target before the fields means a second unbind hits the check above
        // and throws.
        this.target = null;

        target.tvHour = null;
        target.tvHourType = null;
        target.ivIconHourly = null;
        target.tvTemperature = null;
        target.tvTemperatureType = null;
    }
}
