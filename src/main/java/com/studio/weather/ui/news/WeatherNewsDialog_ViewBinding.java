/*
 * Connects a WeatherNewsDialog to its inflated layout: the constructor looks up each required view
 * by ID, casts it into the dialog's field, and attaches click listeners that call the dialog's
 * four click methods. It keeps the four clickable views so unbind can detach their listeners, then
 * nulls the target and every bound field; a binding can be unbound once. Lookups use butterknife's
 * required-view helpers, which fail with the quoted field or method name when a view is missing or
 * has the wrong type.
 */
package com.studio.weather.ui.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;

public class WeatherNewsDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as finished.
     */
    private WeatherNewsDialog target;

    /**
     * Held only so unbind can remove its click listener.
     */
    private View viewBackgroundWeatherNews;

    private View viewLinkAppSettings;

    private View viewGotIt;

    private View viewMoreDetails;

    public WeatherNewsDialog_ViewBinding(final WeatherNewsDialog target, View source) {
        this.target = target;

        View view;
        // The background image is both a field and a click target, so it is found once, cast into
        // the field, and kept for unbind.
        view = Utils.findRequiredView(source, R.id.iv_background_weather_news, "field 'ivBackgroundWeatherNews' and method 'onClickContainer'");
        target.ivBackgroundWeatherNews = Utils.castView(view, R.id.iv_background_weather_news, "field 'ivBackgroundWeatherNews'", ImageView.class);
        viewBackgroundWeatherNews = view;
        // The debouncing listener forwards a tap to doClick and ignores clicks that come too close
        // together.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickContainer();
            }
        });
        // Plain display fields are only found and cast; they get no listeners.
        target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'tvAddressName'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
        target.tvHour = Utils.findRequiredViewAsType(source, R.id.tvHour, "field 'tvHour'", TextView.class);
        target.tvHourType = Utils.findRequiredViewAsType(source, R.id.tvHourType, "field 'tvHourType'", TextView.class);
        target.tvTempMin = Utils.findRequiredViewAsType(source, R.id.tv_temp_min, "field 'tvTempMin'", TextView.class);
        target.tvTempMinUnit = Utils.findRequiredViewAsType(source, R.id.tv_temp_min_unit, "field 'tvTempMinUnit'", TextView.class);
        target.tvTempMax = Utils.findRequiredViewAsType(source, R.id.tv_temp_max, "field 'tvTempMax'", TextView.class);
        target.tvTempMaxUnit = Utils.findRequiredViewAsType(source, R.id.tv_temp_max_unit, "field 'tvTempMaxUnit'", TextView.class);
        target.ivSummary = Utils.findRequiredViewAsType(source, R.id.ivPrecipType, "field 'ivSummary'", ImageView.class);
        target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tvSummary, "field 'tvSummary'", TextView.class);
        target.tvWind = Utils.findRequiredViewAsType(source, R.id.tvWind, "field 'tvWind'", TextView.class);
        target.tvRainProbability = Utils.findRequiredViewAsType(source, R.id.tv_rain_probability, "field 'tvRainProbability'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_link_app_settings, "field 'tvLinkToAppSettings' and method 'onOpenAppSettings'");
        target.tvLinkToAppSettings = Utils.castView(view, R.id.tv_link_app_settings, "field 'tvLinkToAppSettings'", TextView.class);
        viewLinkAppSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenAppSettings();
            }
        });
        target.llTurnOffFeature = Utils.findRequiredViewAsType(source, R.id.ll_turn_off_feature, "field 'llTurnOffFeature'", LinearLayout.class);
        target.llContentNews = Utils.findRequiredViewAsType(source, R.id.ll_content_news, "field 'llContentNews'", LinearLayout.class);
        target.containerWeatherNews = Utils.findRequiredViewAsType(source, R.id.container_weather_news, "field 'containerWeatherNews'", CardView.class);
        target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
        // The buttons have no field, so their views are kept only for unbind.
        view = Utils.findRequiredView(source, R.id.btn_got_it, "method 'onGotIt'");
        viewGotIt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGotIt();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_more_details, "method 'onMoreDetails'");
        viewMoreDetails = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreDetails();
            }
        });
    }

    @Override
    public void unbind() {
        WeatherNewsDialog target = this.target;
        // A second unbind throws IllegalStateException instead of touching cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped first, so the check above catches any later call.
        this.target = null;

        target.ivBackgroundWeatherNews = null;
        target.tvAddressName = null;
        target.tvDate = null;
        target.tvHour = null;
        target.tvHourType = null;
        target.tvTempMin = null;
        target.tvTempMinUnit = null;
        target.tvTempMax = null;
        target.tvTempMaxUnit = null;
        target.ivSummary = null;
        target.tvSummary = null;
        target.tvWind = null;
        target.tvRainProbability = null;
        target.tvLinkToAppSettings = null;
        target.llTurnOffFeature = null;
        target.llContentNews = null;
        target.containerWeatherNews = null;
        target.rlContainer = null;

        // Removing the listeners stops these views from calling into the dialog after unbinding.
        viewBackgroundWeatherNews.setOnClickListener(null);
        viewBackgroundWeatherNews = null;
        viewLinkAppSettings.setOnClickListener(null);
        viewLinkAppSettings = null;
        viewGotIt.setOnClickListener(null);
        viewGotIt = null;
        viewMoreDetails.setOnClickListener(null);
        viewMoreDetails = null;
    }
}
