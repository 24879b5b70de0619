package com.studio.weather.util.helpers;

/**
 * Two country code lists; the second includes every code of the first.
 */
public interface CountryCodes {
    String[] countryCodesFirst = new String[]{"BS", "BZ", "KY", "PW", "US"};
    String[] countryCodesSecond = new String[]{"GB", "US", "WS", "BS", "BZ", "VG", "VI", "KY", "DM", "DO", "GD", "MM"};
}
