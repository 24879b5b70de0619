/*
 * Shows precipitation for four periods of the day, each with a label, an amount in the chosen unit
 * and a drop icon. The constructor stores the entity and calls onCreate, which inflates the
 * layout, looks up the twelve views and fills them. setWeatherEntity swaps the entity and fills
 * the views again. Labels and amounts come from WeatherUtils, based on the current time, the
 * entity's timezone and its hourly data.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.innovative.weather.live.pro.R;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.ui.lifecycle.BaseLayout;
import com.studio.weather.util.WeatherUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Only a two-argument constructor exists, so the view is created in code and not inflated from
 * XML.
 */
@SuppressLint("ViewConstructor")
public class PrecipitationSubView extends BaseLayout {
    /**
     * May be null; updates then do nothing and the views keep their earlier text.
     */
    private WeatherEntity weatherEntity;
    private Context context;
    private View view;
    /**
     * Each group of four views matches the four period labels and grouped amounts by position.
     */
    private TextView
            precipitationFirst,
            precipitationSecond,
            precipitationThird,
            precipitationFour,
            precipitationNumberFirst,
            precipitationNumberSecond,
            precipitationNumberThird,
            precipitationNumberFour;
    private ImageView
            precipitationIconFirst,
            precipitationIconSecond,
            precipitationIconThird,
            precipitationIconFour;

    public PrecipitationSubView(Context context, WeatherEntity weatherEntity) {
        super(context);
        this.weatherEntity = weatherEntity;
        onCreate();
    }

    public void updatePrecipitation(){
        if (weatherEntity == null) return;
        // Keeps one to three decimals: 0.12345 shows as 0.123 and 2 as 2.0.
        DecimalFormat decimalFormat = new DecimalFormat("#0.0##");
        // The current time is multiplied by 1000 to turn seconds into milliseconds; at least four
        // labels must come back, since indexes 0 to 3 are read.
        String[] periodLabels = WeatherUtils.getDayPeriodLabels(weatherEntity.getCurrently().getTime() * 1000L, weatherEntity.getTimezone(), context);

        precipitationFirst.setText(periodLabels[0]);
        precipitationSecond.setText(periodLabels[1]);
        precipitationThird.setText(periodLabels[2]);
        precipitationFour.setText(periodLabels[3]);
        // Hourly data is grouped into per-period amounts; the result must hold at least four
        // values, or the reads below throw IndexOutOfBoundsException.
        List<Double> precipitationIntensity = WeatherUtils.groupPrecipIntensity(weatherEntity.getHourly().getData());

        // Only the exact value mm selects millimetres; any other setting shows inches using the
        // decimal format above.
        if (SettingsPreferences.getPrecipitationUnit(context).equals("mm")){
            precipitationNumberFirst.setText(String.format("%s %s", WeatherUtils.formatMillimetres(precipitationIntensity.get(0)), getContext().getString(R.string.lbl_unit_mm)));
            precipitationNumberSecond.setText(String.format("%s %s", WeatherUtils.formatMillimetres(precipitationIntensity.get(1)), getContext().getString(R.string.lbl_unit_mm)));
            precipitationNumberThird.setText(String.format("%s %s", WeatherUtils.formatMillimetres(precipitationIntensity.get(2)), getContext().getString(R.string.lbl_unit_mm)));
            precipitationNumberFour.setText(String.format("%s %s", WeatherUtils.formatMillimetres(precipitationIntensity.get(3)), getContext().getString(R.string.lbl_unit_mm)));
        }else {
            precipitationNumberFirst.setText(String.format("%s %s", decimalFormat.format(precipitationIntensity.get(0)), getContext().getString(R.string.lbl_unit_inch)));
            precipitationNumberSecond.setText(String.format("%s %s",  decimalFormat.format(precipitationIntensity.get(1)), getContext().getString(R.string.lbl_unit_inch)));
            precipitationNumberThird.setText(String.format("%s %s",  decimalFormat.format(precipitationIntensity.get(2)), getContext().getString(R.string.lbl_unit_inch)));
            precipitationNumberFour.setText(String.format("%s %s",  decimalFormat.format(precipitationIntensity.get(3)), getContext().getString(R.string.lbl_unit_inch)));
        }

        // Icons are chosen from the raw amount rounded to a whole number, whatever unit is shown:
        // 0.4 picks the icon for 0 and 1.5 the one for 2.
        precipitationIconFirst.setImageResource(WeatherUtils.getWaterDrawable(Math.round(precipitationIntensity.get(0))));
        precipitationIconSecond.setImageResource(WeatherUtils.getWaterDrawable(Math.round(precipitationIntensity.get(1))));
        precipitationIconThird.setImageResource(WeatherUtils.getWaterDrawable(Math.round(precipitationIntensity.get(2))));
        precipitationIconFour.setImageResource(WeatherUtils.getWaterDrawable(Math.round(precipitationIntensity.get(3))));
    }

    @Override
    public void onCreate() {
        // Must be set before updatePrecipitation, which reads the unit setting through it.
        context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.subview_precipitation_address, this, false);
        addView(view);
        // Views are looked up before the first update, which writes to them.
        bindViews();
        updatePrecipitation();
    }

    /**
     * Accepts null, which leaves the current display unchanged.
     */
    public void setWeatherEntity(WeatherEntity entity) {
        this.weatherEntity = entity;
        updatePrecipitation();
    }

    protected void bindViews() {
        // Lookups go through the inflated child added in onCreate.
        precipitationFirst = view.findViewById(R.id.tv_precipitation_first);
        precipitationSecond = view.findViewById(R.id.tv_precipitation_second);
        precipitationThird = view.findViewById(R.id.tv_precipitation_third);
        precipitationFour = view.findViewById(R.id.tv_precipitation_four);
        precipitationNumberFirst = view.findViewById(R.id.tv_number_precipitation_first);
        precipitationNumberSecond = view.findViewById(R.id.tv_number_precipitation_second);
        precipitationNumberThird = view.findViewById(R.id.tv_number_precipitation_third);
        precipitationNumberFour = view.findViewById(R.id.tv_number_precipitation_four);
        precipitationIconFirst = view.findViewById(R.id.iv_precipitation_first);
        precipitationIconSecond = view.findViewById(R.id.iv_precipitation_second);
        precipitationIconThird = view.findViewById(R.id.iv_precipitation_third);
        precipitationIconFour = view.findViewById(R.id.iv_precipitation_four);
    }

}
