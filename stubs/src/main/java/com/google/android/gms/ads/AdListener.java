// Stand-in for the Google Mobile Ads SDK (legacy pre-v20 API), which no registry serves: no ad ever loads.
package com.google.android.gms.ads;

/** Ad callbacks; every one does nothing unless overridden. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
