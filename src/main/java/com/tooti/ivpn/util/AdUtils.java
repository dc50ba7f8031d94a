/*
 * Loads interstitials whose unit ids are decoded from preferences, and chains the next step to an
 * ad's dismissal. When show returns false no ad is attempted, and callers then run the step
 * themselves. Once show returns true, the step runs only from the dismiss callback.
 */
package com.tooti.ivpn.util;

import android.app.Activity;

import app.crypto.StringDecryptor;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tooti.ivpn.MyApplication;
import com.tooti.ivpn.activity.MainActivity;
import com.tooti.ivpn.activity.SplashActivity;

/**
 * Interstitials for the splash and before connecting. Unit ids come from the prefs that
 * ConfigFetchTask stores.
 */
public final class AdUtils {

    /**
     * Global switch read on every show; while it is false no interstitial loads.
     */
    public static boolean isShowAds = true;

    /**
     * True from the moment an ad is on screen until it is dismissed.
     */
    public static boolean mInterstitialAdIsShowing;

    private AdUtils() {
    }

    public static void initAd(Activity activity) {
        MobileAds.initialize(activity);
    }

    // When the splash ad is dismissed the main screen opens; with none, the countdown opens it.
    public static void showSplashAd(SplashActivity activity) {
        // The result is ignored here, so a false return leaves opening the main screen to the
        // countdown.
        show(activity, StringDecryptor.decrypt(-12554556037705L), activity::goToMain);
    }

    public static void showInterAd(MainActivity activity, int index) {
        // Connects after the ad closes or at once when no ad is tried, never both.
        if (!show(activity, StringDecryptor.decrypt(-12614685579849L), () -> connect(activity, index))) {
            connect(activity, index);
        }
    }

    public static void showInterAd2(MainActivity activity) {
        if (!show(activity, StringDecryptor.decrypt(-12674815121993L), () -> connect(activity, 0))) {
            connect(activity, 0);
        }
    }

    // Tries the servers from index on, as a restart that moves on to the next one on failure.
    private static void connect(MainActivity activity, int index) {
        // Both fields are set before connectSelectedServer so the attempt reads the new index and
        // the restart flag.
        activity.isRestarting = true;
        activity.selectedIndex = index;
        activity.connectSelectedServer();
    }

    // Loads and shows an interstitial, then runs onDismissed; false when ads are off or the unit
    // is not configured, and nothing shows.
    private static boolean show(Activity activity, String unitKey, Runnable onDismissed) {
        String unitId = MyApplication.getDecodedPref(unitKey, "");
        // An unset unit key decodes to the default "", which counts as not configured.
        if (!isShowAds || unitId.isEmpty()) {
            return false;
        }
        // Loading is asynchronous, and the ad shows as soon as it has loaded.
        InterstitialAd.load(activity, unitId, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        mInterstitialAdIsShowing = true;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mInterstitialAdIsShowing = false;
                        onDismissed.run();
                    }
                });
                interstitialAd.show(activity);
            }
        });
        // True means a load was started, not that an ad was shown.
        return true;
    }
}
