/*
 * Carries one snapshot of current conditions as a plain mutable bean with no behavior beyond its
 * accessors. CurrentlyDao builds it through the fourteen-argument constructor when reading a row
 * and reads it through the getters when binding one. Each field therefore corresponds to one
 * CURRENTLY column.
 */
package com.studio.weather.data.models.weather;

/**
 * The "currently" block of a forecast (table "CURRENTLY"); fields are named after the forecast JSON
 * keys (US units: F, mph, hPa).
 */
public class Currently {

    /**
     * Null until the row is inserted. CurrentlyDao.hasKey treats a null id as not yet stored, and
     * updateKeyAfterInsert fills it with the SQLite row id.
     */
    private Long id;
    private long time;
    private String summary;
    private String icon;
    /**
     * Primitive numeric fields cannot hold null, so a missing value becomes 0, and their columns
     * are declared NOT NULL.
     */
    private double precipProbability;
    private String precipType;
    private double temperature;
    private double humidity;
    private double pressure;
    private double windSpeed;
    private double windBearing;
    /**
     * Held as text, unlike the numeric measurements around it, so it maps to a nullable TEXT
     * column.
     */
    private String cloudCover;
    /**
     * A float, unlike the double fields. It is stored in a REAL column and read back with
     * Cursor.getFloat.
     */
    private float uvIndex;
    private String ozone;

    /**
     * Leaves every number at 0 and every string, and the id, null.
     */
    public Currently() {
    }

    public Currently(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column offsets 0 to 13 that CurrentlyDao.readEntity passes by
     * position. There are five consecutive double parameters, temperature through windBearing, so
     * swapping two of them still compiles and stores, say, humidity as temperature.
     */
    public Currently(Long id, long time, String summary, String icon, double precipProbability, String precipType, double temperature, double humidity, double pressure, double windSpeed, double windBearing, String cloudCover, float uvIndex, String ozone) {
        this.id = id;
        this.time = time;
        this.summary = summary;
        this.icon = icon;
        this.precipProbability = precipProbability;
        this.precipType = precipType;
        this.temperature = temperature;
        this.humidity = humidity;
        this.pressure = pressure;
        this.windSpeed = windSpeed;
        this.windBearing = windBearing;
        this.cloudCover = cloudCover;
        this.uvIndex = uvIndex;
        this.ozone = ozone;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getPrecipProbability() {
        return precipProbability;
    }

    public void setPrecipProbability(double precipProbability) {
        this.precipProbability = precipProbability;
    }

    public String getPrecipType() {
        return precipType;
    }

    public void setPrecipType(String precipType) {
        this.precipType = precipType;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getHumidity() {
        return humidity;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public double getPressure() {
        return pressure;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public double getWindBearing() {
        return windBearing;
    }

    public void setWindBearing(double windBearing) {
        this.windBearing = windBearing;
    }

    public String getCloudCover() {
        return cloudCover;
    }

    public void setCloudCover(String cloudCover) {
        this.cloudCover = cloudCover;
    }

    public float getUvIndex() {
        return uvIndex;
    }

    public void setUvIndex(float uvIndex) {
        this.uvIndex = uvIndex;
    }

    public String getOzone() {
        return ozone;
    }

    public void setOzone(String ozone) {
        this.ozone = ozone;
    }

}
