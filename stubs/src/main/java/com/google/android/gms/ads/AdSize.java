// Stand-in for the Google Mobile Ads SDK (legacy pre-v20 API), which no registry serves: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size in dp; -1 width means the full screen width, -2 height an automatic height. */
public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as given, its height left to the ad. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Height stays -2 here; the SDK computes a fixed one.
        return new AdSize(width, -2);
    }
}
