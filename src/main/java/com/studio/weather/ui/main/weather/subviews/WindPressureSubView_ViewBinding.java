/*
 * Fills the seven view fields of a WindPressureSubView from its inflated layout and clears them
 * again. The constructor looks up each view by id and checks its type, except for the pressure row
 * container. unbind sets the fields to null and may be called only once. No click listeners are
 * attached.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ahmadnemati.wind.WindView;
import com.innovative.weather.live.pro.R;

public class WindPressureSubView_ViewBinding implements Unbinder {
    private WindPressureSubView target;

    public WindPressureSubView_ViewBinding(WindPressureSubView target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type throws IllegalStateException naming the field,
        // so a mismatched layout fails as soon as binding runs.
        target.ivWindMini = Utils.findRequiredViewAsType(source, R.id.iv_wind_mini, "field 'ivWindMini'", ImageView.class);
        target.ivWindLarge = Utils.findRequiredViewAsType(source, R.id.iv_wind_large, "field 'ivWindLarge'", ImageView.class);
        target.tvWindBearingAddress = Utils.findRequiredViewAsType(source, R.id.tv_wind_bearing, "field 'tvWindBearingAddress'", TextView.class);
        target.tvWindSpeedAddress = Utils.findRequiredViewAsType(source, R.id.tv_wind_speed_address, "field 'tvWindSpeedAddress'", TextView.class);
        target.tvPressureAddress = Utils.findRequiredViewAsType(source, R.id.tv_pressure_address, "field 'tvPressureAddress'", TextView.class);
        // Read as a plain View, so a view of any type with this id is accepted.
        target.llWindPressure = Utils.findRequiredView(source, R.id.ll_wind_pressure, "field 'llWindPressure'");
        target.windView = Utils.findRequiredViewAsType(source, R.id.wind_view, "field 'windView'", WindView.class);
    }

    @Override
    public void unbind() {
        WindPressureSubView target = this.target;
        // Clearing target first makes a repeat unbind throw instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivWindMini = null;
        target.ivWindLarge = null;
        target.tvWindBearingAddress = null;
        target.tvWindSpeedAddress = null;
        target.tvPressureAddress = null;
        target.llWindPressure = null;
        target.windView = null;
    }
}
