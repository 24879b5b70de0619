package com.studio.weather.data.models;

/** The radar page's margins, read from the remote value "radar_margin" ({"top":…,"bottom":…,"left":…,"right":…}); all 0 by default. */
public class RadarMargin {
    /**
     * Fields are plain ints, so any side missing from the value stays 0.
     */
    public int top;
    public int bottom;
    public int left;
    public int right;
}
