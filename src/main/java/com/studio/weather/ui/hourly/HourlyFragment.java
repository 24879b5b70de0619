/*
 * Shows the hours of one address in the shared forecast-detail layout. With time 0 it uses the
 * address's cached forecast directly. Otherwise it uses the cached entry for that day if it was
 * updated within 15 minutes. If not, it deletes the entry, shows a spinner and asks WeatherLoader,
 * with this fragment as the callback. Every path ends in showHours, which puts the chosen forecast
 * on the in-memory address and appends an HourlySubView to the root view.
 */
package com.studio.weather.ui.hourly;

import android.app.AlarmManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.AppUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.innovative.weather.live.pro.R;
import com.studio.weather.base.BaseFragment;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.geocoding.WeatherLoader;
import com.studio.weather.network.WeatherCallback;
import com.studio.weather.ui.main.weather.subviews.HourlySubView;

/**
 * The hour-by-hour forecast of one address, pushed over the pages: the hours of its forecast, or,
 * given a day (its time in seconds), the hours of that day, asked of the time-machine service and
 * kept in the cache for as long as a forecast is (15 minutes). The hours are shown as the page shows
 * them: its hourly strip with the temperature chart.
 */
public class HourlyFragment extends BaseFragment implements WeatherCallback {
    private static final String ADDRESS_ID = "address_id";
    private static final String TIME = "time";

    /**
     * Kept in fields because onSuccess and onFailure arrive later and need the layout, the address
     * and the day.
     */
    private long addressId;
    private long time;
    private Address address;
    private View view;

    public static HourlyFragment newInstance(long addressId) {
        // Time 0 means no particular day: the forecast's own hours are shown.
        return newInstance(addressId, 0);
    }

    public static HourlyFragment newInstance(long addressId, long time) {
        Bundle args = new Bundle();
        args.putLong(ADDRESS_ID, addressId);
        args.putLong(TIME, time);
        HourlyFragment fragment = new HourlyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_forecast_detail, container, false);
        addressId = requireArguments().getLong(ADDRESS_ID);
        // Seconds since the epoch, or 0 when none was given.
        time = requireArguments().getLong(TIME);
        WeatherCache cache = DatabaseManager.getInstance().getCache();
        address = cache.getAddress(addressId);
        String title = address.getFormattedAddress();
        view.findViewById(R.id.btn_back).setOnClickListener(v -> requireActivity().onBackPressed());
        // The shared layout's list is not used for hours; showHours adds its own view instead.
        view.findViewById(R.id.rv_forecast).setVisibility(View.GONE);

        if (time == 0) {
            showHours(address.getWeatherEntity());
        } else {
            // Seconds become milliseconds, and "EEEE" gives the full weekday in the address's
            // timezone, so the title reads like "Paris - Monday".
            title += " - " + AppUtils.formatDateTime(time * 1000L, address.getWeatherEntity().getTimezone(), "EEEE");
            WeatherEntity day = cache.getHourlyWeatherByTime(addressId, time);
            // Both times are milliseconds: an entry updated 10 minutes ago is shown, one updated
            // 20 minutes ago is refetched.
            if (day != null && System.currentTimeMillis() - day.getUpdated() < AlarmManager.INTERVAL_FIFTEEN_MINUTES) {
                showHours(day);
            } else {
                // The old entry is dropped before the fetch; onSuccess reads the day back from the
                // cache by the same address and time.
                cache.deleteHourlyWeatherByTime(addressId, time);
                view.findViewById(R.id.progress_forecast).setVisibility(View.VISIBLE);
                new WeatherLoader(getContext(), this).fetchHourlyByTime(addressId, address.getLatitude(), address.getLongitude(), time);
            }
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        return view;
    }

    private void showHours(WeatherEntity weather) {
        // The spinner is hidden here for both the cached and the fetched path.
        view.findViewById(R.id.progress_forecast).setVisibility(View.GONE);
        // in memory only: the strip reads the hours from the address's forecast
        address.setWeatherEntity(weather);
        ((ViewGroup) view).addView(new HourlySubView(getContext(), address, null));
    }

    @Override
    public void onSuccess(String weather, long addressId) {
        // isAdded() skips results that arrive after the fragment has left. The weather string is
        // ignored; the day is read from the cache instead.
        if (isAdded()) showHours(DatabaseManager.getInstance().getCache().getHourlyWeatherByTime(addressId, time));
    }

    @Override
    public void onFailure(String weather, long addressId) {
        if (!isAdded()) return;
        // On failure only the spinner and a toast change; the title stays and no hours are shown.
        view.findViewById(R.id.progress_forecast).setVisibility(View.GONE);
        ToastUtils.showLong(getString(R.string.lbl_alert_not_connect));
    }
}
