package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Stand-in for the ads SDK's interstitial: every request is filled on the main thread; a shown
 * ad reports shown, then dismissed.
 */
public final class InterstitialAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, InterstitialAdLoadCallback loadCallback) {
        // Always fills and ignores the ad unit id, while the SDK can fail through
        // onAdFailedToLoad.
        MAIN.post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        this.callback.onAdShowedFullScreenContent();
        MAIN.post(this.callback::onAdDismissedFullScreenContent);
    }
}
