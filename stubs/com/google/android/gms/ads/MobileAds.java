package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK (not rebuilt here): initialising needs nothing.
 */
public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Empty, so unlike the SDK nothing is started.
     */
    public static void initialize(Context context) {
    }
}
