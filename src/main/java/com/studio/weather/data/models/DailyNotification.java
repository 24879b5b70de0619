/*
 * Holds an hour and minute, which default to 6 and 0.
 */
package com.studio.weather.data.models;

public class DailyNotification {

    public int hours = 6;
    public int minutes = 0;
}
