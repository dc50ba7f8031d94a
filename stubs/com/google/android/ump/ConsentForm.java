/*
 * Has no show method, unlike the SDK.
 */
package com.google.android.ump;

/**
 * Stand-in for the ad-consent SDK: the form's outcome.
 */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {

        void onConsentFormDismissed(FormError formError);
    }
}
