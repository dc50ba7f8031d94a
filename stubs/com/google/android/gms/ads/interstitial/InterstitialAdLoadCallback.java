/*
 * Has no onAdFailedToLoad, unlike the SDK.
 */
package com.google.android.gms.ads.interstitial;

/**
 * Stand-in for the ads SDK: every load is filled.
 */
public abstract class InterstitialAdLoadCallback {

    public abstract void onAdLoaded(InterstitialAd interstitialAd);
}
