package com.google.android.ump;

/**
 * Stand-in for the ad-consent SDK (not served): what is known of the user's consent.
 */
public interface ConsentInformation {

    /**
     * The SDK's interface has many more methods than this status.
     */
    enum PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED, UNKNOWN }

    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();
}
