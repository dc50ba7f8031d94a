/*
 * Handles the outcome of binding to the install referrer service. On success it asks the bound
 * service for the referrer, stores it encoded through MyApplication.putString, then unbinds and
 * marks the client closed. InstallReferrerServiceConnection calls it with 0 only after setting
 * client.service, which this method reads at once.
 */
package app.listener;

import android.os.Bundle;

import app.crypto.StringDecryptor;
import app.log.Logger;
import app.referrer.InstallReferrerClient;
import app.ui.InstallReferrerThread;

import com.android.installreferrer.api.ReferrerDetails;
import com.tooti.ivpn.MyApplication;

/**
 * Takes the referrer setup's code: on 0 the referrer is read and stored for the config request,
 * and the connection ends; other codes are logged.
 */
public final class ReferrerResultCallback {

    public final InstallReferrerThread thread;

    public ReferrerResultCallback(InstallReferrerThread installReferrerThread) {
        this.thread = installReferrerThread;
    }

    public final void onSetupFinished(int code) {
        // Any nonzero code only logs, leaving the client bound and its state unchanged.
        if (code != 0) {
            Logger.logWarn("Install referrer setup finished with code " + code);
            return;
        }
        InstallReferrerClient client = this.thread.activity.referrerClient;
        try {
            Bundle bundle = new Bundle();
            // The service call takes the app's package name in a Bundle under package_name.
            bundle.putString("package_name", client.context.getPackageName());
            // c is the AIDL's getInstallReferrer.
            ReferrerDetails details = new ReferrerDetails(client.service.c(bundle));
            MyApplication.putString(StringDecryptor.decrypt(-19430798678601L), details.getInstallReferrer());
        } catch (Exception e) {
            Logger.logWarn("Install referrer could not be read: " + e);
        }
        // Unbinding, clearing service and setting state 3 close the client, so later readers of
        // service see null.
        client.context.unbindService(client.connection);
        client.service = null;
        client.state = 3;
    }
}
