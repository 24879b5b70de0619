package com.studio.weather.data.models;

/** One layer of the radar page's layer panel: its label, its RadarLayerType name and its icons. */
public class RadarLayer {
    public String title;
    /**
     * layer holds a RadarLayerType name as plain text, so renaming that constant breaks the match.
     */
    public String layer;
    public int icon;
    public int iconSelected;

    public RadarLayer(String title, String layer, int icon, int iconSelected) {
        this.title = title;
        this.layer = layer;
        this.icon = icon;
        this.iconSelected = iconSelected;
    }
}
