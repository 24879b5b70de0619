package com.studio.weather;

/** Build-wide switches. */
public class AppFlags {

    /** Ads are shown: banners, the interstitial and the ads page. */
    public static boolean adsEnabled = true;

    /** Developer build: no splash wait and no pro-version prompt. */
    public static boolean devMode = false;
}
