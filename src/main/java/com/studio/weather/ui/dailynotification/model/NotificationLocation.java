package com.studio.weather.ui.dailynotification.model;

/** A saved place offered in a location chooser, with whether it is chosen. */
public class NotificationLocation {

    public String name;
    public String id;
    public double latitude;
    public double longitude;
    /**
     * This flag is mutable; the chooser's adapter flips it in place on each tap.
     */
    public boolean selected;

    public NotificationLocation(String name, String id, double latitude, double longitude, boolean selected) {
        this.name = name;
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.selected = selected;
    }
}
