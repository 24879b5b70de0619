package com.studio.weather.ui.main.weather;

import com.studio.weather.base.LoadingView;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;

/** The weather page as its presenter drives it. */
public interface WeatherDetailsMvpView extends LoadingView {

    /**
     * The presenter calls this before setWeatherEntity on every reload.
     */
    void setAddress(Address address);

    /** Null when the address has no forecast yet. */
    void setWeatherEntity(WeatherEntity weatherEntity);

    /** Refresh again after this many milliseconds. */
    void scheduleRefresh(long delay);

    /** Stops the pull-to-refresh indicator. */
    void hideProgress();

    /** The current position could not be found. */
    void onLocationNotFound();

    /**
     * This is called when the dark background setting is turned on.
     */
    void applyDarkBackground();

    /**
     * Each refresh* call follows one settings event; the page redraws with the new unit or format.
     */
    void refreshTemperatureUnit();

    void refreshWindSpeedUnit();

    void refreshPressureUnit();

    void refreshPrecipitationUnit();

    void refreshTimeFormat();
}
