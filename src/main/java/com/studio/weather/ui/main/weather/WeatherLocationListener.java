package com.studio.weather.ui.main.weather;

/**
 * What a weather page asks of its host screen (MainActivity): locating, managing the addresses,
 * the drawer and the daily/hourly detail screens.
 */
public interface WeatherLocationListener {

    /** The current position is needed (locate it). */
    void onLocationUnavailable();

    /** Manage the saved addresses. */
    void onLocationLost();

    /** Open the navigation drawer. */
    void onLocationResolved();

    /** No network. */
    void onPermissionDenied();

    /** Show the daily detail of the address. */
    void onAddressSelected(long addressId);

    /** Show the hourly detail of the address. */
    void onAddressRemoved(long addressId);

    /** Show the hours of one day (time in seconds) of the address. */
    void onLocationChanged(long addressId, long time);
}
