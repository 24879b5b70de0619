package com.studio.weather.util.helpers;

/**
 * The countries whose first run sets the temperature unit to Fahrenheit, and those whose first run
 * sets the wind speed unit to miles per hour.
 */
public interface CountryCodes {
    String[] fahrenheitCountryCodes = new String[]{"BS", "BZ", "KY", "PW", "US"};
    String[] mphCountryCodes = new String[]{"GB", "US", "WS", "BS", "BZ", "VG", "VI", "KY", "DM", "DO", "GD", "MM"};
}
