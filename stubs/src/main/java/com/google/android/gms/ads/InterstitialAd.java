// Stand-in for the Google Mobile Ads SDK (legacy pre-v20 API), which no registry serves: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads: each load reports "no fill", so it is never shown. */
public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.reportNoFill(() -> adListener);
    }

    public boolean isLoaded() {
        // Always false; the SDK's turns true after a load.
        return false;
    }

    public void show() {
    }
}
