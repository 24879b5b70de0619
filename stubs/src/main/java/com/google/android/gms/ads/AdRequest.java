// Stand-in for the Google Mobile Ads SDK (legacy pre-v20 API), which no registry serves: no ad ever loads.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Every load fails, later on the main thread as a real load would, so the failure reaches the
     * listener that is set by then (AdViews sets an interstitial's listener after loadAd).
     */
    interface ListenerSource {
        AdListener currentListener();
    }

    /**
     * Always posts "no fill", where the SDK would request an ad.
     */
    void reportNoFill(final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = source.currentListener();
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
