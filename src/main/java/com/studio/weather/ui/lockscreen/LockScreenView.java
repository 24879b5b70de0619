package com.studio.weather.ui.lockscreen;

import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.base.ProgressHost;

/**
 * The presenter pushes address, weather and empty states through this view, and ends its refreshes.
 */
public interface LockScreenView extends ProgressHost {

    void showEmptyState();

    void stopRefreshing();

    void setAddress(Address address);

    void setWeatherData(WeatherEntity weatherEntity);
}
