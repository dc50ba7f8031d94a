/*
 * Bridges Android's service binding to the referrer client. On connect it wraps the binder, sets
 * state 2 and reports success to the callback. On disconnect it clears the service and sets state
 * back to 0.
 */
package app.referrer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.listener.ReferrerResultCallback;
import app.log.Logger;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

/**
 * The Play Store's referrer service connection: a connection reports code 0 to the callback.
 */
public final class InstallReferrerServiceConnection implements ServiceConnection {

    public final InstallReferrerClient client;

    public final ReferrerResultCallback callback;

    public InstallReferrerServiceConnection(InstallReferrerClient client, ReferrerResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Logger.logVerbose("Install Referrer service connected.");
        // Stub.b is the AIDL's asInterface.
        this.client.service = IGetInstallReferrerService.Stub.b(iBinder);
        // Service and state are set before onSetupFinished because the callback reads
        // client.service right away.
        this.client.state = 2;
        this.callback.onSetupFinished(0);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        Logger.logWarn("Install Referrer service disconnected.");
        this.client.service = null;
        // State 0 is the new state, so the client reads as unconnected again.
        this.client.state = 0;
    }
}
