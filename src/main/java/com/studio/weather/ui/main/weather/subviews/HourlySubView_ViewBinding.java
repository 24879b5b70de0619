/*
 * Connects an HourlySubView to its inflated layout. The constructor looks up the list and the
 * chart by id and stores them in the target's fields. It also sends clicks on the chart and on the
 * forecast row to the target's onShowHourlyDetail. unbind undoes this by clearing the fields and
 * both listeners, and it may be called only once.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;
import com.studio.weather.ui.custom.chart.LineView;

public class HourlySubView_ViewBinding implements Unbinder {
    private HourlySubView target;

    /**
     * Kept only so unbind can remove their click listeners.
     */
    private View viewChartHourly;
    private View viewHourlyForecast;

    public HourlySubView_ViewBinding(HourlySubView target, View source) {
        this.target = target;

        View view;
        target.rvHourlyWeatherAddress = Utils.findRequiredViewAsType(source, R.id.rv_hour_weather_address, "field 'rvHourlyWeatherAddress'", RecyclerView.class);
        // A required lookup throws an exception naming the field and the method when the id is
        // absent from the layout.
        view = Utils.findRequiredView(source, R.id.chart_hourly, "field 'lineChartView' and method 'onShowHourlyDetail'");
        target.lineChartView = Utils.castView(view, R.id.chart_hourly, "field 'lineChartView'", LineView.class);
        viewChartHourly = view;
        // The debouncing listener drops a repeated click that arrives before it has been
        // re-enabled on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowHourlyDetail();
            }
        });
        // The forecast row is looked up only to receive its click; no field of the target holds
        // it.
        view = Utils.findRequiredView(source, R.id.rl_hourly_forecast, "method 'onShowHourlyDetail'");
        viewHourlyForecast = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowHourlyDetail();
            }
        });
    }

    @Override
    public void unbind() {
        HourlySubView target = this.target;
        // Clearing target first makes a repeat unbind throw instead of working on stale views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvHourlyWeatherAddress = null;
        target.lineChartView = null;

        viewChartHourly.setOnClickListener(null);
        viewChartHourly = null;
        viewHourlyForecast.setOnClickListener(null);
        viewHourlyForecast = null;
    }
}
