package com.studio.weather.util.ads;

public class AdReleaser {

    public static AdLifecycle bannerAd;
    public static AdLifecycle interstitialAd;

    /**
     * Destroys each held ad once and clears the field, so a second call, or a call with nothing
     * held, does nothing.
     */
    public static void releaseAds() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
