/*
 * Holds one forecast day as a plain mutable bean: the key, a dailyId naming the owning Daily, and
 * twenty-eight weather values. It has no behavior beyond its constructors and accessors. The types
 * of the values vary. Event times such as sunriseTime and time are long, temperatureMinTime and
 * temperatureMaxTime are double, and the apparent-temperature times are String, so callers must
 * convert each according to its declared type.
 */
package com.studio.weather.data.models.weather;

/**
 * One day of a forecast's "daily.data" (table "DATA_DAY"), linked to its Daily by dailyId.
 */
public class DataDay {

    /**
     * Boxed so a day can exist before it has a key. The no-argument and one-argument constructors
     * leave all other fields at 0 or null.
     */
    private Long id;
    /**
     * Primitive, so a day built without the full constructor belongs to Daily id 0 until
     * setDailyId is called.
     */
    private long dailyId;
    private long sunsetTime;
    private String icon;
    private String summary;
    /**
     * A double, unlike the long sunsetTime and sunriseTime, so a cast is needed wherever a long
     * time is expected.
     */
    private double temperatureMinTime;
    private double precipIntensityMaxTime;
    private double visibility;
    /**
     * precipIntensity and precipIntensityMax are String here, while DataHour keeps precipIntensity
     * as a double.
     */
    private String precipIntensity;
    private String precipIntensityMax;
    private String ozone;
    private long time;
    /**
     * A String, unlike temperatureMaxTime on the next line, which is a double.
     */
    private String apparentTemperatureMaxTime;
    private double temperatureMaxTime;
    private double pressure;
    /**
     * A String, as cloudCover is in Currently, where the matching column is TEXT.
     */
    private String cloudCover;
    private String apparentTemperatureMinTime;
    private double temperatureMin;
    private String precipType;
    private double dewPoint;
    private long sunriseTime;
    private double windSpeed;
    private double humidity;
    private double moonPhase;
    private double apparentTemperatureMax;
    private double windBearing;
    /**
     * A String here but a double in Currently and DataHour, so code shared across the three cannot
     * read it the same way.
     */
    private String precipProbability;
    /**
     * A String, while apparentTemperatureMax is a double, so the min and max of the same measure
     * need different handling.
     */
    private String apparentTemperatureMin;
    private double temperatureMax;
    /**
     * A float, like uvIndex in Currently.
     */
    private float uvIndex;

    /**
     * Every number starts at 0 and every string, including summary and icon, at null.
     */
    public DataDay() {
    }

    /**
     * Sets only the key; dailyId stays 0.
     */
    public DataDay(Long id) {
        this.id = id;
    }

