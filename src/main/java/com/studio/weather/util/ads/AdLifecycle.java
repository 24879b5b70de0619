package com.studio.weather.util.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * One banner kept across screens: created and loaded on first use, then moved into whichever
 * container shows it. A failed load retries with the next of the three ad unit ids; after the last
 * one the banner is hidden, so no room is kept for it.
 */
public class AdLifecycle {

    private final String[] adUnitIds;
    /**
     * Never reset, so a banner created after destroy() reuses the last id tried.
     */
    private int attempt;
    private AdView adView;
    private AdListener adListener;

    private final AdListener relay = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            // attempt runs 0, 1, 2: two retries with the other ids, then the banner is hidden.
            if (attempt < adUnitIds.length - 1) {
                attempt++;
                // Parent and context are read before destroy(), which sets adView to null.
                ViewGroup container = (ViewGroup) adView.getParent();
                Context context = adView.getContext();
                destroy();
                // The new banner uses adUnitIds[attempt]. A null parent creates it without showing
                // it.
                loadAd(context, container);
                return;
            }
            adView.setVisibility(View.GONE);
            if (adListener != null) adListener.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLoaded() {
            if (adListener != null) adListener.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            if (adListener != null) adListener.onAdOpened();
        }

        @Override
        public void onAdClosed() {
            if (adListener != null) adListener.onAdClosed();
        }

        @Override
        public void onAdLeftApplication() {
            if (adListener != null) adListener.onAdLeftApplication();
        }
    };

    public AdLifecycle(String adUnitId, String retryAdUnitId1, String retryAdUnitId2) {
        adUnitIds = new String[]{adUnitId, retryAdUnitId1, retryAdUnitId2};
    }

    /**
     * Creates and loads the banner if there is none yet; shows it in container unless that is null.
     */
    public void loadAd(Context context, ViewGroup container) {
        if (adView == null) {
            adView = AdViews.createBannerAd(context, adUnitIds[attempt], relay);
        }
        // adView can still be null here if createBannerAd returned none.
        if (container != null && adView != null) {
            AdViews.attachBanner(container, adView);
        }
    }

    public AdView getView() {
        return adView;
    }

    /**
     * Receives the banner's callbacks; a failure only once the last ad unit id failed too.
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
