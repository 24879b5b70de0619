/*
 * Holds one settings row as public fields with getter and setter pairs, so callers can use either
 * the fields or the accessors. The no-argument and id-only constructors keep the field
 * initializers' values. The full constructor overwrites every field, so a null unit string passed
 * there is stored as null instead of falling back to a default.
 */
package com.studio.weather.data.models;

/**
 * The settings row of table "APP_SETTINGS". A new row holds the defaults that SettingsApplier copies
 * into the preferences on first run; they are the preference getters' own defaults.
 */
public class AppSettings {

    /**
     * Row key; it is null in an instance built with the no-argument constructor.
     */
    public Long id;
    /**
     * Units are kept as short code strings, for example "C" for temperature and "24h" for the time
     * format; these initializers are the values a fresh instance carries.
     */
    public String temperature = "C";
    public String windSpeed = "Kmh";
    public String pressure = "mBar";
    public String precipitation = "mm";
    public String timeFormat = "24h";
    /**
     * Java booleans start false, so of the three flags only isDailyNotification starts on.
     */
    public boolean isLockScreen;
    public boolean isOngoingNotification;
    public boolean isDailyNotification = true;

    public AppSettings() {
    }

    /**
     * Sets only the key; every unit string and flag keeps its initializer.
     */
    public AppSettings(Long id) {
        this.id = id;
    }

    /**
     * Assigns each argument as given with no checks, so this form is the only one that can turn
     * isDailyNotification off at construction.
     */
    public AppSettings(Long id, String temperature, String windSpeed, String pressure, String precipitation,
            String timeFormat, boolean isLockScreen, boolean isOngoingNotification, boolean isDailyNotification) {
        this.id = id;
        this.temperature = temperature;
        this.windSpeed = windSpeed;
        this.pressure = pressure;
        this.precipitation = precipitation;
        this.timeFormat = timeFormat;
        this.isLockScreen = isLockScreen;
        this.isOngoingNotification = isOngoingNotification;
        this.isDailyNotification = isDailyNotification;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * The boolean getters add a get prefix to the field's is prefix, giving getIsLockScreen rather
     * than isLockScreen.
     */
    public boolean getIsLockScreen() {
        return isLockScreen;
    }

    public void setIsLockScreen(boolean isLockScreen) {
        this.isLockScreen = isLockScreen;
    }

    public boolean getIsOngoingNotification() {
        return isOngoingNotification;
    }

    public void setIsOngoingNotification(boolean isOngoingNotification) {
        this.isOngoingNotification = isOngoingNotification;
    }

    public boolean getIsDailyNotification() {
        return isDailyNotification;
    }

    public void setIsDailyNotification(boolean isDailyNotification) {
        this.isDailyNotification = isDailyNotification;
    }

}
