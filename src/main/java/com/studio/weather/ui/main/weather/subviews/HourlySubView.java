/*
 * Shows a location's hourly forecast as a horizontal list and a temperature line chart, and passes
 * taps on either one to a listener. The constructor calls onCreate, which inflates the layout,
 * binds the views and builds the adapter from the entity's hourly data. onCreate then runs
 * setWeatherEntity, which refills the shared hourlyList, gives the time offset and address id to
 * the adapter, sizes the list and draws the chart. The same list object is refilled in place each
 * time and never replaced. refresh rebuilds the chart only when the temperature unit setting has
 * changed since its last call, and it always notifies the adapter.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.AppUtils;
import app.util.DebugLog;

import com.innovative.weather.live.pro.R;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.ui.custom.chart.LineView;
import com.studio.weather.ui.lifecycle.BaseLayout;
import com.studio.weather.ui.main.weather.WeatherLocationListener;
import com.studio.weather.ui.main.weather.adapters.AdapterWeatherHour;
import com.studio.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The lint check is silenced because this view has only a three-argument constructor, so it is
 * built in code and cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class HourlySubView extends BaseLayout {
    /**
     * Set at the start of onCreate; updateListWidth and generateDataChart read it, so both depend
     * on onCreate having begun.
     */
    private Context context;
    @BindView(R.id.rv_hour_weather_address)
    RecyclerView rvHourlyWeatherAddress;
    @BindView(R.id.chart_hourly)
    LineView lineChartView;
    private AdapterWeatherHour adapter;
    private Unbinder unbinder;
    /**
     * Milliseconds derived from the entity's offset in hours; an offset of 5.5 gives 19,800,000.
     */
    private int timeOffset = 0;
    private Address address;
    private List<DataHour> hourlyList = new ArrayList<>();
    private WeatherEntity weatherEntity;
    private WeatherLocationListener listener;
    /**
     * Unit seen at the previous refresh; because it starts empty, the first refresh rebuilds the
     * chart for any non-empty unit setting.
     */
    private String lastUnit = "";


    /**
     * The address must not be null, since its weather entity is read before onCreate runs; a null
     * entity is allowed and leaves the list empty.
     */
    public HourlySubView(Context context, Address address, WeatherLocationListener listener) {
        super(context);
        this.listener = listener;
        this.address = address;
        this.weatherEntity = address.getWeatherEntity();
        onCreate();
    }

    private void updateListWidth() {
        // Width grows with the item count: 48 items at a 60 px item dimension, plus 20 dp that
        // becomes 40 px on a density-2 screen, gives 2,920 px.
        int width = hourlyList.size() * context.getResources().getDimensionPixelOffset(R.dimen.width_hourly_item) + AppUtils.dpToPx(context, 20);
        ViewGroup.LayoutParams params = rvHourlyWeatherAddress.getLayoutParams();
        params.width = width;
        rvHourlyWeatherAddress.setLayoutParams(params);
    }

    private void generateDataChart(List<DataHour> dataHours) {
        // An empty or null list returns before any visibility change, so the chart keeps whatever
        // state it had before.
        if (AppUtils.isNullOrEmpty(dataHours)) {
            return;
        }
        DebugLog.error("generateDataChart: " + address.getFormattedAddress());
        lineChartView.setVisibility(VISIBLE);
        ArrayList<Float> dataFloat = new ArrayList<>();
        List<Float> dataList = new ArrayList<>();
        List<String> dataTextList = new ArrayList<>();

        for (int i = 0; i < dataHours.size(); i++) {
            // Temperatures are read as Fahrenheit and converted only when the Fahrenheit setting
            // is off; each value is rounded so the label and the plotted point agree, e.g. 71.6
            // becomes 22 in Celsius.
            if (!SettingsPreferences.isTemperatureFahrenheit(context)) {
                long c = Math.round(WeatherUtils.fahrenheitToCelsius(dataHours.get(i).getTemperature()));
                dataTextList.add(c + "\u1d52C");
                dataList.add((float) c);
            } else {
                long f = Math.round(dataHours.get(i).getTemperature());
                dataTextList.add(f + "\u1d52F");
                dataList.add((float) f);
            }
        }
        // Plotted values are shifted so the lowest becomes zero while the labels keep the real
        // temperatures: 18, 21 and 25 are drawn as 0, 3 and 7. The early return means
        // Collections.min never sees an empty list.
        subtractMin(dataList, dataFloat, Collections.min(dataList));
        lineChartView.setColor(Color.parseColor("#BABDC2"));
        lineChartView.setDrawDotLine(true);
        lineChartView.setPopupTextSize(10);
        lineChartView.setFilled(true);
        lineChartView.setColorPopup(Color.parseColor("#04C26A"));
        lineChartView.setShowPopup(1);
        // The same labels feed both the bottom axis and the point popups.
        lineChartView.setBottomTextList(dataTextList);
        lineChartView.setDataTextList(dataTextList);
        lineChartView.setFloatDataList(dataFloat);
    }

    public void refresh() {
        // The chart is rebuilt only when an entity exists and the unit setting differs from
        // lastUnit; otherwise only the adapter is told to rebind.
        if (weatherEntity != null) {
            if (!SettingsPreferences.getTemperatureUnit(context).equals(lastUnit)) {
                if (!WeatherUtils.isDisabled()) {
                    generateDataChart(hourlyList);
                } else {
                    lineChartView.setVisibility(GONE);
                }
            }
        }
        // Stored after the check, so the next call compares against the unit seen now.
        lastUnit = SettingsPreferences.getTemperatureUnit(context);
        // Rows are rebound on every call, whether or not the unit changed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends each value minus min to floatList and leaves dataList unchanged; floatList is not
     * cleared first, so the caller passes a new list.
     */
    public void subtractMin(List<Float> dataList, ArrayList<Float> floatList, float min) {
        for (int i = 0; i < dataList.size(); i++) {
            floatList.add(dataList.get(i) - min);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound view fields; a second call throws IllegalStateException from
        // the binding.
        unbinder.unbind();
    }

    @Override
    public void onCreate() {
        context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.subview_hourly, this, false);
        addView(v);
        // Binding has to come before setupAdapter, which uses the RecyclerView field, and before
        // setWeatherEntity, which uses the chart.
        unbinder = ButterKnife.bind(this, v);
        setupAdapter();
        // Runs the full fill again with the constructor's address, so the adapter, width and chart
        // match it even though setupAdapter already filled the list.
        setWeatherEntity(address);
    }

    /**
     * Both the forecast row and the chart route here; with no listener the tap is ignored.
     */
    @OnClick({R.id.rl_hourly_forecast, R.id.chart_hourly})
    void onShowHourlyDetail() {
        if (listener != null) {
            listener.showHourlyDetail(address.getId());
        }
    }

    public void setWeatherEntity(Address entity) {
        // A null address, or one without weather, leaves every earlier value in place.
        if (entity == null) return;
        if (entity.getWeatherEntity() == null) return;
        this.address = entity;
        this.weatherEntity = entity.getWeatherEntity();
        // Hours to milliseconds: an offset of -7 gives -25,200,000.
        timeOffset = (int) (weatherEntity.getOffset() * 60 * 60 * 1000f);
        hourlyList.clear();
        hourlyList.addAll(weatherEntity.getHourly().getData());
        if (!AppUtils.isNullOrEmpty(hourlyList)) {
            // The first hourly entry is dropped, so 49 entries show as 48 items and 48 chart
            // points.
            hourlyList.remove(0);
        }
        // This needs the adapter built in setupAdapter, so this method must not run before
        // onCreate.
        adapter.setTimeZoneOffset(timeOffset);
        adapter.setAddressId(this.address.getId());
        adapter.notifyDataSetChanged();

        updateListWidth();
        if (!WeatherUtils.isDisabled()) {
            generateDataChart(hourlyList);
        } else {
            lineChartView.setVisibility(GONE);
        }

    }

    protected void setupAdapter() {
        rvHourlyWeatherAddress.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (weatherEntity != null) {
            timeOffset = (int) (weatherEntity.getOffset() * 60 * 60 * 1000f);
            hourlyList.clear();
            hourlyList.addAll(weatherEntity.getHourly().getData());
        }
        // Drops the first entry just as setWeatherEntity does, so both paths show the same hours.
        if (!AppUtils.isNullOrEmpty(hourlyList)) {
            hourlyList.remove(0);
        }
        // The adapter receives hourlyList and the current offset; later fills change hourlyList in
        // place and then notify the adapter.
        adapter = new AdapterWeatherHour(getContext(), hourlyList, timeOffset);
        adapter.setListener(listener);
        if (address != null) {
            adapter.setAddressId(address.getId());
        }
        rvHourlyWeatherAddress.setAdapter(adapter);
        updateListWidth();
    }
}
