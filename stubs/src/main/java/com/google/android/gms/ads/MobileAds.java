// Stand-in for the Google Mobile Ads SDK (legacy pre-v20 API), which no registry serves: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Nothing to set up: the stand-in talks to no ad server. */
    public static void initialize(Context context, String applicationId) {
    }
}
