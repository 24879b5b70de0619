/*
 * Shows a location's daily forecast in one of two forms, chosen by WeatherUtils.isEnabled when the
 * adapters are built: a horizontal day strip above a bar chart of temperature ranges, or a
 * vertical day list. The constructor reads the address's weather entity and runs onCreate.
 * onCreate inflates the layout, binds views, builds the adapters for the chosen form, then calls
 * setWeatherEntity. The dailyData and chartEntries lists are handed to the adapters and refilled
 * in place, followed by notifyDataSetChanged. Both drop the first day of the daily data. onDestroy
 * releases the view bindings.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.innovative.weather.live.pro.R;
import app.util.AppUtils;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.ui.lifecycle.BaseLayout;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.ui.main.weather.adapters.AdapterBarChartDaily;
import com.studio.weather.ui.main.weather.adapters.AdapterDailyWeatherLive;
import com.studio.weather.ui.main.weather.adapters.AdapterWeatherDay;
import com.studio.weather.ui.main.weather.adapters.BarChartEntry;
import com.studio.weather.ui.main.weather.WeatherLocationListener;

import java.util.ArrayList;
import java.util.List;

public class DailySubview extends BaseLayout {

    @BindView(R.id.rv_daily_weather_live)
    RecyclerView rvDailyWeatherLive;
    @BindView(R.id.rv_chart_daily)
    RecyclerView rvChartDaily;
    @BindView(R.id.view_daily_weather_live)
    HorizontalScrollView viewDailyWeatherLive;
    @BindView(R.id.rv_daily_weather_address)
    RecyclerView rvDailyWeatherAddress;

    private View dailyView;
    private Context context;
    private Address address;
    /**
     * Only the adapters of the form chosen in initAdapters get created: this one in list form,
     * liveAdapter and barChartAdapter in strip form. The others stay null.
     */
    private AdapterWeatherDay weatherDayAdapter;
    private AdapterDailyWeatherLive liveAdapter;
    private AdapterBarChartDaily barChartAdapter;
    private WeatherLocationListener listener;
    private String timezone = "";
    private Unbinder unbinder;
    private WeatherEntity weatherEntity;
    /**
     * Shared with whichever day adapter was created; it is cleared and refilled rather than
     * replaced, so the adapter keeps seeing the current days.
     */
    private List<DataDay> dailyData = new ArrayList<>();
    /**
     * The list given to barChartAdapter; buildChart swaps its contents in one clear and addAll.
     */
    private List<BarChartEntry> chartEntries = new ArrayList<>();


    public DailySubview(Context context, Address address, WeatherLocationListener listener) {
        super(context);

        this.context = context;
        this.address = address;
        this.listener = listener;
        this.weatherEntity = this.address.getWeatherEntity();
        onCreate();
    }

    /**
     * Makes one BarChartEntry per day after the first, scales all bars against the week's widest
     * range, then gives every entry the same column height.
     */
    public void buildChart() {
        if (weatherEntity == null || weatherEntity.getDaily() == null || weatherEntity.getDaily().getData().isEmpty()) {
            return;
        }

        // The local list shadows the field, so the adapter's list is untouched until all entries
        // are ready.
        List<BarChartEntry> chartEntries = new ArrayList<>();
        List<DataDay> data = new ArrayList<>(weatherEntity.getDaily().getData());

        if (!AppUtils.isNullOrEmpty(data)) {
            // Same first-day drop as dailyData, so chart columns line up with the day strip.
            data.remove(0);
        }

        int maxBarMaxTemp = 0;
        int maxBarMinTemp = 0;
        int maxBarRange = 0;

        for (DataDay dailyWeatherModel : data) {

            double curMaxTemp = dailyWeatherModel.getTemperatureMax();
            double curMinTemp = dailyWeatherModel.getTemperatureMin();

            if (!SettingsPreferences.isTemperatureFahrenheit(context)) {
                curMaxTemp = WeatherUtils.fahrenheitToCelsius(curMaxTemp);
                curMinTemp = WeatherUtils.fahrenheitToCelsius(curMinTemp);
            }

            // The range uses the rounded values in the chosen unit; 71.6 and 54.2 round to 72 and
            // 54, giving 18.
            int curDayRange = (int) Math.abs(Math.round(curMaxTemp) - Math.round(curMinTemp));

            if (maxBarRange < curDayRange) {
                maxBarRange = curDayRange;
            }

            // The highest values start at 0, so a negative value is also taken while the running
            // value is still 0. Maxima of -5 then -3 give -5 first, then -3.
            if (maxBarMaxTemp < (int) Math.round(curMaxTemp) || ((maxBarMaxTemp == 0) && Math.round(curMaxTemp) < 0)) {
                maxBarMaxTemp = (int) Math.round(curMaxTemp);
            }

            if (maxBarMinTemp < (int) Math.round(curMinTemp) || ((maxBarMinTemp == 0) && Math.round(curMinTemp) < 0)) {
                maxBarMinTemp = (int) Math.round(curMinTemp);
            }

            // Constructor order is range, min, max.
            chartEntries.add(new BarChartEntry(curDayRange, (int) Math.round(curMinTemp), (int) Math.round(curMaxTemp)));
        }

        // Each entry gets the values shared by all columns, so it can be scaled on its own.
        for (int i = 0; i < chartEntries.size(); i++) {
            chartEntries.get(i).maxRange = maxBarRange;
            chartEntries.get(i).highestMinTemp = maxBarMinTemp;
            chartEntries.get(i).highestMaxTemp = maxBarMaxTemp;
        }

        int maxTempBarHeight = 0;

        // Every bar is scaled against the widest range; the tallest column sets the chart height
        for (int i = 0; i < chartEntries.size(); i++) {
            BarChartEntry curDay = chartEntries.get(i);
            // The multiply runs before the integer division, as in the adapter. For example, 300 px
            // times range 10 / maxRange 18 gives 166 px.
            int barHeight = AppUtils.dpToPx(getContext(), AdapterBarChartDaily.chartMaxHeight) * curDay.range / curDay.maxRange;
            // This is the gap between the week's highest maximum and this day's maximum, scaled
            // like the bar. When every day's rounded max equals its min, maxRange is 0 and this
            // integer division throws ArithmeticException.
            int startOfTempHeight = AppUtils.dpToPx(getContext(), AdapterBarChartDaily.chartMaxHeight) * Math.abs(curDay.highestMaxTemp - curDay.maxTemp) / curDay.maxRange;
            if (maxTempBarHeight < barHeight + startOfTempHeight) {
                maxTempBarHeight = barHeight + startOfTempHeight;
            }
        }

        for (int i = 0; i < chartEntries.size(); i++) {
            // Every column gets the same height: the tallest bar-plus-offset plus 55 dp of extra
            // space.
            chartEntries.get(i).height = maxTempBarHeight + AppUtils.dpToPx(getContext(), 55);
        }

        this.chartEntries.clear();
        this.chartEntries.addAll(chartEntries);
        // Only the chart adapter is notified here; the day strip is notified by setWeatherEntity.
        barChartAdapter.notifyDataSetChanged();
    }

    /**
     * In list form only the day adapter is redrawn. In strip form the chart is rebuilt, which also
     * picks up a change of temperature unit.
     */
    public void refresh() {
        if (!WeatherUtils.isEnabled()) {
            if (weatherDayAdapter != null) {
                weatherDayAdapter.notifyDataSetChanged();
            }
        } else {
            buildChart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Delegates to the binding's unbind, which throws if the bindings were already cleared.
        unbinder.unbind();
    }

    @Override
    public void onCreate() {
        // Inflated without attaching, then added once by addView.
        dailyView = LayoutInflater.from(context).inflate(R.layout.subview_daily, this, false);
        addView(dailyView);
        // Must run before initAdapters, which uses the bound views.
        unbinder = ButterKnife.bind(this, dailyView);
        initAdapters();
        // Refills dailyData a second time and passes the address ID and time zone to the adapter
        // that was built.
        setWeatherEntity(address);

    }

    @OnClick(R.id.rl_daily_forecast)
    void onShowDailyDetail() {
        if (listener != null) {
            listener.showDailyDetail(address.getId());
        }
    }

    /**
     * A null address or weather entity, or one with no daily block, leaves the view and its data
     * unchanged.
     */
    public void setWeatherEntity(Address address) {
        if (address == null || address.getWeatherEntity() == null || address.getWeatherEntity().getDaily() == null) {
            return;
        }

        this.address = address;

        this.weatherEntity = address.getWeatherEntity();

        timezone = weatherEntity.getTimezone();

        dailyData.clear();
        dailyData.addAll(weatherEntity.getDaily().getData());
        // Drops the first day, as initAdapters does, so both paths show the same days.
        if (!AppUtils.isNullOrEmpty(dailyData)) {
            dailyData.remove(0);
        }
        // The same mode check as initAdapters, which decides which adapter is non-null.
        if (WeatherUtils.isEnabled()) {
            liveAdapter.setAddressId(address.getId());
            liveAdapter.setTimezone(timezone);
            liveAdapter.notifyDataSetChanged();
            buildChart();
        } else {
            weatherDayAdapter.setTimezone(timezone);
            weatherDayAdapter.setAddressId(address.getId());
            weatherDayAdapter.notifyDataSetChanged();
        }
    }

    protected void initAdapters() {
        // Without a weather entity or its daily block, dailyData stays empty and the adapters start
        // with no items.
        if (weatherEntity != null && weatherEntity.getDaily() != null) {
            timezone = weatherEntity.getTimezone();
            dailyData.clear();
            dailyData.addAll(weatherEntity.getDaily().getData());
        }
        // Runs even when dailyData was not refilled above, so any list already held loses its
        // first item.
        if (!AppUtils.isNullOrEmpty(dailyData)) {
            dailyData.remove(0);
        }

        if (WeatherUtils.isEnabled()) {
            viewDailyWeatherLive.setVisibility(VISIBLE);
            rvDailyWeatherAddress.setVisibility(GONE);

            liveAdapter = new AdapterDailyWeatherLive(context, dailyData, timezone, listener);
            if (address != null) {
                liveAdapter.setAddressId(address.getId());
            }
            rvDailyWeatherLive.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rvDailyWeatherLive.setAdapter(liveAdapter);

            barChartAdapter = new AdapterBarChartDaily(context, chartEntries);
            rvChartDaily.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rvChartDaily.setAdapter(barChartAdapter);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Reserves 56 dp per day, for example 7 days gives 392 dp; the call is made only
                // on API level 24 and above.
                rvChartDaily.setMinimumWidth(dailyData.size() * AppUtils.dpToPx(getContext(), 56));
            }
            buildChart();
        } else {
            viewDailyWeatherLive.setVisibility(GONE);
            rvDailyWeatherAddress.setVisibility(VISIBLE);
            weatherDayAdapter = new AdapterWeatherDay(getContext(), dailyData, timezone);
            weatherDayAdapter.setListener(listener);
            rvDailyWeatherAddress.setLayoutManager(new LinearLayoutManager(context));
            if (address != null) {
                weatherDayAdapter.setAddressId(address.getId());
            }
            rvDailyWeatherAddress.setAdapter(weatherDayAdapter);
        }
    }

}
