package com.studio.weather;

import com.innovative.weather.live.pro.R;

/**
 * Attribute sets that custom views read by index.
 */
public final class Styleables {

    /** Indices 0 orientation, 1 background, 2 centered, 3 fillColor, 4 pageColor, 5 radius, 6 snap, 7 strokeColor, 8 strokeWidth. */
    public static final int[] CirclePageIndicator = {
            android.R.attr.orientation, android.R.attr.background, R.attr.centered, R.attr.fillColor,
            R.attr.pageColor, R.attr.radius, R.attr.snap, R.attr.strokeColor, R.attr.strokeWidth};
}
