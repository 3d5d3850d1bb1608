// Stand-in for the Audience Network SDK (ads are not rebuilt here): no ad network to start, and
// the app has no separate ads process.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
