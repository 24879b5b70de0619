/*
 * Binds AddressFragment's frame field to the view with id fr_weather_details and clears it on
 * unbind. The lookup fails if the view is missing or not a FrameLayout. A second unbind throws
 * because the target is already cleared.
 */
package com.studio.weather.ui.main.weather;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;

public class AddressFragment_ViewBinding implements Unbinder {
  private AddressFragment target;

  public AddressFragment_ViewBinding(AddressFragment target, View source) {
    this.target = target;

    target.frWeatherDetails = Utils.findRequiredViewAsType(source, R.id.fr_weather_details, "field 'frWeatherDetails'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AddressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frWeatherDetails = null;
  }
}
