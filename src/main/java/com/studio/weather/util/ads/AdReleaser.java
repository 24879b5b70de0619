package com.studio.weather.util.ads;

public class AdReleaser {

    public static AdLifecycle bannerAd;
    /** The banner of the ads page: MainActivity loads it, WeatherDetailsView shows it. */
    public static AdLifecycle adsPageBanner;

    /**
     * Destroys each held ad once and clears the field, so a second call, or a call with nothing
     * held, does nothing.
     */
    public static void releaseAds() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (adsPageBanner != null) {
            adsPageBanner.destroy();
            adsPageBanner = null;
        }
    }
}
