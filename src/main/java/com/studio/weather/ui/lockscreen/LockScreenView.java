package com.studio.weather.ui.lockscreen;

import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.base.ProgressHost;

/**
 * The presenter pushes address, weather, empty and error states through this view.
 */
public interface LockScreenView extends ProgressHost {

    void showEmptyState();

    void showError();

    void setAddress(Address address);

    void setWeatherData(WeatherEntity weatherEntity);
}
