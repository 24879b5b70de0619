/*
 * Kinds of app event, carried by MessageEvent together with an address id.
 */
package com.studio.weather.core.events;

public enum AppEvent {
    DATA_CHANGED,
    WEATHER_DATA_CHANGED,
    WEATHER_HOURLY_BY_TIME_DATA_CHANGED,
    ADDRESS_LIST_CHANGED,
    CURRENT_LOCATION_DATA_CHANGED,
    CURRENT_LOCATION_ENABLE,
    WEATHER_NEWS_STATUS_CHANGED,
    OPEN_NAV_MENU
}
