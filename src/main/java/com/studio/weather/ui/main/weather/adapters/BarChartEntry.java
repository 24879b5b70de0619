package com.studio.weather.ui.main.weather.adapters;

/** One column of the daily bar chart, in the temperature unit shown. */
public class BarChartEntry {
    /** This day's max minus min. */
    public int range;
    public int minTemp;
    public int maxTemp;
    /** The largest range of all days, the scale of the bars. */
    public int maxRange;
    public int highestMinTemp;
    /** The highest max of all days, the top of the chart. */
    public int highestMaxTemp;
    /** Height of the column in pixels. */
    public int height;

    /**
     * Only the day's own values are set here; maxRange, highestMinTemp, highestMaxTemp and height
     * stay 0 until assigned.
     */
    public BarChartEntry(int range, int minTemp, int maxTemp) {
        this.range = range;
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
    }
}
