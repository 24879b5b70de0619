/*
 * Binds a WeatherLockScreenView's fields to the views in source and wires two click handlers, then
 * undoes both in unbind. The constructor looks up each id with the Utils helpers, which throw when
 * a required view is missing, so every listed id must exist in the layout. The two clickable views
 * are kept in fields only so unbind can detach their listeners. unbind can succeed once, because
 * it clears target and throws on a second call.
 */
package com.studio.weather.ui.lockscreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.hanks.htextview.rainbow.RainbowTextView;
import com.innovative.weather.live.pro.R;

public class WeatherLockScreenView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null marks the bindings as already cleared.
     */
    private WeatherLockScreenView target;

    /**
     * Kept so unbind can remove the settings click listener.
     */
    private View viewSetting;

    /**
     * Kept so unbind can remove the open-application click listener.
     */
    private View viewOpenApplication;

    public WeatherLockScreenView_ViewBinding(final WeatherLockScreenView target, View source) {
        this.target = target;

        // Reused for both clickable lookups before each is stored in its own field.
        View view;
        // The quoted description names the field in the exception message when the id is missing
        // or the view has another type.
        target.ivWeatherBackgroundLockScreen = Utils.findRequiredViewAsType(source, R.id.iv_weather_background_lock_screen, "field 'ivWeatherBackgroundLockScreen'", ImageView.class);
        target.ivWeatherBackgroundBlurLockScreen = Utils.findRequiredViewAsType(source, R.id.iv_weather_background_blur_lock_screen, "field 'ivWeatherBackgroundBlurLockScreen'", ImageView.class);
        target.tvTimeLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_time_lock_screen, "field 'tvTimeLockScreen'", TextView.class);
        target.tvTimeUnitLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_time_unit_lock_screen, "field 'tvTimeUnitLockScreen'", TextView.class);
        target.tvDateLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_date_lock_screen, "field 'tvDateLockScreen'", TextView.class);
        target.ivSummaryLockScreen = Utils.findRequiredViewAsType(source, R.id.iv_summary_lock_screen, "field 'ivSummaryLockScreen'", ImageView.class);
        target.tvSummaryLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_summary_lock_screen, "field 'tvSummaryLockScreen'", TextView.class);
        target.tvAddressLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_address_lock_screen, "field 'tvAddressLockScreen'", TextView.class);
        target.tvTemperatureLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_temperature_lock_screen, "field 'tvTemperatureLockScreen'", TextView.class);
        target.tvTemperatureMaxLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_temperature_max_lock_screen, "field 'tvTemperatureMaxLockScreen'", TextView.class);
        target.tvTemperatureMinLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_temperature_min_lock_screen, "field 'tvTemperatureMinLockScreen'", TextView.class);
        target.rvHourlyLockScreen = Utils.findRequiredViewAsType(source, R.id.rv_hourly_lock_screen, "field 'rvHourlyLockScreen'", RecyclerView.class);
        target.tvWeatherDataUpdatedTimeLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_weather_data_updated_time_lock_screen, "field 'tvWeatherDataUpdatedTimeLockScreen'", TextView.class);
        target.swipeRefreshLockScreen = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_lock_screen, "field 'swipeRefreshLockScreen'", SwipeRefreshLayout.class);
        target.tvSlideRightToUnlock = Utils.findRequiredViewAsType(source, R.id.tv_slide_right_to_unlock, "field 'tvSlideRightToUnlock'", RainbowTextView.class);
        target.tvSlideUpwardToUnlock = Utils.findRequiredViewAsType(source, R.id.tv_slide_upward_to_unlock, "field 'tvSlideUpwardToUnlock'", RainbowTextView.class);
        target.rlMainLockScreen = Utils.findRequiredViewAsType(source, R.id.rl_main_lock_screen, "field 'rlMainLockScreen'", RelativeLayout.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.view_swipe_lock_screen, "field 'swipeLayout'", SwipeLayout.class);
        // Looked up untyped because only a click listener is attached, and the description names
        // the method the click calls.
        view = Utils.findRequiredView(source, R.id.iv_open_application_lock_screen, "method 'openApp'");
        viewOpenApplication = view;
        // DebouncingOnClickListener ignores clicks until it re-enables itself, so a rapid double
        // tap calls openApp once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openApp();
            }
        });
        // Same pattern as above, routing taps on the settings icon to showMenuSettings.
        view = Utils.findRequiredView(source, R.id.iv_setting_lock_screen, "method 'showMenuSettings'");
        viewSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showMenuSettings();
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied to a local and then cleared, so a second unbind sees null and
        // throws.
        WeatherLockScreenView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops target's references to the bound views.
        target.ivWeatherBackgroundLockScreen = null;
        target.ivWeatherBackgroundBlurLockScreen = null;
        target.tvTimeLockScreen = null;
        target.tvTimeUnitLockScreen = null;
        target.tvDateLockScreen = null;
        target.ivSummaryLockScreen = null;
        target.tvSummaryLockScreen = null;
        target.tvAddressLockScreen = null;
        target.tvTemperatureLockScreen = null;
        target.tvTemperatureMaxLockScreen = null;
        target.tvTemperatureMinLockScreen = null;
        target.rvHourlyLockScreen = null;
        target.tvWeatherDataUpdatedTimeLockScreen = null;
        target.swipeRefreshLockScreen = null;
        target.tvSlideRightToUnlock = null;
        target.tvSlideUpwardToUnlock = null;
        target.rlMainLockScreen = null;
        target.swipeLayout = null;

        // Listeners are removed before the references are dropped, so later taps no longer call
        // into target.
        viewOpenApplication.setOnClickListener(null);
        viewOpenApplication = null;
        viewSetting.setOnClickListener(null);
        viewSetting = null;
    }
}
