package com.studio.weather.data.models;

/** Margins in dp cut off the radar page's edges; read from the remote config value radar_margin. */
public class RadarMargin {
    public int top;
    public int bottom;
    public int left;
    public int right;
}
