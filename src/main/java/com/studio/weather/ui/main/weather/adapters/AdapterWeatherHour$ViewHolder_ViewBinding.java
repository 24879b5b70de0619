/*
 * Looks up the eight views of one hourly forecast row by ID and stores them in the fields of an
 * AdapterWeatherHour.ViewHolder, then clears them again on request. The constructor fills the
 * fields, and unbind nulls them and drops the target. Because unbind clears the target first, the
 * instance can be unbound only once.
 */
package com.studio.weather.ui.main.weather.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;

public class AdapterWeatherHour$ViewHolder_ViewBinding implements Unbinder {
  private AdapterWeatherHour.ViewHolder target;

  public AdapterWeatherHour$ViewHolder_ViewBinding(AdapterWeatherHour.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup goes through ButterKnife's required-view helpers, which fail at once if the row
    // layout lacks the ID or the view has another type; the quoted field name appears in that
    // error.
    target.tvHour = Utils.findRequiredViewAsType(source, R.id.tvHourItem, "field 'tvHour'", TextView.class);
    target.tvHourType = Utils.findRequiredViewAsType(source, R.id.tvHourTypeItem, "field 'tvHourType'", TextView.class);
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tvTemperature'", TextView.class);
    target.tvTemperatureType = Utils.findRequiredViewAsType(source, R.id.tv_temperature_type, "field 'tvTemperatureType'", TextView.class);
    target.ivIconHourly = Utils.findRequiredViewAsType(source, R.id.ivIconHourly, "field 'ivIconHourly'", ImageView.class);
    // The field is a plain View, so the untyped lookup is used and no cast is checked.
    target.llHourlyTemp = Utils.findRequiredView(source, R.id.ll_item_hourly_temp, "field 'llHourlyTemp'");
    target.ivChanceOfRain = Utils.findRequiredViewAsType(source, R.id.iv_chance_of_rain, "field 'ivChanceOfRain'", ImageView.class);
    target.tvChanceOfRain = Utils.findRequiredViewAsType(source, R.id.tv_chance_of_rain, "field 'tvChanceOfRain'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterWeatherHour.ViewHolder target = this.target;
    // A second call finds target already null and throws IllegalStateException instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHour = null;
    target.tvHourType = null;
    target.tvTemperature = null;
    target.tvTemperatureType = null;
    target.ivIconHourly = null;
    target.llHourlyTemp = null;
    target.ivChanceOfRain = null;
    target.tvChanceOfRain = null;
  }
}
