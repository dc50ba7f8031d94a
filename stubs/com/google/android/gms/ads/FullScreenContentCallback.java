/*
 * Lacks the SDK's failed-to-show, impression and click callbacks.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK: what a full-screen ad reports.
 */
public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
