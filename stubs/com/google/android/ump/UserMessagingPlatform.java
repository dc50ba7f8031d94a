package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad-consent SDK: no consent form is required here, so none shows and the
 * outcome is reported, without an error, on the main thread.
 */
public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        // Always NOT_REQUIRED, whereas the SDK reports UNKNOWN until consent info is updated.
        return () -> ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
