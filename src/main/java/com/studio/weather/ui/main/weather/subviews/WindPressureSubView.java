/*
 * Shows the current wind speed, direction and pressure on a WindView in the units chosen in
 * settings, and starts or stops its animation with the lifecycle. The constructor stores the
 * entity and calls onCreate, which inflates the layout, binds the fields and fills the WindView.
 * setWeatherEntity and refresh fill it again, and onPause and onResume stop and start it.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.ahmadnemati.wind.WindView;
import com.github.ahmadnemati.wind.enums.TrendType;
import com.innovative.weather.live.pro.R;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.ui.lifecycle.BaseLayout;
import com.studio.weather.util.WeatherUtils;

public class WindPressureSubView extends BaseLayout {
    private Context context;
    private Unbinder unbinder;
    /**
     * Last shown speed in the chosen unit; it is rounded for mph and truncated for the other
     * units.
     */
    private int windSpeed = 1;
    private WeatherEntity weatherEntity;
    @BindView(R.id.iv_wind_mini)
    ImageView ivWindMini;
    @BindView(R.id.iv_wind_large)
    ImageView ivWindLarge;
    @BindView(R.id.tv_wind_bearing)
    TextView tvWindBearingAddress;
    @BindView(R.id.tv_wind_speed_address)
    TextView tvWindSpeedAddress;
    @BindView(R.id.tv_pressure_address)
    TextView tvPressureAddress;
    @BindView(R.id.ll_wind_pressure)
    View llWindPressure;
    @BindView(R.id.wind_view)
    WindView windView;

    public WindPressureSubView(Context context, WeatherEntity entity) {
        super(context);
        this.context = context;
        this.weatherEntity = entity;
        onCreate();
    }

    private void updateWindPressure() {
        if (weatherEntity == null) return;

        // Speeds are stored in miles per hour and rounded here: 10.6 shows as 11 mph.
        windSpeed = (int) Math.round(weatherEntity.getCurrently().getWindSpeed());
        String unitWindSpeed = " " + context.getString(R.string.lbl_mph);
        // Only the exact strings Kmh and Ms select other units; any other value stays in mph. The
        // int cast truncates, so 16.9 km/h shows as 16.
        if (SettingsPreferences.getWindSpeedUnit(context).equals("Kmh")) {
            unitWindSpeed = " " + context.getString(R.string.lbl_kmh);
            windSpeed = (int) WeatherUtils.milesToKm(weatherEntity.getCurrently().getWindSpeed());
        } else if (SettingsPreferences.getWindSpeedUnit(context).equals("Ms")) {
            unitWindSpeed = " " + context.getString(R.string.lbl_ms);
            windSpeed = (int) WeatherUtils.mphToMetresPerSecond(weatherEntity.getCurrently().getWindSpeed());
        }

        windView.setWindText(context.getString(R.string.lbl_wind));
        windView.setBarometerText(context.getString(R.string.lbl_pressure));

        windView.setWindDirectionText(" - " + WeatherUtils.getWindDirection(weatherEntity.getCurrently().getWindBearing(), getContext()));

        int val_pressure;

        // hPa and mBar show the same number, since one hectopascal equals one millibar; an unknown
        // unit maps to -1, no case below matches, and the WindView keeps its previous pressure.
        String pressure = SettingsPreferences.getPressureUnit(context);
        switch (pressure) {
            case "hPa": val_pressure = 1; break;
            case "mBar": val_pressure = 0; break;
            case "mmHg": val_pressure = 2; break;
            case "inHg": val_pressure = 3; break;
            default: val_pressure = -1; break;
        }

        switch (val_pressure) {
            case 0: case 1: windView.setPressure(Math.round(weatherEntity.getCurrently().getPressure())); break;
            case 2: windView.setPressure(Math.round(WeatherUtils.hPaToMmHg(weatherEntity.getCurrently().getPressure()))); break;
            case 3: windView.setPressure(Math.round(WeatherUtils.hPaToInHg(weatherEntity.getCurrently().getPressure()))); break;
        }

        // The unit label is the setting's own text, not a string resource.
        windView.setPressureUnit(" " + SettingsPreferences.getPressureUnit(context));

        windView.setWindSpeed(windSpeed);
        windView.setWindSpeedUnit(unitWindSpeed);
        windView.setTrendType(TrendType.UP);
        // Started on every update, not only on resume.
        windView.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A second call throws IllegalStateException from the binding.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped on pause and started again in onResume.
        windView.stop();
    }

    @Override
    public void onResume() {
        windView.start();
    }

    @Override
    public void onCreate() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.subview_wind_pressure_address, this, false);
        addView(v);
        // Binding must come before updateWindPressure, which writes through windView.
        unbinder = ButterKnife.bind(this, v);
        updateWindPressure();
    }

    /**
     * A null entity leaves the current display unchanged.
     */
    public void setWeatherEntity(WeatherEntity entity) {
        this.weatherEntity = entity;
        updateWindPressure();
    }

    public void refresh() {
        if (weatherEntity != null)
            updateWindPressure();
    }
}
