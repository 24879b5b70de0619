package com.studio.weather.ui.main.weather;

/**
 * What a weather page asks of its host screen (MainActivity): locating, managing the addresses,
 * the drawer and the daily/hourly detail screens.
 */
public interface WeatherLocationListener {

    /** The current position is needed (locate it). */
    void locateCurrentPosition();

    /** Manage the saved addresses. */
    void openMyLocations();

    /** Open the navigation drawer. */
    void openMenu();

    /** No network. */
    void showNoNetworkDialog();

    /** Show the daily detail of the address. */
    void showDailyDetail(long addressId);

    /** Show the hourly detail of the address. */
    void showHourlyDetail(long addressId);

    /** Show the hours of one day (time in seconds) of the address. */
    void showHoursOfDay(long addressId, long time);
}
