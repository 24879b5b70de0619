/*
 * Holds one forecast hour as a plain mutable bean: the key, the owning hourlyId, a time and six
 * weather values, with no logic beyond accessors. Its precipitation values are double, whereas
 * DataDay keeps precipIntensity and precipProbability as String.
 */
package com.studio.weather.data.models.weather;

/**
 * One hour of a forecast's "hourly.data" (table "DATA_HOUR"), linked to its Hourly by hourlyId.
 */
public class DataHour {

    /**
     * Boxed so it can be null before a key is assigned.
     */
    private Long id;
    /**
     * Primitive, so it reads 0 unless set through the full constructor or setHourlyId.
     */
    private long hourlyId;
    private long time;
    private String summary;
    private String icon;
    private double precipIntensity;
    private double precipProbability;
    private String precipType;
    private double temperature;

    /**
     * Numbers start at 0; strings and the id start at null.
     */
    public DataHour() {
    }

    public DataHour(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches field order. precipIntensity and precipProbability are adjacent
     * doubles, so swapping them still compiles and stores each in the other's field.
     */
    public DataHour(Long id, long hourlyId, long time, String summary, String icon, double precipIntensity, double precipProbability, String precipType, double temperature) {
        this.id = id;
        this.hourlyId = hourlyId;
        this.time = time;
        this.summary = summary;
        this.icon = icon;
        this.precipIntensity = precipIntensity;
        this.precipProbability = precipProbability;
        this.precipType = precipType;
        this.temperature = temperature;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getHourlyId() {
        return hourlyId;
    }

    public void setHourlyId(long hourlyId) {
        this.hourlyId = hourlyId;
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

    public double getPrecipIntensity() {
        return precipIntensity;
    }

    public void setPrecipIntensity(double precipIntensity) {
        this.precipIntensity = precipIntensity;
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

}
