/*
 * Starts gathering ad consent as soon as it is constructed and keeps the ConsentInformation for
 * later queries.
 */
package com.tooti.ivpn.util;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers ad consent: the form shows if required, and its outcome goes to the listener.
 */
public final class ConsentManager {

    public ConsentInformation consentInformation;

    public ConsentManager(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // The listener receives the form's outcome as a FormError, which is non-null on failure.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener);
    }
}
