/*
 * Binds a DailySubview to its layout: four view fields are looked up by ID, and taps on
 * rl_daily_forecast are routed to onShowDailyDetail. unbind clears the fields, removes the click
 * listener and can run only once.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;

public class DailySubview_ViewBinding implements Unbinder {
  private DailySubview target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View forecastView;

  public DailySubview_ViewBinding(DailySubview target, View source) {
    this.target = target;

    View view;
    target.rvDailyWeatherLive = Utils.findRequiredViewAsType(source, R.id.rv_daily_weather_live, "field 'rvDailyWeatherLive'", RecyclerView.class);
    target.rvChartDaily = Utils.findRequiredViewAsType(source, R.id.rv_chart_daily, "field 'rvChartDaily'", RecyclerView.class);
    target.viewDailyWeatherLive = Utils.findRequiredViewAsType(source, R.id.view_daily_weather_live, "field 'viewDailyWeatherLive'", HorizontalScrollView.class);
    target.rvDailyWeatherAddress = Utils.findRequiredViewAsType(source, R.id.rv_daily_weather_address, "field 'rvDailyWeatherAddress'", RecyclerView.class);
    // The quoted text names the handler method in the error raised when the ID is missing.
    view = Utils.findRequiredView(source, R.id.rl_daily_forecast, "method 'onShowDailyDetail'");
    forecastView = view;
    // ButterKnife's debouncing listener ignores extra clicks that arrive in quick succession, so a
    // double tap opens the daily detail once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowDailyDetail();
      }
    });
  }

  @Override
  public void unbind() {
    DailySubview target = this.target;
    // Clearing target first makes a second unbind throw instead of reaching the already-nulled
    // forecastView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDailyWeatherLive = null;
    target.rvChartDaily = null;
    target.viewDailyWeatherLive = null;
    target.rvDailyWeatherAddress = null;

    forecastView.setOnClickListener(null);
    forecastView = null;
  }
}
