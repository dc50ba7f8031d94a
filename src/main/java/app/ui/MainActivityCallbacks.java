/*
 * Handles results for the main activity. A successful activity result retries connecting, and a
 * consent form error is logged before the options menu is refreshed if privacy options are
 * required. Both paths act only through fields of the activity they hold.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.crypto.StringDecryptor;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.tooti.ivpn.activity.MainActivity;

public final class MainActivityCallbacks implements ActivityResultCallback<ActivityResult> {

    public final MainActivity activity;

    public MainActivityCallbacks(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(ActivityResult result) {
        // Only on RESULT_OK is connecting retried, by clicking the connect button with its
        // click sound muted.
        if (result.getResultCode() == Activity.RESULT_OK) {
            this.activity.connectButton.setSoundEffectsEnabled(false);
            this.activity.connectButton.performClick();
        }
    }

    /**
     * The error is logged only when it is non-null, but the privacy options check runs either way,
     * so a null error still refreshes the menu when options are required.
     */
    public void handleConsentFormError(FormError formError) {
        if (formError != null) {
            Log.e(StringDecryptor.decrypt(-11283245718089L), String.format(StringDecryptor.decrypt(-11317605456457L), formError.getErrorCode(), formError.getMessage()));
        }
        if (this.activity.consentManager.consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            // Invalidating makes the system prepare the options menu again, so the menu reflects
            // the required status.
            this.activity.invalidateOptionsMenu();
        }
    }
}
