/*
 * Connects WeatherDetailsView to its layout: the constructor finds each required view by id and
 * stores it in the target's fields. Four views also get debounced click listeners that call the
 * target's handlers; two of them share onShowManageLocation. Those four views are also kept here
 * so unbind can remove their listeners. unbind can run only once: it clears the target reference
 * first, then every field, then every listener.
 */
package com.studio.weather.ui.main.weather;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;
import com.studio.weather.ui.custom.TextViewLight;

/**
 * Wires the fields and click handlers of WeatherDetailsView to view_weather_details; unbind undoes
 * both.
 */
public class WeatherDetailsView_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private WeatherDetailsView target;

    /**
     * These four views are kept only so unbind can detach their click listeners.
     */
    private View viewAddLocation;
    private View viewAddLocationPage;
    private View viewAddLocationRow;
    private View viewGoBack;

    public WeatherDetailsView_ViewBinding(WeatherDetailsView target, View source) {
        this.target = target;

        View view;
        // The lookup throws when the id is missing or the view is of another class. The
        // description string names the field in that error, so each string must match its field.
        target.ivBackgroundBlur = Utils.findRequiredViewAsType(source, R.id.iv_background_blur, "field 'ivBackgroundBlur'", ImageView.class);
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
        target.ivThumbnailAddress = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail_address, "field 'ivThumbnailAddress'", ImageView.class);
        // Typed as TextViewLight, so the layout must use that class at this id.
        target.tvTemperatureAddress = Utils.findRequiredViewAsType(source, R.id.tv_temperature_address, "field 'tvTemperatureAddress'", TextViewLight.class);
        target.tvSummaryAddress = Utils.findRequiredViewAsType(source, R.id.tv_summary_address, "field 'tvSummaryAddress'", TextView.class);
        target.tvTitleAddress = Utils.findRequiredViewAsType(source, R.id.tv_title_address, "field 'tvTitleAddress'", TextView.class);
        target.tvHourTimeAddress = Utils.findRequiredViewAsType(source, R.id.tv_hour_time_address, "field 'tvHourTimeAddress'", TextView.class);
        target.tvMaxTemperatureAddress = Utils.findRequiredViewAsType(source, R.id.tv_max_temperature_address, "field 'tvMaxTemperatureAddress'", TextView.class);
        target.tvMinTemperatureAddress = Utils.findRequiredViewAsType(source, R.id.tv_min_temperature_address, "field 'tvMinTemperatureAddress'", TextView.class);
        target.tvUpdatedTime = Utils.findRequiredViewAsType(source, R.id.tv_updated_time, "field 'tvUpdatedTime'", TextView.class);
        target.frHourly = Utils.findRequiredViewAsType(source, R.id.fr_hourly, "field 'frHourly'", FrameLayout.class);
        target.frDaily = Utils.findRequiredViewAsType(source, R.id.fr_daily, "field 'frDaily'", FrameLayout.class);
        target.frDetails = Utils.findRequiredViewAsType(source, R.id.fr_details, "field 'frDetails'", FrameLayout.class);
        target.frWindPressure = Utils.findRequiredViewAsType(source, R.id.fr_wind_pressure, "field 'frWindPressure'", FrameLayout.class);
        target.frSunMoon = Utils.findRequiredViewAsType(source, R.id.fr_sun_moon, "field 'frSunMoon'", FrameLayout.class);
        target.frPrecipitation = Utils.findRequiredViewAsType(source, R.id.fr_precipitation, "field 'frPrecipitation'", FrameLayout.class);
        target.scrollWeather = Utils.findRequiredViewAsType(source, R.id.scroll_weather, "field 'scrollWeather'", NestedScrollView.class);
        target.swipeRefreshWeather = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_weather, "field 'swipeRefreshWeather'", SwipeRefreshLayout.class);
        target.tvPaddingTop = Utils.findRequiredViewAsType(source, R.id.tv_padding_top, "field 'tvPaddingTop'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        // Found untyped first because the same view is both a field and a click target; castView
        // then checks its type for the field.
        view = Utils.findRequiredView(source, R.id.ll_add_location_page, "field 'llAddLocationPage' and method 'onShowManageLocation'");
        target.llAddLocationPage = Utils.castView(view, R.id.ll_add_location_page, "field 'llAddLocationPage'", LinearLayout.class);
        viewAddLocationPage = view;
        // The debouncing listener ignores extra taps delivered before the previous one is handled,
        // so one quick double tap opens the screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowManageLocation();
            }
        });
        // The add-location row has no field; it is bound only for its click, to the same handler
        // as the page.
        view = Utils.findRequiredView(source, R.id.ll_add_location, "method 'onShowManageLocation'");
        viewAddLocationRow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowManageLocation();
            }
        });
        // The add icon is both a field and the trigger for onAddLocation.
        view = Utils.findRequiredView(source, R.id.iv_add_location, "field 'ivAddLocation' and method 'onAddLocation'");
        target.ivAddLocation = Utils.castView(view, R.id.iv_add_location, "field 'ivAddLocation'", ImageView.class);
        viewAddLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddLocation();
            }
        });
        // The go-back icon opens the navigation menu and has no field of its own.
        view = Utils.findRequiredView(source, R.id.iv_location_go_back, "method 'onShowNavigationMenu'");
        viewGoBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowNavigationMenu();
            }
        });
        // Plain field lookups; they throw like the others if a view is missing.
        target.ivCurrentLocation = Utils.findRequiredViewAsType(source, R.id.iv_current_location, "field 'ivCurrentLocation'", ImageView.class);
        target.tvAlphaOverlay = Utils.findRequiredViewAsType(source, R.id.tv_alpha_overlay, "field 'tvAlphaOverlay'", TextView.class);
        target.rlDetailsAddress = Utils.findRequiredViewAsType(source, R.id.rl_details_address, "field 'rlDetailsAddress'", RelativeLayout.class);
        target.llAdPageAddress = Utils.findRequiredViewAsType(source, R.id.ll_ad_page_address, "field 'llAdPageAddress'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        WeatherDetailsView target = this.target;
        // A second unbind fails here instead of reaching the listener views, which are null by
        // then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the target's view fields are null, so it must not touch them until bound
        // again.
        target.ivBackgroundBlur = null;
        target.ivBackground = null;
        target.ivThumbnailAddress = null;
        target.tvTemperatureAddress = null;
        target.tvSummaryAddress = null;
        target.tvTitleAddress = null;
        target.tvHourTimeAddress = null;
        target.tvMaxTemperatureAddress = null;
        target.tvMinTemperatureAddress = null;
        target.tvUpdatedTime = null;
        target.frHourly = null;
        target.frDaily = null;
        target.frDetails = null;
        target.frWindPressure = null;
        target.frSunMoon = null;
        target.frPrecipitation = null;
        target.scrollWeather = null;
        target.swipeRefreshWeather = null;
        target.tvPaddingTop = null;
        target.progressBar = null;
        target.llAddLocationPage = null;
        target.ivAddLocation = null;
        target.ivCurrentLocation = null;
        target.tvAlphaOverlay = null;
        target.rlDetailsAddress = null;
        target.llAdPageAddress = null;

        // Each anonymous listener holds the target, so removing them keeps the views from holding
        // on to it.
        viewAddLocationPage.setOnClickListener(null);
        viewAddLocationPage = null;
        viewAddLocationRow.setOnClickListener(null);
        viewAddLocationRow = null;
        viewAddLocation.setOnClickListener(null);
        viewAddLocation = null;
        viewGoBack.setOnClickListener(null);
        viewGoBack = null;
    }
}