    /**
     * Thirty positional parameters in field declaration order. Many neighbors share a type:
     * temperatureMinTime, precipIntensityMaxTime and visibility are three doubles in a row. A swap
     * among them compiles and silently stores the wrong value.
     */
    public DataDay(Long id, long dailyId, long sunsetTime, String icon, String summary, double temperatureMinTime, double precipIntensityMaxTime, double visibility, String precipIntensity, String precipIntensityMax, String ozone, long time, String apparentTemperatureMaxTime, double temperatureMaxTime, double pressure, String cloudCover, String apparentTemperatureMinTime, double temperatureMin, String precipType, double dewPoint, long sunriseTime, double windSpeed, double humidity, double moonPhase, double apparentTemperatureMax, double windBearing, String precipProbability, String apparentTemperatureMin, double temperatureMax, float uvIndex) {
        this.id = id;
        this.dailyId = dailyId;
        this.sunsetTime = sunsetTime;
        this.icon = icon;
        this.summary = summary;
        this.temperatureMinTime = temperatureMinTime;
        this.precipIntensityMaxTime = precipIntensityMaxTime;
        this.visibility = visibility;
        this.precipIntensity = precipIntensity;
        this.precipIntensityMax = precipIntensityMax;
        this.ozone = ozone;
        this.time = time;
        this.apparentTemperatureMaxTime = apparentTemperatureMaxTime;
        this.temperatureMaxTime = temperatureMaxTime;
        this.pressure = pressure;
        this.cloudCover = cloudCover;
        this.apparentTemperatureMinTime = apparentTemperatureMinTime;
        this.temperatureMin = temperatureMin;
        this.precipType = precipType;
        this.dewPoint = dewPoint;
        this.sunriseTime = sunriseTime;
        this.windSpeed = windSpeed;
        this.humidity = humidity;
        this.moonPhase = moonPhase;
        this.apparentTemperatureMax = apparentTemperatureMax;
        this.windBearing = windBearing;
        this.precipProbability = precipProbability;
        this.apparentTemperatureMin = apparentTemperatureMin;
        this.temperatureMax = temperatureMax;
        this.uvIndex = uvIndex;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDailyId() {
        return dailyId;
    }

    /**
     * Changing the owner does not touch a list already cached by a Daily's getData, which loads
     * that list only once.
     */
    public void setDailyId(long dailyId) {
        this.dailyId = dailyId;
    }

    public long getSunsetTime() {
        return sunsetTime;
    }

    public void setSunsetTime(long sunsetTime) {
        this.sunsetTime = sunsetTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public double getTemperatureMinTime() {
        return temperatureMinTime;
    }

    public void setTemperatureMinTime(double temperatureMinTime) {
        this.temperatureMinTime = temperatureMinTime;
    }

    public double getPrecipIntensityMaxTime() {
        return precipIntensityMaxTime;
    }

    public void setPrecipIntensityMaxTime(double precipIntensityMaxTime) {
        this.precipIntensityMaxTime = precipIntensityMaxTime;
    }

    public double getVisibility() {
        return visibility;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }

    public String getPrecipIntensity() {
        return precipIntensity;
    }

    public void setPrecipIntensity(String precipIntensity) {
        this.precipIntensity = precipIntensity;
    }

    public String getPrecipIntensityMax() {
        return precipIntensityMax;
    }

    public void setPrecipIntensityMax(String precipIntensityMax) {
        this.precipIntensityMax = precipIntensityMax;
    }

    public String getOzone() {
        return ozone;
    }

    public void setOzone(String ozone) {
        this.ozone = ozone;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getApparentTemperatureMaxTime() {
        return apparentTemperatureMaxTime;
    }

    public void setApparentTemperatureMaxTime(String apparentTemperatureMaxTime) {
        this.apparentTemperatureMaxTime = apparentTemperatureMaxTime;
    }

    public double getTemperatureMaxTime() {
        return temperatureMaxTime;
    }

    public void setTemperatureMaxTime(double temperatureMaxTime) {
        this.temperatureMaxTime = temperatureMaxTime;
    }

    public double getPressure() {
        return pressure;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public String getCloudCover() {
        return cloudCover;
    }

    public void setCloudCover(String cloudCover) {
        this.cloudCover = cloudCover;
    }

    public String getApparentTemperatureMinTime() {
        return apparentTemperatureMinTime;
    }

    public void setApparentTemperatureMinTime(String apparentTemperatureMinTime) {
        this.apparentTemperatureMinTime = apparentTemperatureMinTime;
    }

    public double getTemperatureMin() {
        return temperatureMin;
    }

    public void setTemperatureMin(double temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    public String getPrecipType() {
        return precipType;
    }

    public void setPrecipType(String precipType) {
        this.precipType = precipType;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public void setDewPoint(double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public long getSunriseTime() {
        return sunriseTime;
    }

    public void setSunriseTime(long sunriseTime) {
        this.sunriseTime = sunriseTime;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public double getHumidity() {
        return humidity;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public double getMoonPhase() {
        return moonPhase;
    }

    public void setMoonPhase(double moonPhase) {
        this.moonPhase = moonPhase;
    }

    public double getApparentTemperatureMax() {
        return apparentTemperatureMax;
    }

    public void setApparentTemperatureMax(double apparentTemperatureMax) {
        this.apparentTemperatureMax = apparentTemperatureMax;
    }

    public double getWindBearing() {
        return windBearing;
    }

    public void setWindBearing(double windBearing) {
        this.windBearing = windBearing;
    }

    public String getPrecipProbability() {
        return precipProbability;
    }

    public void setPrecipProbability(String precipProbability) {
        this.precipProbability = precipProbability;
    }

    public String getApparentTemperatureMin() {
        return apparentTemperatureMin;
    }

    public void setApparentTemperatureMin(String apparentTemperatureMin) {
        this.apparentTemperatureMin = apparentTemperatureMin;
    }

    public double getTemperatureMax() {
        return temperatureMax;
    }

    public void setTemperatureMax(double temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    public float getUvIndex() {
        return uvIndex;
    }

    /**
     * Takes a float, so a double value needs an explicit cast.
     */
    public void setUvIndex(float uvIndex) {
        this.uvIndex = uvIndex;
    }

}
