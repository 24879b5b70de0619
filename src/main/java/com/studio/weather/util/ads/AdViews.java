/*
 * Builds AdMob banner and interstitial ads and places banners into layout containers. Every ad
 * loads with the same plain request from buildAdRequest. createBannerAd sizes its banner through
 * getAdSize, which returns an anchored adaptive size only when remote config enables it and falls
 * back to SMART_BANNER otherwise. attachBanner moves a banner into a container, or empties and
 * resets the container when there is no ad or AppFlags.adsEnabled is off.
 */
package com.studio.weather.util.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import app.util.DebugLog;
import com.studio.weather.AppFlags;
import com.studio.weather.config.RemoteConfig;

public class AdViews {

    /**
     * The context parameter is not read; each ad gets a request with no extra targeting.
     */
    private static AdRequest buildAdRequest(Context context) {
        return new AdRequest.Builder()
                .build();
    }

    /**
     * Uses the fixed BANNER size and the caller's context as is; the view starts GONE, and
     * attachBanner copies that visibility to its container, so the whole slot stays hidden until a
     * caller shows the ad.
     */
    public static AdView createHiddenBanner(Context context, String adUnitId, AdListener listener) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.loadAd(buildAdRequest(context));
        if (listener != null) {
            adView.setAdListener(listener);
        }
        adView.setVisibility(View.GONE);
        return adView;
    }

    public static AdView createBannerAd(Context context, String adUnitId, AdListener listener) {
        if (context == null) {
            return null;
        }
        // The view is built on the application context; the passed context is used only for sizing
        // and the request.
        AdView adView = new AdView(context.getApplicationContext());
        adView.setAdSize(getAdSize(context));
        adView.setAdUnitId(adUnitId);
        if (listener != null) {
            adView.setAdListener(listener);
        }
        adView.loadAd(buildAdRequest(context));
        return adView;
    }

    public static void attachBanner(ViewGroup container, AdView adView) {
        try {
            if (adView == null || !AppFlags.adsEnabled) {
                container.removeAllViews();
                applyBannerHeight(container, 0);
                return;
            }
            // An ad already in this container is left as it is; one in another parent is first
            // taken out, since a view can have only one parent. Clearing the old parent also
            // removes any other views it held.
            if (adView.getParent() != null) {
                if (adView.getParent() == container) {
                    return;
                }
                ((ViewGroup) adView.getParent()).removeAllViews();
            }
            // The container mirrors the ad's visibility, so a hidden banner also hides its
            // container.
            container.setVisibility(adView.getVisibility());
            container.removeAllViews();
            container.addView(adView);
            // addView has given the ad layout params of the container's type; each branch adds a
            // 2-pixel top margin and places the ad at the bottom centre.
            ViewGroup.LayoutParams rp = adView.getLayoutParams();
            if (rp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) rp).topMargin = 2;
                ((LinearLayout.LayoutParams) rp).gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            } else if (rp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) rp).topMargin = 2;
                ((FrameLayout.LayoutParams) rp).gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            } else if (rp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) rp).topMargin = 2;
                ((RelativeLayout.LayoutParams) rp).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((RelativeLayout.LayoutParams) rp).addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            adView.setLayoutParams(rp);
        } catch (Exception e) {
            // Any failure is logged and swallowed, leaving the container as far as the steps got.
            DebugLog.error(e);
        }
    }

    /**
     * The adaptive size takes the screen width in dp: for example 1080 pixels at density 2.75
     * gives (int) 392.7 = 392.
     */
    private static AdSize getAdSize(Context context) {
        if (context == null) {
            return AdSize.SMART_BANNER;
        }
        if (!RemoteConfig.getInstance().isAdaptiveBannerEnabled()) {
            return AdSize.SMART_BANNER;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return AdSize.SMART_BANNER;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }


    /**
     * Zero or a negative height means WRAP_CONTENT; a positive height gets 2 extra pixels for the
     * ad's top margin, so 50 becomes 52. The container must already have layout params.
     */
    static void applyBannerHeight(ViewGroup vg, int height) {
        if (vg != null) {
            ViewGroup.LayoutParams lp = vg.getLayoutParams();
            if (height <= 0) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.height = height + 2;
            }
            vg.setLayoutParams(lp);
        }
    }

    public static InterstitialAd createInterstitial(Context context, String adUnitId, AdListener listener) {
        // Built on the application context; the listener is attached after loading has started.
        InterstitialAd ad = new InterstitialAd(context.getApplicationContext());
        ad.setAdUnitId(adUnitId);
        ad.loadAd(buildAdRequest(context));
        ad.setAdListener(listener);
        return ad;
    }
}
